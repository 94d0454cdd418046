/*
 * Carries a pair of nodes, the old and the new, describing a node change. The one-argument
 * constructor uses the same node for both.
 */
package net.calvavio.sgf;

public class NodeEvent {

    private final Node newNode;
    private final Node oldNode;

    public NodeEvent(final Node oldNode, final Node newNode) {
        this.oldNode = oldNode;
        this.newNode = newNode;
    }

    private NodeEvent(final Node node) {
        this(node, node);
    }

    public final Node getNewNode() {
        return newNode;
    }

    private Node getOldNode() {
        return oldNode;
    }

    @Override
    public String toString() {
        return NodeEvent.class.getSimpleName() +" [node=" +newNode +", oldNode=" +oldNode +"]";
    }
}
