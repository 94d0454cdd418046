package net.calvavio.resources;

import java.util.ResourceBundle;

/**
 * Localized texts of the library, read from the resource bundle
 * {@code net/calvavio/resources/messages} for the default locale. A missing key throws
 * {@link java.util.MissingResourceException}.
 */
public final class Res
{
    /** Base name of the resource bundle. */
    private static final String BUNDLE = "net.calvavio.resources.messages";

    private Res()
    {
    }

    /**
     * @param key the resource key
     * @return the text of the key for the default locale
     */
    public static String getString(final String key)
    {
        // Looked up on every call, so a change of the default locale takes effect at once.
        return ResourceBundle.getBundle(BUNDLE).getString(key);
    }

    /** @return the name of the black side */
    public static String getBlack()
    {
        return getString("black");
    }

    /** @return the name of the white side */
    public static String getWhite()
    {
        return getString("white");
    }
}
