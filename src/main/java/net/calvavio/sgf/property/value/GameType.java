package net.calvavio.sgf.property.value;

/**
 * Game kinds of the GM property; the string form is the GM number, so Go gives "1".
 */
public enum GameType {
    Go(1);

    private final int value;

    GameType(final int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
