package net.calvavio.sgf;

/**
 * Where a new node goes relative to the current node.
 */
public enum AddNodeStrategy {

    /** Right after the current node, in the same sequence; what followed it now follows the new node. */
    INSERT {
        @Override
        public void addNode(final Node current, final Node node) {
            final GameTree tree = current.getGameTree();
            tree.addNode(tree.indexOf(current) + 1, node);
        }
    },

    /**
     * As a new variation after the current node; the old continuation becomes the first
     * variation. With no continuation at all the node simply extends the line.
     */
    MAKE_VARIATION {
        @Override
        public void addNode(final Node current, final Node node) {
            final GameTree tree = current.getGameTree();
            final int index = tree.indexOf(current);
            if (index < tree.getNodeCount() - 1) {
                tree.split(index + 1);
            }
            if (tree.getGameTreeCount() == 0) {
                tree.addNode(node);
            } else {
                final GameTree variation = new GameTree();
                variation.addNode(node);
                tree.addGameTree(variation);
            }
        }
    };

    public abstract void addNode(Node current, Node node);
}
