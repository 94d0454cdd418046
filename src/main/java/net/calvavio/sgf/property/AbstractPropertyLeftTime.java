/*
 * Holds a player's remaining seconds as a real value and formats it as a clock string. A double
 * given to the constructor is first turned into plain decimal text and then parsed like text read
 * from a file, so both paths meet the same PropValueReal rules.
 */
package net.calvavio.sgf.property;

import java.math.BigDecimal;
import java.util.Locale;

import net.calvavio.gtp.annotation.AnnotationProvider;
import net.calvavio.sgf.property.value.IllegalPropValueException;
import net.calvavio.sgf.property.value.PropValueReal;

/**
 * Time left for a player after a move (BL, WL), in seconds.
 */
public abstract class AbstractPropertyLeftTime extends AbstractPropertyReal implements AnnotationProvider {
    private static final long serialVersionUID = 1L;

    protected AbstractPropertyLeftTime(final PropIdent ident) {
        super(ident);
    }

    protected AbstractPropertyLeftTime(final PropIdent ident, final String text)
            throws IllegalPropValueException {
        super(ident, new PropValueReal(text));
    }

    protected AbstractPropertyLeftTime(final PropIdent ident, final double sec)
            throws IllegalPropValueException {
        this(ident, toText(sec));
    }

    private static String toText(final double sec) throws IllegalPropValueException {
        // NaN and the infinities have no decimal form, and BigDecimal.valueOf would throw
        // NumberFormatException on them.
        if (!Double.isFinite(sec)) {
            throw new IllegalPropValueException("illegal time: " + sec);
        }
        // toPlainString keeps exponent notation out of the text, which Double.toString uses for
        // large and tiny values.
        return BigDecimal.valueOf(sec).toPlainString();
    }

    @Override
    public final PropertyType getType() {
        return PropertyType.MOVE;
    }

    /**
     * Returns the time as "m:ss", or "h:mm:ss" from one hour on, with fractions of a second
     * dropped, e.g. 125.5 gives "2:05"; "" with no value.
     */
    public final String getTime() {
        final PropValueReal val = getValue();
        if (val == null) {
            return "";
        }
        // The sign is split off so a negative time formats as "-1:05" and not with negative
        // minutes and seconds.
        final String sign = val.getDouble() < 0 ? "-" : "";
        // The cast truncates toward zero, so -65.9 gives 65 seconds.
        final long sec = (long) Math.abs(val.getDouble());
        if (sec >= 3600) {
            // For example 3725 gives "1:02:05": 3725/3600 is 1, 3725/60%60 is 2 and 3725%60 is 5.
            return String.format(Locale.ENGLISH, "%s%d:%02d:%02d", sign, sec / 3600, sec / 60 % 60, sec % 60);
        }
        return String.format(Locale.ENGLISH, "%s%d:%02d", sign, sec / 60, sec % 60);
    }
}
