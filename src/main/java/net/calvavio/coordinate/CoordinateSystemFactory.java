/*
 * Maps a coordinate system name to a new instance; the names match each class's getName.
 */
package net.calvavio.coordinate;

/**
 * 座標系ファクトリ.
 */
public final class CoordinateSystemFactory
{
    /**
     * 座標系インスタンスを生成.
     * @param name 座標系の名前
     * @return 座標系
     */
    public static CoordinateSystem create(final String name)
    {
        switch (name)
        {
        case "Alphabet": return new AlphabetCoordinates();
        case "AlphaNumIncludesI": return new AlphaNumIncludesICoordinates();
        case "Iroha": return new IrohaCoordinates();
        case "Kanji": return new KanjiCoordinates();
        case "None": return new NoCoordinates();
        case "AlphaNum":
        // AlphaNum and any unknown name both yield AlphaNumCoordinates; a null name throws
        // NullPointerException from the string switch.
        default: return new AlphaNumCoordinates();
        }
    }
}
