package net.calvavio.coordinate;

/**
 * 英数字の座標系.
 *
 */
public final class AlphaNumIncludesICoordinates extends AlphaNumCoordinates
{
    /**
     * コンストラクタ.
     * @param boardSize 碁盤の幅
     */
    private AlphaNumIncludesICoordinates(final int boardSize)
    {
        super(boardSize);
    }

    /**
     * デフォルトコンストラクタ.
     */
    public AlphaNumIncludesICoordinates()
    {
        super();
    }

    @Override
    public final String columnLabel(final int x)
    {
        final char z = 'Z';
        final int offset = 'A';
        if (x < 0 || x > getBoardSize())
        {
            return "" + x;
        }
        else if (x == 0)
        {
            return "" + z;
        }
        else if (x <= NUM_OF_ALPHABETS)
        {
            // Columns 1 to 26 map straight to A to Z.
            return "" + (char)(x + offset - 1);
        }
        else
        {
            // Base 26 split where a remainder of 0 prints as Z: 27 gives AA and 52 gives AZ.
            return columnLabel((x - 1) / NUM_OF_ALPHABETS) + columnLabel(x % NUM_OF_ALPHABETS);
        }
    }

    @Override
    public final String getName()
    {
        return "AlphaNumIncludesI";
    }
}
