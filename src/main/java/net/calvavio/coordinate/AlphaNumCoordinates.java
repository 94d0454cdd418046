package net.calvavio.coordinate;

/**
 * 英数字の座標系.
 *
 */
public class AlphaNumCoordinates extends AbstractCoordinateSystem
{
    /**
     * コンストラクタ.
     * @param boardSize 碁盤の幅
     */
    public AlphaNumCoordinates(final int boardSize)
    {
        super(boardSize);
    }

    /**
     * デフォルトコンストラクタ.
     */
    public AlphaNumCoordinates()
    {
        super();
    }

    @Override
    public String columnLabel(final int x)
    {
        final char z = 'Z';
        final int offset = 'A';
        final int hPos = 8; // Hの位置（以降はIを飛ばす）
        if (x < 0 || x > getBoardSize())
        {
            return "" + x;
        }
        else if (x == 0)
        {
            return "" + z;
        }
        else if (x <= hPos)
        {
            // Columns 1 to 8 are A to H; from 9 the code is shifted by one, so 9 is J and 25 is Z.
            return "" + (char)(x + offset - 1);
        }
        else if (x < NUM_OF_ALPHABETS)
        {
            return "" + (char)(x + offset);
        }
        else
        {
            // Splits into base 25 pieces where a remainder of 0 prints as Z: 26 gives A and A, AA,
            // and 50 gives A and Z, AZ.
            return columnLabel((x - 1) / (NUM_OF_ALPHABETS - 1)) + columnLabel(x % (NUM_OF_ALPHABETS - 1));
        }
    }

    @Override
    public final String rowLabel(final int y)
    {
        if (y <= 0 || y > getBoardSize())
        {
            return "" + y;
        }
        else
        {
            // Flips the index: on a 19 board y = 1 gives 19 and y = 19 gives 1.
            return "" + (getBoardSize() - y + 1);
        }
    }

    @Override
    public String getName()
    {
        return "AlphaNum";
    }

    @Override
    public final int labelWidth()
    {
        return 2;
    }
}
