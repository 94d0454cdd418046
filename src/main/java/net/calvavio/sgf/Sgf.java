/*
 * Holds one SGF game collection with a selection cursor and routes edits through methods that
 * change its nodes, set the modified flag and notify registered listeners. Loading paths such as
 * newGame, setCollectionValidated and the parser entry points fire beforeLoad and swap in new
 * content. They then call initRootProperties, which resets the cursor, clears the game-info map,
 * fills any missing FF, GM, SZ and ST at the root and fires the load and tree events. The inner
 * SgfCursor stores the selected node as a tree path and derives from it the root property node and
 * the game-info node. Game-info properties are cached in a map keyed by ident and rebuilt from the
 * selected node's path.
 */
package net.calvavio.sgf;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.calvavio.sgf.exception.IllegalOperationException;
import net.calvavio.sgf.exception.IllegalSgfException;
import net.calvavio.sgf.exception.UnsupportedHandicapException;
import net.calvavio.sgf.property.IllegalPropertyException;
import net.calvavio.sgf.property.PropertyFactory;
import net.calvavio.sgf.property.PropertyNodeAnnotation;
import net.calvavio.sgf.property.PropertyTag;
import net.calvavio.sgf.property.Property;
import net.calvavio.sgf.property.PropertyAB;
import net.calvavio.sgf.property.PropertyCA;
import net.calvavio.sgf.property.PropertyDT;
import net.calvavio.sgf.property.PropertyEvent;
import net.calvavio.sgf.property.PropertyFF;
import net.calvavio.sgf.property.PropertyGM;
import net.calvavio.sgf.property.PropertyKM;
import net.calvavio.sgf.property.PropertyST;
import net.calvavio.sgf.property.PropertySZ;
import net.calvavio.sgf.property.PropertyType;
import net.calvavio.sgf.property.value.GameType;
import net.calvavio.sgf.property.value.IllegalPropValueException;
import net.calvavio.sgf.property.value.PropValue;

/**
 * Only collection and cursor survive serialization; every other instance field is transient and is
 * rebuilt on use or in readObject.
 */
public class Sgf implements Serializable {

	private static final long serialVersionUID = 20170428L;

	private static final Logger logger = Logger.getLogger(Sgf.class.getName());

	/**
	 * Written into FF for new games and added by initRootProperties when loaded content lacks FF.
	 */
	public static final int FF_VERSION = 4;

	/**
	 * Kept as text because PropertyKM is built from its string form.
	 */
	public static final String DEFAULT_KOMI = "6.5";

	public static final int DEFAULT_BOARD_SIZE = 19;

	/**
	 * The cursor does not hold nodes; it resolves its path against this field on each access, so
	 * replacing the collection changes what the cursor points at.
	 */
	private Collection collection = new Collection();
	private SgfCursor cursor = new SgfCursor();
	/**
	 * Edits set this to true; newGame clears it at the end, and initRootProperties restores its
	 * earlier value around its own root writes.
	 */
	private transient boolean modified;
	/**
	 * Null for new, pasted or directly set content; loadFileWithCallback sets it and saveToFile
	 * writes to it.
	 */
	private transient File file;
	/**
	 * These transient fields are not serialized. properties, listeners and parserFactory are
	 * rebuilt on first use by their getters, and readObject restores the default exceptionHandler.
	 */
	private transient Map<String, Property<?>> properties;
	/**
	 * Backed by a ConcurrentHashMap, so a listener can add or remove listeners while a fire loop
	 * iterates without a ConcurrentModificationException.
	 */
	private transient Set<SgfListener> listeners;
	private transient ExceptionHandler exceptionHandler = new DefaultExceptionHandler();
	private transient ParserFactory parserFactory;

	public Sgf() {
		this(DEFAULT_BOARD_SIZE);
	}

	/**
	 * Any failure while building the first game goes to the default handler instead of
	 * propagating, because field initializers run before this body.
	 */
	public Sgf(int boardSize) {
		try {
			newGame(boardSize);
		} catch (IllegalSgfException ex) {
			exceptionHandler.handleError(ex);
		}
	}

	/**
	 * Field initializers do not run for a deserialized object, so without this line the handler
	 * would stay null.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		exceptionHandler = new DefaultExceptionHandler();
	}

	/**
	 * Order matters: initRootProperties runs after the new collection is in place so the cursor
	 * resolves against it, and modified is cleared again at the end because the KM and DT writes
	 * through setGameInfo set it, so a fresh game counts as unmodified.
	 */
	public final void newGame(int boardSize) throws IllegalPropertyException {
		fireBeforeLoad();
		GameTree gameTree = createGameTree(boardSize);
		collection = new Collection();
		collection.addGameTree(gameTree);
		file = null;
		initRootProperties();
		modified = false;
		fireChanged();

		// setGameInfo puts KM on the game-info node, which for a fresh game is its only node.
		PropertyKM km = new PropertyKM(DEFAULT_KOMI);
		setGameInfo(km);

		PropertyDT dt = new PropertyDT(currentDate());
		setGameInfo(dt);

		modified = false;
	}

	/**
	 * The SZ property is built first, and its width rather than the raw argument sizes the setup
	 * properties.
	 */
	private GameTree createGameTree(int boardSize) throws IllegalPropertyException {
		PropertySZ sz = new PropertySZ(boardSize);
		Node node = new Node();
		for (Property<?> p : createSetupProperties(sz.getWidth())) {
			node.addProperty(p);
		}
		GameTree gameTree = new GameTree();
		gameTree.addNode(node);
		return gameTree;
	}

	/**
	 * All five properties share one try block, so if one constructor throws, the later ones are
	 * skipped and the partial list is returned after a warning; a failure at FF, for example,
	 * leaves only CA.
	 */
	private List<Property<? extends PropValue>> createSetupProperties(int boardSize) {
		List<Property<? extends PropValue>> properties = new ArrayList<>();
		try {
			// CA records the platform default charset's name.
			properties.add(new PropertyCA(Charset.defaultCharset().name()));
			properties.add(new PropertyFF(FF_VERSION));
			properties.add(new PropertyGM(GameType.Go.getValue()));
			properties.add(new PropertyST(0));
			properties.add(new PropertySZ(boardSize));
		} catch (IllegalPropertyException e) {
			exceptionHandler.handleWarning(e);
		}

		return properties;
	}

	/**
	 * A new SimpleDateFormat is built on each call; the pattern gives a four-digit year, then
	 * two-digit month and day, joined by hyphens.
	 */
	private static String currentDate() {
		final String format = "yyyy-MM-dd";
		DateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
		return dateFormat.format(new Date());
	}

	/**
	 * validate runs before the field is assigned, so rejected content never replaces the
	 * collection; modified is set to true because nothing here ties the content to a file.
	 */
	private Sgf(Collection col) throws IllegalSgfException {
		fireBeforeLoad();
		col.validate();
		collection = col;
		initRootProperties();
		modified = true;
		fireChanged();
	}

	/**
	 * Null or empty input throws here, while pasteSgf only reports it to the handler; the callback
	 * passed to the parser sets modified to true.
	 */
	private Sgf(String str) {
		if (str != null && !str.isEmpty()) {
			pasteSgf(str, () -> {
				modified = true;
			});
		} else {
			throw new IllegalArgumentException("str is null or empty.");
		}
	}

	private Sgf(File file) throws IOException {
		loadFile(file, null, true);
	}

	/**
	 * A null charset falls back to the platform default in loadFileWithCallback.
	 */
	private Sgf(File file, Charset charset) throws IOException {
		loadFile(file, charset, true);
	}

	private void loadFile(File file, Charset charset, boolean validate) throws IOException {
		loadFileWithCallback(file, charset, true, null);
	}

	/**
	 * The file is stored before parsing starts. The parser gets a two-slot callback list whose
	 * first slot is null and whose second selects the first node.
	 */
	private void loadFileWithCallback(final File file, Charset charset, boolean validate, Runnable callback)
			throws IOException {
		if (file == null) {
			throw new IOException("file is null.");
		} else if (charset == null) {
			charset = Charset.defaultCharset();
		}

		fireBeforeLoad();
		this.file = file;
		List<Runnable> callbacks = new ArrayList<>();
		callbacks.add(null);
		callbacks.add(this::selectFirstNode);
		getParser().parseFile(file, charset, validate, callbacks);
	}

	/**
	 * Package-private so that loading code can call it after a collection is installed. The new
	 * cursor starts at path (0, 0), and the root writes below go through addProperty, which sets
	 * modified. wasModified undoes that, so a loaded file without SZ gains SZ[19] without being
	 * marked changed.
	 */
	final void initRootProperties() {
		final boolean wasModified = modified;
		cursor = new SgfCursor();
		getPropertyMap().clear();

		if (getProperty("FF") == null) {
			setRootProperty("FF", String.valueOf(FF_VERSION));
		}
		if (getProperty("GM") == null) {
			setRootProperty("GM", String.valueOf(GameType.Go));
		}
		if (getProperty("SZ") == null) {
			setRootProperty("SZ", String.valueOf(DEFAULT_BOARD_SIZE));
		}
		if (getProperty("ST") == null) {
			setRootProperty("ST", String.valueOf(0));
		}

		modified = wasModified;
		fireAfterLoad();
		fireTreeChanged();

		// An empty collection yields no tree, so no node event or selection follows.
		GameTree gameTree = collection.getGameTree(0);
		if (gameTree != null) {
			fireNodeAdded(gameTree.getFirstNode());
			selectFirstNode();
		}
	}

	/**
	 * Resets content and cursor without firing listener events and without touching modified or
	 * file.
	 */
	public final void clearCollection() {
		collection.getGameTrees().clear();
		cursor = new SgfCursor();
		getPropertyMap().clear();
	}

	/**
	 * Does nothing when the collection is empty or its first game has no first node.
	 */
	public void selectFirstNode() {
		if (collection.isEmpty()) {
			return;
		} else {
			GameTree g = collection.getGameTree(0);
			if (g == null) {
				return;
			} else if (g.getFirstNode() != null) {
				setCurrentNode(g.getFirstNode());
			}
		}
	}

	private void pasteString(String str) {
		pasteSgf(str, this::refreshGameInfo);
	}

	/**
	 * Problems with the input are reported to the handler rather than thrown. The file is cleared
	 * because pasted content has no backing file.
	 */
	private void pasteSgf(String str, Runnable callback) {
		if (str == null) {
			exceptionHandler.handleError(new IllegalArgumentException("paste null string"));
			return;
		} else if (str.isEmpty()) {
			exceptionHandler.handleError(new IllegalArgumentException("paste empty string"));
			return;
		}

		file = null;
		fireBeforeLoad();
		getParser().parseString(str, callback);
	}

	/**
	 * Takes effect on the next getParser call; the field is transient, so a deserialized Sgf falls
	 * back to DefaultParserFactory.
	 */
	public final void setParserFactory(ParserFactory factory) {
		this.parserFactory = factory;
	}

	/**
	 * Builds a new parser bound to this Sgf on each call.
	 */
	private SgfParser getParser() {
		if (parserFactory == null) {
			parserFactory = new DefaultParserFactory();
		}
		return parserFactory.createParser(this);
	}

	/**
	 * If setText throws, no event fires; none of these property setters changes modified.
	 */
	public final <E extends PropValue> Property<E> setPropertyText(Node node, Property<E> property, String text)
			throws IllegalPropValueException {
		property.setText(text);
		firePropertyChanged(new PropertyEvent(node, property));
		return property;
	}

	/**
	 * Differs from setPropertyValue only in calling addValue instead of setValue.
	 */
	private <E extends PropValue> Property<E> assignPropertyValue(Node node, Property<E> property, E pv) {
		property.addValue(pv);
		firePropertyChanged(new PropertyEvent(node, property));
		return property;
	}

	public final <E extends PropValue> Property<E> setPropertyValue(Node node, Property<E> property, E pv) {
		property.setValue(pv);
		firePropertyChanged(new PropertyEvent(node, property));
		return property;
	}

	public final <E extends PropValue> Property<E> setPropertyNoValue(Node node, Property<E> property) {
		property.setNoValue();
		firePropertyChanged(new PropertyEvent(node, property));
		return property;
	}

	private boolean addPropertyToCurrent(Property<?> property) {
		return addProperty(cursor.getSelectedNode(), property);
	}

	/**
	 * Null arguments are reported as errors and give false. A node that had no properties before
	 * this call is treated as newly added: listeners get nodeAdded and the node becomes the
	 * selection.
	 */
	public final boolean addProperty(Node node, Property<?> property) {
		if (property == null) {
			exceptionHandler.handleError(new IllegalArgumentException("addProperty: property is null."));
			return false;
		} else if (node == null) {
			exceptionHandler.handleError(new IllegalArgumentException("addProperty: node is null."));
			return false;
		}

		// Read before addProperty, because after that call the node is no longer in its earlier
		// state.
		boolean empty = node.isEmpty();
		node.addProperty(property);
		if (empty) { // first property of the node
			fireNodeAdded(node);
			setCurrentNode(node);
		}
		firePropertyChanged(new PropertyEvent(node, property));
		modified = true;
		return true;
	}

	private boolean removePropertyFromCurrent(String ident) {
		return removeProperty(cursor.getSelectedNode(), ident);
	}

	/**
	 * Refuses null arguments and absent idents through the handler. The event carries the removed
	 * property so listeners can see what was dropped.
	 */
	public final boolean removeProperty(Node node, String ident) {
		if (ident == null) {
			exceptionHandler.handleError(new IllegalArgumentException("removeProperty: ident is null."));
			return false;
		} else if (node == null) {
			exceptionHandler.handleError(new IllegalArgumentException("removeProperty: node is null."));
			return false;
		}

		Property<?> property = node.getProperty(ident);
		if (property == null) {
			exceptionHandler
					.handleError(new IllegalArgumentException(new StringBuilder("removeProperty: no such property - ")
							.append(ident).toString()));
			return false;
		}

		node.removeIdent(ident);
		firePropertyChanged(new PropertyEvent(node, property));
		modified = true;
		return true;
	}

	private Node createVariationNode(boolean variation) {
		return addNode(new Node(), variation);
	}

	/**
	 * Inserts relative to the selected node; variation true uses MAKE_VARIATION, otherwise INSERT.
	 */
	public final Node addNode(Node node, boolean variation) {
		return insertNode(cursor.getSelectedNode(), node, variation);
	}

	/**
	 * The strategy places the node in the tree before selection, because selectNode builds the
	 * path from the node's position, and selectPath keeps the old selection if the new path
	 * resolves to no node.
	 */
	private Node insertNode(Node current, Node node, boolean variation) {
		nodeStrategy(variation).addNode(current, node);
		modified = true;
		fireNodeAdded(node);
		setCurrentNode(node);
		return node;
	}

	private static AddNodeStrategy nodeStrategy(boolean variation) {
		final AddNodeStrategy strategy;
		if (variation) {
			strategy = AddNodeStrategy.MAKE_VARIATION;
		} else {
			strategy = AddNodeStrategy.INSERT;
		}
		return strategy;
	}

	/**
	 * Refuses a node with no tree, the first node of a top-level game because it holds the root
	 * properties, the only node of a tree that still has subtrees, and any node with no neighbour
	 * to move the focus to.
	 */
	private boolean removeNode(Node node) {
		GameTree gameTree = node.getGameTree();
		if (gameTree == null) { // no parent
			exceptionHandler.handleWarning(new IllegalOperationException("This node's parent is null."));
			return false;
		} else if (gameTree.isRoot() && node == gameTree.getFirstNode()) {
			exceptionHandler.handleWarning(new IllegalOperationException("Cannot remove the root property node."));
			return false;
		} else if (gameTree.getGameTrees().size() > 0 && gameTree.getNodeCount() == 1) {
			exceptionHandler
					.handleWarning(new IllegalOperationException("Cannot remove this node. Remove the subtrees first."));
			return false;
		}
		// The focus is chosen while the node is still in place, since nextNode needs its index.
		Node focus = nextNode(node);
		if (focus == null) {
			exceptionHandler.handleWarning(new IllegalOperationException("Cannot remove the last node."));
			return false;
		}

		gameTree.removeNode(node);

		// An emptied variation is dropped from its parent, and if that leaves the parent one
		// child, the child merges into it. For example, if parent P has variations A and B and A
		// loses its only node, A is removed and B merges into P.
		if (gameTree.getNodeCount() == 0 && !gameTree.isRoot()) {
			GameTree parent = (GameTree) gameTree.getParent();
			if (parent != null) {
				for (GameTree child : gameTree.getGameTrees()) {
					parent.addGameTree(child);
				}

				parent.removeGameTree(gameTree);
				if (parent.getGameTrees().size() == 1) {
					GameTree onlyChild = parent.getGameTrees().get(0);
					onlyChild.mergeWithParent();
				}
			}
		}

		fireNodeAdded(node);
		setCurrentNode(focus);
		modified = true;
		return true;
	}

	/**
	 * A variation is detached from its parent tree, while a top-level game is removed from the
	 * collection unless it is the last one.
	 */
	private boolean removeGameTree(GameTree gt) {
		final GameTreeParent parent = gt.getParent();
		if (parent == null) {
			exceptionHandler.handleWarning(new IllegalOperationException("This GameTree's parent is null."));
			return false;
		}

		Node focus;
		if (!gt.isRoot()) {
			focus = removeGameTreeFromParent(gt, parent);
		} else {
			int count = parent.getGameTrees().size();
			if (count == 1) {
				exceptionHandler.handleWarning(new IllegalOperationException("Cannot remove the last game."));
				return false;
			}
			focus = removeGameTreeAt(gt, parent, count);
		}

		fireNodeAdded(focus);
		setCurrentNode(focus);
		modified = true;
		return true;
	}

	/**
	 * The focus is taken before removal and merging, so it is the node where the variations
	 * branched.
	 */
	private static Node removeGameTreeFromParent(GameTree gt, final GameTreeParent parent) {
		final GameTree parentTree = (GameTree) parent;
		final Node focus = parentTree.getLastNode();
		parentTree.removeGameTree(gt);
		if (parentTree.getGameTrees().size() == 1) {
			GameTree onlyChild = parentTree.getGameTree(0);
			assert (onlyChild != null);
			onlyChild.mergeWithParent();
		}
		return focus;
	}

	/**
	 * count is the size before removal, so the last valid index afterwards is count - 2. With
	 * three games, removing index 2 gives min(2, 1) = 1, the new last game; removing index 1 gives
	 * 1, the former third game; index 0 or a missing game gives 0.
	 */
	private static Node removeGameTreeAt(GameTree gt, final GameTreeParent parent, final int count) {
		int index = parent.indexOf(gt);
		parent.removeGameTree(gt);
		int min = (index > 0) ? Math.min(index, count - 2) : 0;
		return parent.getGameTree(min).getFirstNode();
	}

	/**
	 * Appends a game to the existing collection, unlike newGame, which replaces it. The new first
	 * node is selected before KM and DT are set so that setGameInfo writes them into the new game.
	 */
	private GameTree createNewGame(int boardSize) throws IllegalPropertyException {
		GameTree gameTree = createGameTree(boardSize);
		collection.addGameTree(gameTree);
		getPropertyMap().clear();
		fireTreeChanged();
		fireNodeAdded(gameTree.getFirstNode());
		setCurrentNode(gameTree.getFirstNode());
		PropertyKM km = new PropertyKM(DEFAULT_KOMI);
		setGameInfo(km);
		PropertyDT dt = new PropertyDT(currentDate());
		setGameInfo(dt);
		modified = true;
		return gameTree;
	}

	/**
	 * Prefers the following node, then the previous one, then the last node of the parent tree.
	 * Removing index 2 of three nodes gives index 1; a single node in a top-level game gives null
	 * because its parent is not a GameTree.
	 */
	private static Node nextNode(Node node) {
		GameTree gameTree = node.getGameTree();
		if (gameTree == null) {
			return null;
		} else {
			int index = gameTree.indexOf(node);
			List<Node> tree = gameTree.getNodes();
			int size = tree.size();
			if (index < size - 1) {
				return tree.get(index + 1);
			} else if (index > 0) {
				return tree.get(index - 1); // previous
			} else if (gameTree.getParent() instanceof GameTree) {
				return ((GameTree) gameTree.getParent()).getLastNode();
			} else {
				return null;
			}
		}
	}

	/**
	 * Writes the same text toString returns, encoded with the charset from CA.
	 */
	private void saveToFile() throws IOException {
		net.calvavio.util.SgfFileWriter writer = new net.calvavio.util.SgfFileWriter(file, getCharset());
		writer.write(collection.toString());
	}

	/**
	 * Returns the live collection; edits made through it fire no events and leave modified
	 * unchanged.
	 */
	public final Collection getCollection() {
		return collection;
	}

	private void setCollection(Collection col) {
		setCollectionValidated(col, true);
	}

	/**
	 * Validation runs before beforeLoad, so rejected content leaves state untouched, fires nothing
	 * and yields false with a warning. The file is cleared after initRootProperties, and modified
	 * is set to true.
	 */
	public final boolean setCollectionValidated(Collection col, boolean validate) {
		try {
			if (validate)
				col.validate();
			fireBeforeLoad();
			collection = col;
			initRootProperties();
			file = null;
			modified = true;
			fireChanged();
			return true;
		} catch (IllegalSgfException e) {
			exceptionHandler.handleWarning(e);
			return false;
		}
	}

	public final ExceptionHandler getExceptionHandler() {
		return exceptionHandler;
	}

	public final void setExceptionHandler(ExceptionHandler handler) {
		this.exceptionHandler = handler;
	}

	/**
	 * Created on first use because the field is transient.
	 */
	private Set<SgfListener> getListeners() {
		if (listeners == null) {
			listeners = Collections.newSetFromMap(new ConcurrentHashMap<SgfListener, Boolean>());
		}
		return listeners;
	}

	/**
	 * Reads CA from the root property node of the current game and falls back to the platform
	 * default when CA is absent or not a PropertyCA.
	 */
	public final Charset getCharset() {
		PropertyCA caProperty = null;
		if (getProperty("CA") instanceof PropertyCA)
			caProperty = (PropertyCA) getProperty("CA");

		return caProperty != null ? caProperty.getCharset() : Charset.defaultCharset();
	}

	public final void setCharset(Charset charset) {
		setRootProperty("CA", charset.name());
		modified = true;
	}

	/**
	 * Charset.forName throws for an illegal, unsupported or null name; each case becomes a warning
	 * and false.
	 */
	public final boolean setCharsetByName(String name) {
		try {
			Charset charset = Charset.forName(name);
			setCharset(charset);
			return true;
		} catch (Exception e) {
			exceptionHandler.handleWarning(new IllegalArgumentException("charset " + name + " is not available."));
			return false;
		}
	}

	public final File getFile() {
		return file;
	}

	private void setFile(File file) {
		this.file = file;
	}

	/**
	 * Resolved from the cursor path on each call, so this can be null if the path no longer fits
	 * the collection.
	 */
	public final Node getCurrentNode() {
		return cursor.getSelectedNode();
	}

	/**
	 * Null is refused with a warning. Otherwise this returns true once the cursor is asked to
	 * select the node, even if selectPath keeps the old selection.
	 */
	public final boolean setCurrentNode(Node node) {
		if (node == null) {
			exceptionHandler.handleWarning(new IllegalArgumentException("setCurrentNode(null)"));
			return false;
		} else {
			cursor.selectNode(node);
			return true;
		}
	}

	public final GameTree getCurrentGameTree() {
		return cursor.getCurrentGame();
	}

	public final GameTree getParentGameTree() {
		GameTree gameTree;
		if ((gameTree = cursor.getCurrentGame()) != null) {
			return gameTree.getParentGameTree();
		} else {
			return null;
		}
	}

	/**
	 * Reads the root property node of the current game, not the game-info map, and gives null when
	 * there is no game.
	 */
	public final Property<?> getProperty(String ident) {
		Node node = cursor.getRootPropertyNode();
		if (node == null) {
			return null;
		} else {
			return node.getProperty(ident);
		}
	}

	/**
	 * The old property is removed first, so the new one replaces it. Adding goes through
	 * addProperty, which fires events and sets modified.
	 */
	private boolean setRootProperty(String ident, String value) {
		Node node = cursor.getRootPropertyNode();
		if (node == null) {
			exceptionHandler.handleError(new IllegalArgumentException("setRootProperty: no root property node"));
			return false;
		} else {
			node.removeIdent(ident);
			try {
				Property<?> property = PropertyFactory.getInstance().create(ident, value);
				addProperty(node, property);
				return true;
			} catch (IllegalPropertyException e) {
				exceptionHandler.handleError(e);
				return false;
			}
		}
	}

	/**
	 * The annotation must be a Property, or the cast throws ClassCastException.
	 */
	public final boolean setPropertyFromAnnotation(PropertyNodeAnnotation annotation) {
		Property<?> property = (Property<?>) annotation;
		return setRootProperty(property.getIdent(), property.getValueString());
	}

	/**
	 * Reads the game-info map, not the root node, and returns an empty string when the ident is
	 * absent, which getHandicap and getKomi treat as the default.
	 */
	public final String getPropertyValue(String ident) {
		Property<?> property = findProperty(ident);
		if (property == null) {
			return "";
		} else {
			return property.getValueString();
		}
	}

	/**
	 * A null ident throws here instead of going to the handler, since ConcurrentHashMap rejects
	 * null keys.
	 */
	private Property<?> findProperty(String ident) {
		if (ident == null) {
			throw new IllegalArgumentException("ident is null.");
		} else {
			return getPropertyMap().get(ident);
		}
	}

	public final boolean setGameInfo(Property<?> property) {
		return setGameInfoNotified(property, true);
	}

	/**
	 * Only PropertyTag instances count as game info. A property equal in text to the one already
	 * present changes nothing and gives false; for example, setting KM to 6.5 when the node holds
	 * KM[6.5] fires no event.
	 */
	private boolean setGameInfoNotified(Property<?> property, boolean notify) {
		if (!(property instanceof PropertyTag)) {
			exceptionHandler.handleWarning(new IllegalArgumentException(
					"setGameInfo failed. " + property + " is not a game info property."));
			return false;
		}

		Node node = getGameInfoNode();
		if (node.hasIdent(property.getIdent())) {
			Property<?> oldProperty = node.getProperty(property.getIdent());
			String oldValue = (oldProperty != null) ? oldProperty.getValueString() : "";
			String newValue = property.getValueString();
			if (oldValue.equals(newValue)) {
				return false;
			}
		}

		node.addProperty(property);
		getPropertyMap().put(property.getIdent(), property);
		firePropertyChanged(new PropertyEvent(node, property));
		fireGameInfoChanged();
		modified = true;

		return true;
	}

	/**
	 * Node and map are cleared separately, and the result reflects only the map. If the node holds
	 * the ident but the map does not, the node loses it and propertyChanged fires, yet the result
	 * is false and gameInfoChanged is not fired.
	 */
	public final boolean removeGameInfo(String ident) {
		boolean removed = false;
		Node node = getGameInfoNode();
		Property<?> property = node.getProperty(ident);

		if (property != null) {
			node.removeIdent(ident);
			modified = true;
			firePropertyChanged(new PropertyEvent(node, property));
		}

		if (getPropertyMap().remove(ident) != null) {
			removed = true;
			fireGameInfoChanged();
		}
		return removed;
	}

	private Node getGameInfoNode() {
		return cursor.getGameInfoNode();
	}

	/**
	 * Created on first use because the field is transient; ConcurrentHashMap rejects null keys and
	 * values.
	 */
	public final Map<String, Property<?>> getPropertyMap() {
		if (properties == null)
			properties = new ConcurrentHashMap<>();
		return properties;
	}

	/**
	 * Rebuilds the map by walking from the start of the selected node's path to the node itself,
	 * so for a repeated ident the node nearest the selection wins. TM is collected even though it
	 * is not of type GAME_INFO.
	 */
	private void refreshGameInfo() {
		Node node = cursor.getSelectedNode();
		if (node == null)
			node = cursor.getCurrentGame().getFirstNode();

		if (node != null) {
			final List<Node> path = node.getPath();
			Map<String, Property<?>> propertyMap = getPropertyMap();
			propertyMap.clear();

			for (Node pathElem : path) {
				for (Property<?> p : pathElem) {
					if (p.getType() == PropertyType.GAME_INFO || p.getIdent().equals("TM")) {
						propertyMap.put(p.getIdent(), p);
					}
				}
			}

			this.fireGameInfoChanged();
		}
	}

	private SgfTreePath getCursorPath() {
		return cursor.getPath();
	}

	private void setCursorPath(SgfTreePath path) {
		cursor.selectPath(path);
	}

	@Deprecated
	private String toStringDeprecated() {
		return this.collection.toString();
	}

	/**
	 * Each game appends its lines in the collection's iteration order.
	 */
	private List<String> collectGameLines() {
		List<String> lines = new ArrayList<String>();
		for (GameTree g : collection) {
			g.appendLines(lines);
		}
		return lines;
	}

	/**
	 * Returns the SGF text of the whole collection.
	 */
	@Override
	public String toString() {
		return this.collection.toString();
	}

	private boolean isModified() {
		return modified;
	}

	/**
	 * Lets callers reset the flag, for example after writing the file.
	 */
	public final void setModified(boolean value) {
		this.modified = value;
	}

	/**
	 * AB is removed first. If the table supplies stones for the current board size, they are added
	 * through addProperty. If the table gives nothing and an AB was present, propertyChanged fires
	 * for the old property to announce its removal and the result is true; with neither, the
	 * result is false.
	 */
	private boolean setHandicapStones(int handicap) throws UnsupportedHandicapException {
		Node node = cursor.getRootPropertyNode();
		Property<?> oldProperty = node.getProperty("AB");
		boolean editedProperty = false;
		node.removeIdent("AB");

		PropertyAB ab;
		HandicapTable table = HandicapTable.getInstance();
		if ((ab = table.getHandicapStones(getBoardSize(), handicap, true)) != null) {
			editedProperty = (addProperty(node, ab));
		} else if (oldProperty != null) {
			editedProperty = true;
			firePropertyChanged(new PropertyEvent(node, oldProperty));
		}
		return editedProperty;
	}

	/**
	 * Follows the same steps as setHandicapStones.
	 */
	private boolean setHandicap(int handicap, boolean isBlack) throws UnsupportedHandicapException {
		Node node = cursor.getRootPropertyNode();
		Property<?> oldProperty = node.getProperty("AB");
		boolean editedProperty = false;
		node.removeIdent("AB");

		PropertyAB ab;
		HandicapTable table = HandicapTable.getInstance();
		if ((ab = table.getHandicapStones(getBoardSize(), handicap, true)) != null) {
			editedProperty = (addProperty(node, ab));
		} else if (oldProperty != null) {
			editedProperty = true;
			firePropertyChanged(new PropertyEvent(node, oldProperty));
		}
		return editedProperty;
	}

	/**
	 * A missing or mistyped SZ is logged, and SZ[19] is written at the root, which fires events
	 * and sets modified. 19 is returned if no root node exists to hold it.
	 */
	public final int getBoardSize() {
		PropertySZ sz = null;
		if (getProperty("SZ") instanceof PropertySZ)
			sz = (PropertySZ) getProperty("SZ");
		if (sz == null) {
			exceptionHandler.log(Level.WARNING, "SZ[] is null.", null);
			setRootProperty("SZ", String.valueOf(DEFAULT_BOARD_SIZE));
			sz = (PropertySZ) getProperty("SZ");
		}
		return sz != null ? sz.getWidth() : DEFAULT_BOARD_SIZE;
	}

	/**
	 * A missing HA gives 0, and unparsable text such as "abc" gives a warning and 0.
	 */
	private int getHandicap() {
		int n = 0;
		try {
			String str = getPropertyValue("HA");
			if (!str.isEmpty())
				n = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			exceptionHandler.handleWarning(e);
		}
		return n;
	}

	/**
	 * The same pattern as getHandicap: "6.5" parses to 6.5, and an empty or bad value gives 0.0.
	 */
	private double getKomi() {
		double km = 0.0;
		try {
			String str = getPropertyValue("KM");
			if (!str.isEmpty()) {
				km = Double.parseDouble(str);
			}
		} catch (NumberFormatException e) {
			exceptionHandler.handleWarning(e);
		}
		return km;
	}

	/**
	 * Returns the ST number from the root, or 0 when ST is absent or not a PropertyST.
	 */
	public final int getStyle() {
		final PropertyST property;
		return (property = getProperty("ST") instanceof PropertyST ? (PropertyST) getProperty("ST") : null) == null ? 0
				: property.getNumber();
	}

	/**
	 * On success, nodeChanged fires with the selected node as both the old and the new node.
	 */
	private boolean setStyle(int style) {
		boolean success = setRootProperty("ST", String.valueOf(style));
		if (success)
			fireNodeChanged(cursor.getSelectedNode(), cursor.getSelectedNode());
		return success;
	}

	/**
	 * Follows the first subtree at each level, starting from game 0, and returns the last node
	 * reached; an empty collection gives null.
	 */
	private Node getLastNode() {
		GameTree gameTree = collection.getGameTree(0);
		Node node = null;
		while (gameTree != null) {
			node = gameTree.getLastNode();
			gameTree = gameTree.getGameTree(0);
		}
		return node;
	}

	/**
	 * A node without B passes only if it has no previous node and HA is at least 2. A handicap-3
	 * root without B therefore counts as valid, and any node with B passes.
	 */
	private boolean isNodeInvalid(Node node) {
		if (node == null) {
			logger.warning("Node is null.");
			return true;
		} else if (!node.hasIdent("B") && (node.getPrevious() != null || getHandicap() < 2)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Inner class, so owner is always the enclosing Sgf. path is the current selection, and
	 * selectedPath is the last path accepted by selectPath, used to detect a switch between games.
	 */
	private class SgfCursor implements Serializable {

		private static final long serialVersionUID = 1L;
		private Sgf owner;
		private SgfTreePath path, selectedPath;
		/**
		 * These fields are transient. gameInfoNode caches the game info node and is recomputed on
		 * demand when it is null.
		 */
		private transient Node gameInfoNode, lastGameInfoNode;

		/**
		 * selectedPath starts null, so the first selectPath call is never skipped as a repeat.
		 */
		SgfCursor() {
			owner = Sgf.this;
			path = new SgfTreePath(0, 0);
		}

		/**
		 * Supplies the game whose first node serves as the root property node.
		 */
		private GameTree getGame() {
			return path.getGame(owner.collection);
		}

		final GameTree getCurrentGame() {
			return path.getGameTree(owner.collection);
		}

		final Node getSelectedNode() {
			return path.getNode(owner.collection);
		}

		/**
		 * Computed lazily and cached until updateGameInfoNode runs again. It throws
		 * IllegalStateException when no game or no selected node exists, so setGameInfo and
		 * removeGameInfo need a selection.
		 */
		final Node getGameInfoNode() {
			if (gameInfoNode == null && getGame() != null) {
				updateGameInfoNode();
			}

			if (gameInfoNode == null)
				throw new IllegalStateException("cannot set game info node.");
			else
				return gameInfoNode;
		}

		/**
		 * The owner's map is rebuilt only when the found node differs from the last one, so
		 * repeated lookups that land on the same node cost nothing.
		 */
		private void updateGameInfoNode() {
			gameInfoNode = findGameInfoNode();
			if (gameInfoNode != null) {
				if (gameInfoNode == lastGameInfoNode) {
					// do nothing
				} else {
					lastGameInfoNode = gameInfoNode;
					owner.refreshGameInfo();
				}
			}
		}

		/**
		 * Walks the selected node's path from its end toward its start and stops at the first
		 * annotated node. If none is annotated, the loop ends on the path's first element; with
		 * path [root, a, b] and an annotation only on a, the result is a, and with no annotation
		 * it is root.
		 */
		private Node findGameInfoNode() {
			Node selectedNode = getSelectedNode();
			if (selectedNode == null) {
				return null;
			} else if (selectedNode.hasAnnotation()) {
				return selectedNode;
			} else {
				Node node = selectedNode, pathNode;
				LinkedList<Node> path = new LinkedList<>(selectedNode.getPath());
				while ((pathNode = path.pollLast()) != null) {
					if ((node = pathNode).hasAnnotation())
						break;
				}
				return node;
			}
		}

		final Node getRootPropertyNode() {
			final GameTree g = getGame();
			return g != null ? g.getFirstNode() : null;
		}

		final void selectNode(Node node) {
			selectPath(new SgfTreePath(node));
		}

		/**
		 * A repeat of the last accepted path returns at once without events.
		 */
		final void selectPath(SgfTreePath path) {
			if (path == null) {
				logger.warning("path is null.");
			} else if (path.equals(selectedPath)) {
				return;
			}

			final SgfTreePath oldPath = this.path;
			final Node oldNode = getSelectedNode();
			this.path = path;
			final Node newNode = getSelectedNode();

			// A path that resolves to no node is rolled back and fires nothing.
			if (newNode == null) {
				logger.severe("NullPointerException at setSelectedPath " + path);
				this.path = oldPath;
				return;
			}

			owner.fireNodeChanged(oldNode, newNode);

			// Skipped on the first selection, because there is then no earlier game to compare
			// against.
			if (selectedPath != null) {
				final GameTree lastGameTree = selectedPath.getGame(owner.collection);
				final GameTree gameTree = this.getCurrentGame();
				if (gameTree != lastGameTree) {
					refreshGameInfo();
				}
			}

			if (newNode.hasAnnotation())
				owner.refreshGameInfo();
			// Recorded last, so the comparison in refreshGameInfo still sees the previous
			// selection.
			selectedPath = path;
		}

		final SgfTreePath getPath() {
			return path;
		}

		/**
		 * Called only after selectedPath has been checked as non-null. treeChanged fires only when
		 * the root node differs from the previous game's, and the game-info node is then
		 * recomputed.
		 */
		private void refreshGameInfo() {
			final Node root = this.getRootPropertyNode();
			final GameTree oldGameTree = selectedPath.getGame(owner.collection);
			Node oldRoot = oldGameTree != null ? oldGameTree.getFirstNode() : null;

			if (root != oldRoot) {
				owner.fireTreeChanged();
			}
			updateGameInfoNode();
		}
	}

	/**
	 * Sends messages to this class's logger; a call with no cause and a null or empty message logs
	 * nothing.
	 */
	private static class DefaultExceptionHandler extends AbstractExceptionHandler {

		@Override
		public final void log(Level logLevel, String message, Throwable cause) {
			if (cause != null) {
				logger.log(logLevel, message, cause);
			} else if (message != null && !message.isEmpty()) {
				logger.log(logLevel, message);
			}
		}
	}

	/**
	 * Held in a set, so adding the same listener twice keeps one entry.
	 */
	public final void addListener(SgfListener listener) {
		getListeners().add(listener);
	}

	private void removeListener(SgfListener listener) {
		getListeners().remove(listener);
	}

	private void clearListeners() {
		getListeners().clear();
	}

	private void fireBeforeLoad() {
		for (SgfListener listener : this.getListeners()) {
			listener.beforeLoad();
		}
	}

	private void fireAfterLoad() {
		for (SgfListener listener : this.getListeners()) {
			listener.afterLoad();
		}
	}

	/**
	 * Package-private; percent is passed to each listener unchanged.
	 */
	final void fireLoadProgress(int percent) {
		for (SgfListener listener : this.getListeners()) {
			listener.loadProgress(percent);
		}
	}

	public final void fireChanged() {
		for (SgfListener listener : this.getListeners()) {
			listener.sgfChanged();
		}
	}

	private void fireTreeChanged() {
		for (SgfListener listener : this.getListeners()) {
			listener.treeChanged();
		}
	}

	private void fireGameInfoChanged() {
		for (SgfListener listener : this.getListeners()) {
			listener.gameInfoChanged();
		}
	}

	/**
	 * Nothing fires when newNode is null; oldNode may be null, for example when nothing was
	 * selected before.
	 */
	private void fireNodeChanged(Node oldNode, Node newNode) {
		if (newNode != null) {
			NodeEvent e = new NodeEvent(oldNode, newNode);
			for (SgfListener listener : this.getListeners()) {
				listener.nodeChanged(e);
			}
		}
	}

	private void fireNodeAdded(Node newNode) {
		for (SgfListener listener : this.getListeners()) {
			listener.nodeAdded();
		}
	}

	private void firePropertyChanged(PropertyEvent e) {
		for (SgfListener listener : this.getListeners()) {
			listener.propertyChanged(e);
		}
	}
}
