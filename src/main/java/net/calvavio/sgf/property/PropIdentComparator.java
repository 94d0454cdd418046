package net.calvavio.sgf.property;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Orders idents as a node writes them: the root format properties first (FF, GM, CA, AP, ST,
 * SZ), then setup (AB, AW, AE, PL), then the move (B, W), then all others alphabetically.
 */
public final class PropIdentComparator implements Comparator<String>, Serializable {
    private static final long serialVersionUID = 1L;
    private static final PropIdentComparator instance = new PropIdentComparator();
    private static final List<String> leading = Arrays.asList(
            "FF", "GM", "CA", "AP", "ST", "SZ", "AB", "AW", "AE", "PL", "B", "W");

    private PropIdentComparator() {
    }

    public static PropIdentComparator getInstance() {
        return instance;
    }

    @Override
    public int compare(final String a, final String b) {
        final int ra = rank(a);
        final int rb = rank(b);
        if (ra != rb) {
            return Integer.compare(ra, rb);
        }
        return a.compareTo(b);
    }

    private static int rank(final String ident) {
        final int i = leading.indexOf(ident);
        return i < 0 ? leading.size() : i;
    }

    private Object readResolve() {
        return instance;
    }
}
