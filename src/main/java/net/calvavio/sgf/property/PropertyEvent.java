package net.calvavio.sgf.property;

import net.calvavio.sgf.Node;

/**
 * Tells listeners that a property of a node was added, edited or removed.
 */
public class PropertyEvent {

    private final Node node;
    private final Property<?> property;

    public PropertyEvent(final Node node, final Property<?> property) {
        this.node = node;
        this.property = property;
    }

    public final Node getNode() {
        return node;
    }

    public final Property<?> getProperty() {
        return property;
    }

    @Override
    public String toString() {
        return PropertyEvent.class.getSimpleName() + " [node=" + node + ", property=" + property + "]";
    }
}
