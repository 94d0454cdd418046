package net.calvavio.coordinate;

import net.calvavio.sgf.Point;
import net.calvavio.sgf.property.value.PropValuePoint;

/**
 * 碁盤の座標系を表すインターフェース.
 */
public interface CoordinateSystem
{
    /**
     * @return name
     */
    String getName();

    /**
     * @return 座標ラベルの表示幅（文字数）
     */
    int labelWidth();

    /**
     * 列ラベルを取得します.
     * @param x x
     * @return x列のラベル
     */
    String columnLabel(int x);

    /**
     * 行ラベルを取得します.
     * @param y y
     * @return y行のラベル
     */
    String rowLabel(int y);

    /**
     * Formats an SGF point value as the column label followed by the row label; in the base class,
     * null, empty and some values give the pass label instead.
     */
    String formatPropPoint(PropValuePoint pos);

    /**
     * Formats a board point; in the base class null gives an empty string and (0,0) gives the pass
     * label.
     */
    String formatPoint(Point pos);

    /**
     * @return boardSize 碁盤の幅高さ
     */
    int getBoardSize();

    /**
     * @param boardSize 碁盤の幅高さ
     */
    void setBoardSize(final int boardSize);

    /**
     * ラベルを表示すべきかどうかを判定します.
     * @return boolean 表示すべきならtrue
     */
    boolean hasLabels();
}
