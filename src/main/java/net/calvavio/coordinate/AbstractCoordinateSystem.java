/*
 * Base for coordinate systems that keeps the board size and turns points into a column label
 * followed by a row label, leaving the label rules to subclasses. Pass moves get a label read once
 * from resources.
 */
package net.calvavio.coordinate;

import net.calvavio.resources.Res;
import net.calvavio.sgf.Point;
import net.calvavio.sgf.property.value.PropValuePoint;

/**
 * 座標ドライバの基底抽象クラス.
 */
public abstract class AbstractCoordinateSystem implements CoordinateSystem
{
    public static final int NUM_OF_ALPHABETS = 26;
    private static final int DEFAULT_BOARD_SIZE = 19;
    private static final String PASS_LABEL;

    static
    {
        PASS_LABEL = Res.getString("pass");
    }

    private int boardSize;

    /**
     * デフォルトコンストラクタ.
     */
    public AbstractCoordinateSystem()
    {
        this(DEFAULT_BOARD_SIZE);
    }

    /**
     * コンストラクタ.
     * @param boardSize
     */
    public AbstractCoordinateSystem(final int boardSize)
    {
        this.boardSize = boardSize;
    }

    @Override
    public final void setBoardSize(final int boardSize)
    {
        // Accepts 1 to 52, twice the alphabet length; anything else throws and leaves the size
        // unchanged.
        if (boardSize > 0 && boardSize <= NUM_OF_ALPHABETS * 2)
        {
            this.boardSize = boardSize;
        }
        else
        {
            throw new IllegalArgumentException("boardsize: " + boardSize);
        }
    }

    @Override
    public final int getBoardSize()
    {
        return boardSize;
    }

    @Override
    public boolean hasLabels()
    {
        return true;
    }

    @Override
    public final String formatPropPoint(final PropValuePoint p)
    {
        // "tt" は19路以下ではパスを表す
        if (p == null || "".equals(p.getValue())
                || (boardSize <= DEFAULT_BOARD_SIZE && "tt".equals(p.getValue())))
        {
            // A null point, an empty value, or tt on boards of 19 or less all format as a pass; on
            // larger boards tt is formatted as an ordinary point.
            return PASS_LABEL;
        }
        else
        {
            return columnLabel(p.getX()) + rowLabel(p.getY());
        }
    }

    @Override
    public final String formatPoint(final Point p)
    {
        if (p == null)
        {
            return "";
        }
        else if (p.x == 0 && p.y == 0)
        {
            // The point (0,0) counts as a pass, while a null point gives empty text.
            return PASS_LABEL;
        }
        else
        {
            return this.columnLabel(p.x) + this.rowLabel(p.y);
        }
    }

    @Override
    public String toString()
    {
        return getName() + ", boardSize=" + boardSize;
    }
}
