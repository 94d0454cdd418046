package net.calvavio.coordinate;

import net.calvavio.resources.Res;
import net.calvavio.sgf.Sgf;

/**
 * いろは座標系.
 *
 */
public final class IrohaCoordinates extends KanjiCoordinates
{
    /**
     * いろはのラベル文字列.
     */
    private final String labels;

    /**
     * コンストラクタ.
     */
    public IrohaCoordinates()
    {
        this(Sgf.DEFAULT_BOARD_SIZE);
    }
    /**
     * コンストラクタ.
     * @param boardSize 碁盤の幅高さ
     */
    private IrohaCoordinates(final int boardSize)
    {
        // The superclass always gets the default size here; the size can still be changed through
        // setBoardSize.
        super(Sgf.DEFAULT_BOARD_SIZE);
        labels = Res.getString("cs_iroha");
    }
    @Override
    public final String rowLabel(final int y)
    {
        // One character per row, with y=1 being the first character. Rows past the end of the
        // string come back as the number.
        if (y <= 0 || y > labels.length())
        {
            return "" + y;
        }
        else
        {
            return "" + labels.charAt(y - 1);
        }
    }
    @Override
    public final String getName()
    {
        return "Iroha";
    }
    @Override
    public final int labelWidth()
    {
        return 2;
    }
}
