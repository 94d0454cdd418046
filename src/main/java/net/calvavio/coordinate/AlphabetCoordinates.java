/*
 * Labels both axes with letters, lower case for 1 to 26 and upper case for 27 to 52.
 */
package net.calvavio.coordinate;

/**
 * 英字の座標系.
 *
 */
public final class AlphabetCoordinates extends AbstractCoordinateSystem
{
    /**
     * コンストラクタ.
     * @param boardSize 碁盤の幅
     */
    private AlphabetCoordinates(final int boardSize)
    {
        super(boardSize);
    }

    /**
     * デフォルトコンストラクタ.
     */
    public AlphabetCoordinates()
    {
        super();
    }

    @Override
    public final String columnLabel(final int i)
    {
        if (i <= 0 || i > NUM_OF_ALPHABETS * 2)
        {
            return "" + i;
        }
        else
        {
            final char c;
            if (i <= NUM_OF_ALPHABETS)
            {
                c = (char) ('a' + i - 1);
            }
            else
            {
                // 27 maps to A and 52 to Z; values outside 1 to 52 come back as digits, and the
                // board size is not consulted.
                c = (char) ('A' + i - NUM_OF_ALPHABETS - 1);
            }
            return "" + c;
        }
    }

    @Override
    public final String rowLabel(final int y)
    {
        // Rows share the column rule, so row 3 is c.
        return columnLabel(y);
    }

    @Override
    public final String getName()
    {
        return "Alphabet";
    }

    @Override
    public final int labelWidth()
    {
        return 2;
    }
}
