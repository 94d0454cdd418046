/*
 * Models one node of an SGF game tree: the properties it carries, how it is serialized and
 * validated, and how it moves to neighbouring nodes through its owning GameTree. To keep small
 * nodes cheap, properties are stored in one of two forms: a single property, or a map once there
 * are two or more. Every accessor therefore checks isEmptyNode and hasSingleProperty before it
 * touches the map. Navigation and path methods rely on the gameTree back-reference, which only
 * GameTree sets through setGameTree.
 */
package net.calvavio.sgf;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.calvavio.sgf.exception.IllegalSgfException;
import net.calvavio.sgf.property.AbstractPropertyAddStone;
import net.calvavio.sgf.property.AbstractPropertyMark;
import net.calvavio.sgf.property.AbstractPropertyMove;
import net.calvavio.sgf.property.PropIdentComparator;
import net.calvavio.sgf.property.Property;
import net.calvavio.sgf.property.PropertyB;
import net.calvavio.sgf.property.PropertyNodeAnnotation;
import net.calvavio.sgf.property.PropertyTag;
import net.calvavio.sgf.property.PropertyW;
import net.calvavio.sgf.property.value.PropValue;
import net.calvavio.sgf.property.value.PropValuePoint;

public final class Node implements Serializable, Iterable<Property<? extends PropValue>>, Validatable {

    private static final long serialVersionUID = 1L;

    /**
     * Each thread gets its own builder, which toString reuses. The builder must be reset before
     * each use, because it still holds text from the previous call on that thread.
     */
    private static final ThreadLocal<StringBuilder> stringBuilders = new ThreadLocal<StringBuilder>() {

        @Override
        protected final StringBuilder initialValue() {
            return new StringBuilder();
        }

    };

    /**
     * Idents counted by validateEvaluation; at most one of them may appear in a node.
     */
    private static final List<String> evaluationIdents = Arrays.asList("DM", "UC", "GB", "GW");
    /**
     * Move annotation idents checked by validateAnnotations: more than one in a node throws, and a
     * lone one is dropped when the node has no move.
     */
    private static final List<String> annotationIdents = Arrays.asList("BM", "DO", "IT", "TE");
    /**
     * Shared immutable result returned by the variation lookups when there is nothing to list, so
     * no list is allocated.
     */
    private static final List<Node> emptyNodes = Collections.unmodifiableList(new ArrayList<Node>());
    private static final Iterator<Property<? extends PropValue>> emptyIterator = new EmptyIterator();


    // a node holds either a single property or a map of properties, never both
    private transient Property<? extends PropValue> singleProperty;
    /**
     * Created on demand by ensureMap once a second property arrives. It is sorted by
     * PropIdentComparator, so iteration, hashing and toString all follow that ident order.
     */
    private transient Map<String, Property<? extends PropValue>> propertyMap;
    /**
     * Set by the owning tree. While it is null, the navigation methods return null or false.
     */
    private transient GameTree gameTree;

    public Node() {}

    /**
     * Reads the count written by writeObject: a count of 1 restores singleProperty, above 1
     * rebuilds the sorted map keyed by ident, and 0 or less leaves the node empty. Any read
     * failure is only logged, so the node may come back partly filled.
     */
    private void readObject(final ObjectInputStream in) {
        try {
            final int count;
            if ((count = in.readInt()) == 1) {
                singleProperty = (Property<? extends PropValue>) in.readObject();
            } else if (count > 1) {
                propertyMap = new ConcurrentSkipListMap<>(PropIdentComparator.getInstance());
                for (int i = 0; i < count; i++) {
                    final Property<?> p = (Property<?>) in.readObject();
                    propertyMap.put(p.getIdent(), p);
                }
            }
        } catch (final ClassNotFoundException | IOException e) {
            Logger.getLogger(getClass().getName()).warning(e.getMessage());
        }
    }

    private void writeObject(final ObjectOutputStream out) throws IOException {
        final int count;
        // The count is the map size when a map exists and 1 otherwise. This matches the 1 branch
        // of readObject, which restores singleProperty.
        out.writeInt(count = propertyMap != null ? propertyMap.size() : 1);
        if (count == 1) {
            out.writeObject(singleProperty);
        } else if (count > 1) {
            for (final Property<? extends PropValue> p : propertyMap.values()) {
                out.writeObject(p);
            }
        }
    }

    /**
     * Builds a node that holds a copy of each property of the given node. The copy has no
     * gameTree, so it does not belong to any tree.
     */
    public static Node copy(final Node node) {
        final Node n = new Node();
        for (final Property<? extends PropValue> p : node) {
            n.addProperty(p.copy());
        }
        return n;
    }

    /**
     * Switches from single form to map form: the existing single property moves into a new sorted
     * map and the field is cleared. It assumes singleProperty is set whenever the map is absent,
     * which addProperty guarantees by calling it only on a non-empty node.
     */
    private void ensureMap() {
        if (propertyMap == null) {
            propertyMap = new ConcurrentSkipListMap<>(PropIdentComparator.getInstance());
            propertyMap.put(singleProperty.getIdent(), singleProperty);
            singleProperty = null;
        }
    }

    /**
     * The first property goes into singleProperty. Later ones switch to the map and replace any
     * property that has the same ident. Adding B and then W gives a map {B, W}; adding B again
     * just replaces B.
     */
    public final Node addProperty(final Property<? extends PropValue> property) {
        if (isEmptyNode()) {
            singleProperty = property;
            propertyMap = null;
        } else {
            ensureMap();
            propertyMap.put(property.getIdent(), property);
        }
        return this;
    }

    private Node removeProperty(final Property<? extends PropValue> property) {
        return removeIdent(property.getIdent());
    }

    public final Node removeIdent(final String key) {
        // When only the map is set, the map branch runs instead. A map that drops to one entry
        // collapses back to single form, so single form and a map of size 1 never exist together.
        if (hasSingleProperty() && singleProperty.getIdent().equals(key)) {
            singleProperty = null;
        } else if (propertyMap != null) {
            propertyMap.remove(key);
            if (propertyMap.size() == 1) {
                singleProperty = propertyMap.values().iterator().next();
                propertyMap = null;
            }
        }
        return this;
    }

    private Node clear() {
        singleProperty = null;
        propertyMap = null;
        return this;
    }

    @Override
    public final Iterator<Property<? extends PropValue>> iterator() {
        // Returns the shared empty iterator, a one-shot iterator over the single property, or the
        // map's own live value iterator, depending on the storage form.
        if (isEmptyNode()) {
            return emptyIterator;
        } else if (hasSingleProperty()) {
            return new SinglePropertyIterator();
        }
        return propertyMap.values().iterator();
    }

    private Set<String> getIdents() {
        if (isEmptyNode()) {
            return Collections.emptySet();
        } else if (hasSingleProperty()) {
            final Set<String> keys;
            (keys = new HashSet<>()).add(singleProperty.getIdent());
            return keys;
        }
        return propertyMap.keySet();
    }

    public final Property<? extends PropValue> getProperty(final String ident) {
        if (hasSingleProperty() && singleProperty.getIdent().equals(ident)) {
            return singleProperty;
        } else if (propertyMap != null) {
            return propertyMap.get(ident);
        }
        return null;
    }

    @SuppressWarnings({"unchecked"})
    public final Property<?> getPropertyOfType(final Class<?> cls) {
        if (hasSingleProperty() && singleProperty.getClass() == cls) {
            return singleProperty;
        } else if (propertyMap != null) {
            for (final Property<? extends PropValue> property : propertyMap.values()) {
                if (property.getClass() == cls) {
                    return property;
                }
            }
        }
        return null;
    }

    public final boolean hasIdent(final String key) {
        // In single form, the answer comes from the one ident. Otherwise the map is checked, and a
        // node with neither gives false.
        if (hasSingleProperty()) {
            return singleProperty.getIdent().equals(key);
        } else if (propertyMap != null && propertyMap.containsKey(key)) {
            return true;
        }
        return false;
    }

    public final boolean hasPropertyOfType(final Class<?> cls) {
        if (getPropertyOfType(cls) != null) {
            return true;
        }
        return false;
    }

    /**
     * Checks for an exact PropertyB or PropertyW instance; other move subclasses do not count.
     */
    public final boolean hasMove() {
        if (hasPropertyOfType(PropertyB.class) || hasPropertyOfType(PropertyW.class)) {
            return true;
        }
        return false;
    }

    /**
     * Checks whether any property is a PropertyTag, in whichever storage form the node has.
     */
    public final boolean hasAnnotation() {
        if (isEmptyNode()) {
            return false;
        } else if (hasSingleProperty() && singleProperty instanceof PropertyTag) {
            return true;
        } else if (propertyMap != null) {
            for (final Property<? extends PropValue> property : propertyMap.values()) {
                if (property instanceof PropertyTag) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean hasNodeAnnotation() {
        if (isEmptyNode()) {
            return false;
        } else if (hasSingleProperty() && singleProperty instanceof PropertyNodeAnnotation) {
            return true;
        } else if (propertyMap != null) {
            for (final Property<? extends PropValue> property: this) {
                if (property instanceof PropertyNodeAnnotation) {
                    return true;
                }
            }
        }
        return false;
    }

    private int count() {
        if (isEmptyNode()) {
            return 0;
        } else if (hasSingleProperty()) {
            return 1;
        }
        return propertyMap.size();
    }

    public final boolean isEmpty() {
        return isEmptyNode();
    }

    /**
     * True only for the first node of a tree that reports itself as root. A node without a tree,
     * or at a later index, is never a root node.
     */
    public final boolean isRootNode() {
        if (gameTree != null && gameTree.indexOf(this) == 0 && gameTree.isRoot()) {
            return true;
        }
        return false;
    }

    /** <p>Returns the nodes that represent the game path from the root node up to and including this node,
     * in the order they were played.</p>
     */
    public final List<Node> getPath() {
        // Climbs parent links while they are GameTrees and adds each tree to the front, so the
        // list runs from the outermost tree down to this node's own tree. Ancestor trees
        // contribute all their nodes; the node's own tree contributes nodes up to and including
        // this one.
        final LinkedList<Node> nodes = new LinkedList<Node>();

        final LinkedList<GameTree> parentGameTrees = new LinkedList<GameTree>();
        for (GameTree gt = gameTree; gt != null; gt = (GameTree) gt.getParent()) {
            parentGameTrees.addFirst(gt);
            if (gt.getParent() == null || !(gt.getParent() instanceof GameTree)) {
                break;
            }
        }

        for (final GameTree tree : parentGameTrees) {
            for (final Node n : tree.getNodes()) {
                nodes.add(n);
                if (n == this) {
                    break;
                }
            }
        }
        return nodes;
    }

    /**
     * Counts the nodes on getPath that carry a B or W move, this node included. A path of root, B,
     * W, comment-only gives 2.
     */
    private int countMoves() {
        final List<Node> nodes = getPath();
        int moveNumber = 0;
        for (final Node node : nodes) {
            if (node.hasMove()) {
                moveNumber++;
            }
        }
        return moveNumber;
    }

    public final GameTree getGameTree() {
        return gameTree;
    }

    final void setGameTree(final GameTree gameTree) {
        this.gameTree = gameTree;
    }

    @Override
    public final void validate() throws IllegalSgfException {
        for (final Property<? extends PropValue> property : this) {
            property.validate();
        }
        validateColors();
        validateKo();
        validateEvaluation();
        validateAnnotations();
        validateMarks();
        validateAddStones();
    }

    private void validateColors() throws IllegalSgfException {
        if (hasIdent("B") && hasIdent("W"))
            throw new IllegalSgfException("B and W properties must not be mixed within a node. " +this);
    }

    /**
     * A KO property is only legal in a node that also has a B or W move.
     */
    private void validateKo() throws IllegalSgfException {
        if (hasIdent("KO") && !hasIdent("B") && !hasIdent("W"))
            throw new IllegalSgfException("A KO property without a black or white move within the same node is illegal. " +this);
    }

    private void validateEvaluation() throws IllegalSgfException {
        int counter = 0;
        // A node with one property or none cannot hold two evaluation idents, so only map form is
        // scanned.
        if (isEmptyNode() || hasSingleProperty()) {
            return;
        }
        for (final String key : propertyMap.keySet()) {
            if (evaluationIdents.contains(key))
                counter++;
        }
        if (counter > 1)
            throw new IllegalSgfException("DM, UC, GB or GW must not be mixed. " +this);
    }

    private void validateAnnotations() throws IllegalSgfException {
        if (isEmptyNode())
            return;
        // A lone annotation property can have no move beside it, so it is dropped and logged
        // instead of raising an error.
        if (hasSingleProperty()) {
            final String key = singleProperty.getIdent();
            if (annotationIdents.contains(key)) {
                logRemovedAnnotation(singleProperty);
                singleProperty = null;
                return;
            }
            return;
        }
        int counter = 0;

        for (final String key : propertyMap.keySet()) {
            if (annotationIdents.contains(key))
                counter++;
        }
        if (counter > 1)
            throw new IllegalSgfException("BM, DO, IT or TE must not be mixed within a single node. " +this);

        // Exactly one annotation without a move is removed from the node and logged. If the
        // removal leaves one property, removeIdent collapses the node back to single form.
        if (counter == 1 && !hasIdent("B") && !hasIdent("W")) {
            for (final String key : annotationIdents) {
                if (hasIdent(key)) {
                    final Property<? extends PropValue> p = getProperty(key);
                    removeIdent(key);
                    logRemovedAnnotation(p);
                }
            }
        }
    }

    private void logRemovedAnnotation(final Property<? extends PropValue> p) {
        final String msg = "Move annotation property {0} was removed because this node has no move property.";
        Logger.getLogger(getClass().getName()).log(Level.WARNING, msg, p);
    }

    private void validateMarks() throws IllegalSgfException {
        if (isEmptyNode() || hasSingleProperty())
            return;

        final Set<PropValuePoint> points = new HashSet<>();

        for (final Property<? extends PropValue> property : this) {
            // AR and LN are skipped, so only CR, MA, SL, SQ and TR points must be distinct. For
            // example, CR and TR both on the same point throw.
            if (property instanceof AbstractPropertyMark && !property.getIdent().equals("AR") && !property.getIdent().equals("LN")) {
                for (final PropValuePoint pvp : ((AbstractPropertyMark) property).getValue().getPoints()) {
                    if (points.contains(pvp))
                        throw new IllegalSgfException("CR, MA, SL, SQ and TR points must be unique. " +this);
                    points.add(pvp);
                }
            }
        }
    }

    private void validateAddStones() throws IllegalSgfException {
        if (isEmptyNode() || hasSingleProperty())
            return;

        final Set<PropValuePoint> points = new HashSet<>();

        for (final Property<? extends PropValue> property : this) {
            // Any point that appears twice across AB, AW and AE throws, whether the repeat is
            // within one property or across two of them.
            if (property instanceof AbstractPropertyAddStone) {
                for (final PropValuePoint pvp : ((AbstractPropertyAddStone) property).getValue().getPoints()) {
                    if (points.contains(pvp)) {
                        throw new IllegalSgfException("AB, AW and AE must have unique points. " +this);
                    }
                    points.add(pvp);
                }
            }
        }
    }

    private int propertiesHash() {
        if (isEmptyNode()) {
            return 0;
        }

        if (hasSingleProperty()) {
            return singleProperty.hashCode();
        }

        // Starts at 7 and folds in each property hash as 31*result + hash, in ident order. For two
        // properties with hashes h1 and h2 this gives 31*(31*7 + h1) + h2.
        int result = 7;

        for (final Property<? extends PropValue> p : propertyMap.values()) {
            result = 31 * result + p.hashCode();
        }
        return result;
    }

    private boolean isSameAs(final Node other) {
        if (isEmptyNode()) {
            return other.isEmptyNode();
        } else if (hasSingleProperty()) {
            return singleProperty.equals(other.singleProperty);
        } else {
            return propertyMap.equals(other.propertyMap);
        }
    }

    private List<Node> getVariations() {
        // Lists the first nodes of the sibling trees under the same parent, but only when this is
        // the first node of a tree whose variation count is above 1.
        if (gameTree != null && this == gameTree.getFirstNode() && gameTree.getVariationCount() > 1) {
            final List<Node> variations = new ArrayList<>();
            if (gameTree.getParent() != null) {
                for (final GameTree siblingGT : gameTree.getParent().getGameTrees()) {
                    final Node first;
                    if (gameTree != siblingGT && (first = siblingGT.getFirstNode()) != null) {
                        variations.add(first);
                    }
                }
            }
            return variations;
        }
        return emptyNodes;
    }

    private List<Node> getChildVariations() {
        // Lists the first node of each child tree, but only when this node is the last of a tree
        // with more than one child tree.
        if (hasVariations()) {
            final List<Node> variations = new ArrayList<>();
            if (gameTree != null) {
                for (final GameTree child : gameTree.getGameTrees()) {
                    final Node first;
                    if ((first = child.getFirstNode()) != null) {
                        variations.add(first);
                    }
                }
            }
            return variations;
        }
        return emptyNodes;
    }

    private boolean isFirstOfVariation() {
        if (gameTree != null && this == gameTree.getFirstNode() && gameTree.getVariationCount() > 1) {
            return true;
        }
        return false;
    }

    private boolean hasVariations() {
        // Requires more than one child tree, so a last node with exactly one child tree does not
        // count as having variations.
        if (gameTree != null && this == gameTree.getLastNode() && gameTree.getGameTreeCount() > 1) {
            return true;
        }
        return false;
    }

    /**
     * True when this node has a move and is the last node reached by following child tree 0 down
     * from the root tree to the deepest tree.
     */
    private boolean isLastInMainLine() {
        if (!hasMove()) {
            return false;
        }

        if (getNextSibling() != null) {
            return false;
        }

        if (gameTree == null) {
            return false;
        }

        GameTree gt;
        Node lastNode = (gt = gameTree.getRootTree()).getLastNode();
        while (gt.getGameTreeCount() > 0) {
            gt = gt.getGameTree(0);
            assert gt != null;
            lastNode = gt.getLastNode();
        }

        if (this == lastNode) {
            return true;
        }
        return false;
    }

    private Node getPreviousSibling() {
        if (gameTree == null) {
            return null;
        }
        final int index;
        if ((index = gameTree.indexOf(this)) > 0) {
            return gameTree.getNodes().get(index - 1);
        }
        return null;
    }

    private Node getNextSibling() {
        if (gameTree == null) {
            return null;
        }
        final int index;
        if ((index = gameTree.indexOf(this)) != -1 && index < gameTree.getNodeCount() - 1) {
            return gameTree.getNodes().get(index + 1);
        }
        return null;
    }

    public final Node getPrevious() {
        Node previous = null;
        final int index;
        // Takes the earlier node in the same tree when there is one. For the first node of a tree,
        // it falls back to the parent tree's last node, or, under a Collection, to the first node
        // of the game before this one.
        if (gameTree != null && (index = gameTree.indexOf(this)) > 0) {
            previous = gameTree.getNodes().get(index - 1);
        }
        if (previous == null && gameTree != null) {
            final GameTreeParent grandParent;
            if ((grandParent = gameTree.getParent()) instanceof GameTree) {
                previous = ((GameTree) grandParent).getLastNode();
            } else if (grandParent instanceof Collection) {
                final int gameIndex;
                if ((gameIndex = grandParent.indexOf(gameTree)) > 0) {
                    final GameTree gt;
                    previous = (gt = grandParent.getGameTree(gameIndex - 1)) != null ? gt.getFirstNode() : null;
                }
            }
        }
        return previous;
    }

    public final Node getNext() {
        Node next;
        // Uses the next node in the same tree. At a tree's last node it takes the first child
        // variation, but only when hasVariations holds; otherwise the result is null.
        if ((next = getNextSibling()) == null && hasVariations()) {
            final List<Node> variations = hasVariations() ? getChildVariations() : emptyNodes;
            next = variations.get(0);
        }
        return next;
    }

    /**
     * Takes the first node of the next sibling tree under the same parent. For the last sibling it
     * climbs to the parent tree and repeats, and it returns null once a non-GameTree parent has no
     * later tree.
     */
    private Node getNextAfter(final GameTree gameTree) {
        Node next = null;
        final GameTreeParent parent = gameTree.getParent();
        final int index;
        if ((index = gameTree.getParent().indexOf(gameTree)) >= 0 && index < parent.getGameTreeCount() - 1) {
            next = parent.getGameTree(index + 1).getFirstNode();
        } else if (parent instanceof GameTree) {
            next = getNextAfter((GameTree) parent);
        }
        return next;
    }

    private Node getFirstVariation() {
        Node next = null;
        List<Node> variations;
        if (hasVariations()) {
            variations = getChildVariations();
            next = variations.get(0);
        }
        return next;
    }

    /**
     * Finds the B move, or the W move when there is no B, and asks it whether it is valid for the
     * board size. A node without either returns false.
     */
    public final boolean isValidMove(final int boardSize) {
        final AbstractPropertyMove move;
        if (hasPropertyOfType(PropertyB.class)) {
            move = (PropertyB) getPropertyOfType(PropertyB.class);
        }
        else if (hasPropertyOfType(PropertyW.class)) {
            move = (PropertyW) getPropertyOfType(PropertyW.class);
        }
        else {
            return false;
        }

        if (move != null && move.isValid(boardSize)) {
            return true;
        }
        return false;
    }

    private boolean isEmptyNode() {
        // An empty map counts as empty, as does the state with no single property and no map.
        if (singleProperty == null && (propertyMap == null || propertyMap.isEmpty())) {
            return true;
        }
        return false;
    }

    /**
     * Single form means the field is set and no map exists; this is the test the other accessors
     * use.
     */
    private boolean hasSingleProperty() {
        if (singleProperty != null && propertyMap == null) {
            return true;
        }
        return false;
    }

    @Override
    public final String toString() {
        if (isEmptyNode()) {
            return ";";
        } else if (hasSingleProperty()) {
            return ";" + singleProperty;
        }
        final StringBuilder sb;
        (sb = stringBuilders.get()).setLength(0);
        sb.append(";");
        for (final Property<? extends PropValue> p : propertyMap.values()) {
            sb.append(p.toString());
        }
        return sb.toString();
    }

    /**
     * Shared by every empty node. It holds no state, so one instance is enough.
     */
    static final class EmptyIterator implements Iterator<Property<? extends PropValue>> {

        private static Property<? extends PropValue> nullProperty() {
            return null;
        }

        @Override
        public final boolean hasNext() {
            return false;
        }

        @Override
        public final Property<? extends PropValue> next() {
            return nullProperty();
        }

        @Override
        public final void remove() {}

    }

    /**
     * Hands out the owning node's single property once; after next, hasNext is false. remove
     * clears that property from the node.
     */
    final class SinglePropertyIterator implements Iterator<Property<? extends PropValue>> {

        private boolean pending;
        private Node node;

        private SinglePropertyIterator() {
            node = Node.this;
            pending = true;
        }

        @Override
        public final boolean hasNext() {
            return pending;
        }

        @Override
        public final Property<? extends PropValue> next() {
            return takeProperty();
        }

        private Property<? extends PropValue> takeProperty() {
            pending = false;
            return node.singleProperty;
        }

        @Override
        public final void remove() {
            node.singleProperty = null;
        }

    }

}
