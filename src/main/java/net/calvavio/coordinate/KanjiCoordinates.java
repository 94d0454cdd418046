/*
 * Labels columns with Arabic digits and rows with numbers composed from a comma-separated resource
 * list, of which only entries 1 to 10 are read.
 */
package net.calvavio.coordinate;

import net.calvavio.resources.Res;
import net.calvavio.sgf.Sgf;

/**
 * 漢数字の座標系.
 */
public class KanjiCoordinates extends AbstractCoordinateSystem
{
    /**
     * 漢数字をラベル用に分割したもの.
     */
    private final String[] kanjiNumbers;


    /**
     * コンストラクタ.
     * @param boardSize 碁盤の幅高さ
     */
    public KanjiCoordinates(final int boardSize)
    {
        super(boardSize);
        this.kanjiNumbers = Res.getString("cs_kanji_numbers").split(",");
    }
    /**
     * コンストラクタ.
     */
    public KanjiCoordinates()
    {
        this(Sgf.DEFAULT_BOARD_SIZE);
    }
    @Override
    public final String columnLabel(final int x)
    {
        if (x <= 0)
        {
            return "";
        }
        else
        {
            return "" + x;
        }
    }
    @Override
    public String rowLabel(final int i)
    {
        if (i < 0 || i > 99)
        {
            return "";
        }
        else
        {
            final String result;
            if (i == 0)
            {
                result = "";
            }
            else if (i < 10)
            {
                result = kanjiNumbers[i];
            }
            else if (i == 10)
            {
                result = kanjiNumbers[10];
            }
            else if (i < 20)
            {
                // 11 to 19 are entry 10 followed by the units entry, so 14 is entries 10 and 4.
                result = kanjiNumbers[10] + kanjiNumbers[i-10];
            }
            else
            {
                // Numbers 20 to 99 are the tens entry, entry 10, then the units: 35 gives entries
                // 3, 10 and 5, and 20 gives entries 2 and 10, since rowLabel(0) is empty.
                result = rowLabel(i / 10) + kanjiNumbers[10] + rowLabel(i % 10);
            }
            return result;
        }
    }
    @Override
    public String getName()
    {
        return "Kanji";
    }
    @Override
    public int labelWidth()
    {
        final int size = getBoardSize();
        // Width follows the longest row label in entries: one up to 10, two up to 19, and up to
        // three from 20.
        if (size <= 10)
        {
            return 2;
        }
        else if (size < 20)
        {
            return 4;
        }
        else
        {
            return 6;
        }
    }

}
