package net.calvavio.layout;

import java.util.Locale;

import net.calvavio.sgf.Point;
import net.calvavio.sgf.property.value.Rectangle;

/**
 * 碁盤画像計算結果.
 * <pre>
 * 描画領域高さをGOBAN_RATIOでわることで描画領域幅が計算できる。
 * 碁盤格子領域は、
 * 描画領域の幅（高さ）から周囲のマージン（描画領域幅の一定比率）を引いた領域を格子の幅（高さ）とする。
 * x,y方向のマージンは各比率で求める。
 * 以上より、x,y方向のマージン、碁盤格子領域幅（格子寸法=マス目ひとつ分の大きさ）が計算できる。
 * </pre>
 */
public final class BoardLayout
{
    /** 画像による碁盤の縦横比（マージンを含む）.
     *  縦が横の何倍か.
     */
    public static final double GOBAN_RATIO = 1.03;
    /** 画像の外周マージンが画像サイズのどれだけかの割合. */
    private static final double MARGIN_RATIO = 0.01;
    /** 碁盤の幅高さ. */
    private int boardSize;

    /** X軸回りのマージン. */
    private double marginX;
    /** Y軸回りのマージン. */
    private double marginY;
    /** 格子領域の幅（マージンを除いた碁盤の内部領域幅）. */
    private double gridWidth;
    /** 格子領域の高さ（マージンを除いた碁盤の内部領域高さ）. */
    private double gridHeight;

    /** 再利用される境界ボックス. */
    private final Rectangle boundsCache;

    /**
     * 碁盤レイアウトを作成.
     * @param boardSize 碁盤の幅高さ
     */
    public BoardLayout(final int boardSize)
    {
        // One rectangle, reused by every getBoardBounds call.
        this.boundsCache = new Rectangle();
        this.boardSize = boardSize;
    }

    /**
     * コンテナのサイズに合わせてレイアウトを計算.
     * <ul>
     *   <li>縦が横の{@link #GOBAN_RATIO}倍となるようにする.</li>
     * </ul>
     * @param containerWidth コンテナの幅
     * @param containerHeight コンテナの高さ
     */
    public void fit(
          final double containerWidth
        , final double containerHeight)
    {
        // Uses the tallest height that fits both the container height and width×ratio. For a
        // 400×500 container, min(412, 500)=412 and the width is 412/1.03=400.
        final double optimalHeight = Math.min(containerWidth * GOBAN_RATIO, containerHeight);
        final double optimalWidth = optimalHeight / GOBAN_RATIO;
        // The X margin is 1% of the width, and the Y margin is scaled by the same ratio. Width 400
        // gives marginX 4, marginY 4.12, gridWidth 392 and gridHeight 403.76.
        marginX = optimalWidth * (MARGIN_RATIO);
        marginY = marginX * GOBAN_RATIO;
        gridWidth = optimalWidth - (marginX * 2.0);
        gridHeight = optimalHeight - (marginY * 2.0);
    }

    /**
     * 目1マスの幅を取得
     * @return 目1マス大きさ（幅）、マージンを除いた幅
     */
    public double getCellWidth()
    {
        // Until fit runs, gridWidth is 0, so this returns 0. A boardSize of 0 gives NaN or
        // infinity rather than an exception.
        return gridWidth / boardSize;
    }

    /**
     * 目1マスの高さを取得
     * @return 目1マス大きさ（高さ）、マージンを除いた高さ
     */
    public double getCellHeight()
    {
        return gridHeight / boardSize;
    }

    /**
     * @return the MarginX 左右マージン
     */
    public double getMarginX()
    {
        return marginX;
    }

    /**
     * @return the MarginY 上下マージン
     */
    public double getMarginY()
    {
        return marginY;
    }

    /**
     * @return the boardSize 碁盤の幅高さ
     */
    public int getBoardSize()
    {
        return boardSize;
    }

    /**
     * @param boardSize 碁盤の幅高さ
     */
    public void setBoardSize(
          final int boardSize)
    {
        // No range check. Cell sizes are recomputed on every call, so a new size takes effect
        // without calling fit again.
        this.boardSize = boardSize;
    }

    /**
     * 座標が碁盤上にあるかどうかを判定.
     * @param p 座標
     * @return 碁盤上ならtrue
     */
    public boolean isOnBoard(final Point p)
    {
        // A null point counts as off the board.
        return p != null && isOnBoard(p.x, p.y);
    }
    /**
     * 座標が碁盤上にあるかどうかを判定.
     * @param x x座標
     * @param y y座標
     * @return 碁盤上ならtrue
     */
    public boolean isOnBoard(final int x, final int y)
    {
        // Coordinates start at 1; 0 and boardSize+1 are off the board.
        return (x > 0 && x <= this.boardSize && y > 0 && y <= this.boardSize);
    }
    /**
     * 碁盤領域を取得.
     * @return 境界ボックス(最小値は0,0)
     */
    public Rectangle getBoardBounds()
    {
        // Returns the shared instance; a caller that keeps it sees it overwritten by the next
        // call.
        this.boundsCache.x = 0;
        this.boundsCache.y = 0;
        // cellWidth×boardSize equals gridWidth, so this is the fitted width rounded.
        this.boundsCache.width = (int)Math.round(getCellWidth() * boardSize + marginX * 2.0f);
        this.boundsCache.height = (int)Math.round(getCellHeight() * boardSize + marginY * 2.0f);

        return boundsCache;
    }
    /**
     * @return 幅（整数）
     */
    public int getBoardWidth()
    {
        return (int)Math.round(getCellWidth() * boardSize + marginX * 2.0f);
    }
    /**
     * @return 高さ（整数）
     */
    public int getBoardHeight()
    {
        return (int)Math.round(getCellHeight() * boardSize + marginY * 2.0f);
    }
    /**
     * x座標のX座標pixelを取得します.
     * @param x x座標
     * @return x座標のX座標pixel（整数）
     */
    public int getColumnX(final int x)
    {
        // x starts at 1, so x-0.5 puts the point in the middle of the cell. With marginX 4 and
        // cell width 20, column 1 is at 14.
        return (int)Math.round(marginX + (getCellWidth()  * (x - 0.5)));
    }
    /**
     * y座標のY座標pixelを取得します.
     * @param y y座標
     * @return y座標のY座標pixel（整数）
     */
    public int getRowY(final int y)
    {
        return (int)Math.round(marginY + (getCellHeight()  * (y - 0.5)));
    }
    /**
     * 目内座標の画像中央点を取得.
     * @param x x座標
     * @param y y座標
     * @return 画像中央点
     */
    public Point getIntersectionCenter(final int x, final int y)
    {
        // Same centre formulas as getColumnX and getRowY.
        final int cx = (int)Math.round(marginX + ((x - 0.5)  * getCellWidth()));
        final int cy = (int)Math.round(marginY + ((y - 0.5)  * getCellHeight()));
        return Point.of(cx, cy);
    }
    /**
     * 目内座標の領域を取得.
     * @param pos 座標
     * @return 目内の領域の境界ボックス
     */
    public Rectangle getCellBounds(final Point pos)
    {
        // A null pos throws NullPointerException.
        return getCellBounds(pos.x, pos.y);
    }
    /**
     * 目内座標の領域を取得.
     * @param x X座標
     * @param y Y座標
     * @return 目内の領域の境界ボックス
     */
    public Rectangle getCellBounds(final int x, final int y)
    {
        return getCellBounds(x, y, new Rectangle());
    }
    /**
     * 目内座標の領域を取得.
     * @param x X座標
     * @param y Y座標
     * @param r 境界ボックス
     * @return 目内の領域の境界ボックス
     */
    public Rectangle getCellBounds(final int x, final int y, final Rectangle r)
    {
        final double w = getCellWidth();
        final double h = getCellHeight();
        // Top-left corner of the cell. Position and size are rounded separately, so neighbouring
        // cells can differ by a pixel.
        final double left = marginX + w * (x - 1);
        final double top = marginY + h * (y - 1);
        r.x = (int)Math.round(left);
        r.y = (int)Math.round(top);
        r.width = (int)Math.round(w);
        r.height = (int)Math.round(h);
        return r;
    }
    /**
     * ポイントに応じた座標を返します.
     * @param x x座標
     * @param y y座標
     * @return ポイントに応じた目座標のPoint
     */
    public Point pixelToPoint(final double x, final double y)
    {
        // Math.round(t+0.5) equals floor(t)+1, matching getCellBounds. With margin 4 and cell 20,
        // pixels 4 to 23.9 give 1. The result is not range-checked, so use isOnBoard.
        final int posX = (int)Math.round(((x - marginX) / getCellWidth()) + 0.5);
        final int posY = (int)Math.round(((y - marginY) / getCellHeight()) + 0.5);
        return Point.of(posX, posY);
    }
    /**
     * x座標をgetCellWidthで除して目座標（整数）を返します.
     * @param x x座標
     * @return 目座標
     */
    public int pixelToColumn(final double x)
    {
        return (int)Math.round(((x - marginX) / getCellWidth()) + 0.5);
    }
    /**
     * y座標をgetCellHeightで除して目座標（整数）を返します.
     * @param y y座標
     * @return 目座標
     */
    public int pixelToRow(final double y)
    {
        return (int)Math.round(((y - marginY) / getCellHeight()) + 0.5);
    }
    @Override
    public String toString()
    {
        // Formatted with the default locale.
        return String.format(Locale.getDefault()
            , "%s [boardSize=%d, boardAreaSize=(%d,%d), oneLine=(%d,%d)]"
            , this.getClass().getSimpleName()
            , this.boardSize, Math.round(this.gridWidth), Math.round(this.gridHeight)
            , Math.round(getCellWidth()), Math.round(getCellHeight()));
    }
}
