package net.calvavio.sgf.property;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * A property identifier: one or more upper-case letters, e.g. "B" or "SZ". Instances are shared
 * per name.
 */
public final class PropIdent implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final Pattern IDENT = Pattern.compile("[A-Z]+");
    private static final Map<String, PropIdent> cache = new ConcurrentHashMap<>();

    private final String name;

    private PropIdent(final String name) {
        this.name = name;
    }

    /**
     * Throws IllegalArgumentException when the name is not made of upper-case letters.
     */
    public static PropIdent of(final String name) {
        if (name == null || !IDENT.matcher(name).matches()) {
            throw new IllegalArgumentException("illegal property ident: " + name);
        }
        return cache.computeIfAbsent(name, PropIdent::new);
    }

    private Object readResolve() {
        return of(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof PropIdent && name.equals(((PropIdent) obj).name);
    }

    @Override
    public String toString() {
        return name;
    }
}
