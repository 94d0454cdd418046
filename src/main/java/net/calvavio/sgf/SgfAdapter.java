/*
 * Gives every SgfListener callback an empty body, so a subclass reacts only to the events it
 * overrides and the rest do nothing.
 */
package net.calvavio.sgf;

import net.calvavio.sgf.property.PropertyEvent;

/**
 * An SgfListener that ignores every event; subclasses override the ones they need.
 */
public abstract class SgfAdapter implements SgfListener {

    @Override
    public void beforeLoad() {}

    /**
     * SgfParser reports percent as its read position over the text length, times 100.
     */
    @Override
    public void loadProgress(final int percent) {}

    @Override
    public void afterLoad() {}

    @Override
    public void sgfChanged() {}

    @Override
    public void treeChanged() {}

    @Override
    public void gameInfoChanged() {}

    @Override
    public void nodeChanged(final NodeEvent e) {}

    @Override
    public void nodeAdded() {}

    @Override
    public void propertyChanged(final PropertyEvent e) {}
}
