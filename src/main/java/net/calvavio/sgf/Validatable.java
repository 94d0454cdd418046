package net.calvavio.sgf;

import net.calvavio.sgf.exception.IllegalSgfException;

/**
 * A part of an SGF document that can check itself against the FF[4] rules.
 */
public interface Validatable {

    void validate() throws IllegalSgfException;
}
