package net.calvavio.sgf.property.value;

import java.io.Serializable;

/**
 * One value of a property. Values are immutable and compare by content.
 */
public interface PropValue extends Serializable {
    /**
     * Returns the value as plain SGF text, without escapes, e.g. "dd" or "6.5".
     */
    String getValue();
}
