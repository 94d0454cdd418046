/*
 * Coordinate system that prints no labels: both label methods return empty text and hasLabels is
 * false.
 */
package net.calvavio.coordinate;

/**
 * 座標なしの座標系.
 *
 */
public final class NoCoordinates extends AbstractCoordinateSystem
{
    /**
     * コンストラクタ.
     * @param boardSize 碁盤の幅
     */
    private NoCoordinates(final int boardSize)
    {
        super(boardSize);
    }

    /**
     * デフォルトコンストラクタ.
     */
    public NoCoordinates()
    {
        super();
    }

    @Override
    public final String columnLabel(final int x)
    {
        // With empty labels the inherited formatPoint gives empty text, except for (0,0), which
        // still gets the pass label.
        return "";
    }

    @Override
    public final String rowLabel(final int y)
    {
        return "";
    }

    @Override
    public final String getName()
    {
        return "None";
    }

    @Override
    public final int labelWidth()
    {
        return 0;
    }

    @Override
    public final boolean hasLabels()
    {
        return false;
    }
}
