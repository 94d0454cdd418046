package net.calvavio.clickhandler;

import java.util.ArrayList;
import java.util.List;

import net.calvavio.board.GobanModel;
import net.calvavio.board.NodePath;
import net.calvavio.sgf.Node;
import net.calvavio.sgf.Point;
import net.calvavio.sgf.Sgf;
import net.calvavio.sgf.exception.IllegalMoveException;
import net.calvavio.sgf.exception.OutOfBoardSizeException;
import net.calvavio.sgf.property.IllegalPropertyException;
import net.calvavio.sgf.property.Property;
import net.calvavio.sgf.property.PropertyFactory;
import net.calvavio.sgf.property.value.Color;
import net.calvavio.sgf.property.value.IllegalPropValueException;
import net.calvavio.sgf.property.value.PropValue;
import net.calvavio.sgf.property.value.PropValuePoint;
import net.calvavio.sgf.property.value.PropValuePointPoint;

/**
 * Base of the click handlers, with the editing of a node's property value by value. Edits go
 * through the Sgf, so its listeners see them, and errors go to its exception handler.
 */
public abstract class AbstractClickHandler implements ClickHandler {

	@Override
	public boolean isTerritoryMode() {
		return false;
	}

	/**
	 * Returns the text this handler writes at a point, or null when it writes none.
	 */
	protected String getLabel() {
		return null;
	}

	@Override
	public boolean isActive() {
		return true;
	}

	/**
	 * True for a plain click: press and release on the same point.
	 */
	protected static boolean isClick(final Point pressPoint, final Point releasePoint) {
		return pressPoint != null && pressPoint.equals(releasePoint);
	}

	/**
	 * Returns the SGF text of the point, such as "dd".
	 */
	protected static String toText(final Point point) throws IllegalPropValueException {
		return new PropValuePoint(point.x, point.y).getValue();
	}

	/**
	 * Returns the plain texts of the node's values of the ident; with expand, a compressed point
	 * list such as "aa:bb" gives each of its points.
	 */
	protected static List<String> getValues(final Node node, final String ident,
			final boolean expand) {
		final List<String> texts = new ArrayList<>();
		final Property<? extends PropValue> property = node.getProperty(ident);
		if (property == null) {
			return texts;
		}
		for (PropValue value : property) {
			if (expand && value instanceof PropValuePointPoint) {
				for (PropValuePoint p : ((PropValuePointPoint) value).getPoints()) {
					texts.add(p.getValue());
				}
			} else {
				texts.add(value.getValue());
			}
		}
		return texts;
	}

	/**
	 * Replaces the node's property of the ident by one holding the texts; no text removes it.
	 */
	protected static void setValues(final Sgf sgf, final Node node, final String ident,
			final List<String> texts) throws IllegalPropertyException {
		if (texts.isEmpty()) {
			if (node.hasIdent(ident)) {
				sgf.removeProperty(node, ident);
			}
			return;
		}
		final Property<? extends PropValue> property =
				PropertyFactory.getInstance().create(ident, texts.get(0));
		for (String text : texts.subList(1, texts.size())) {
			property.addText(text);
		}
		sgf.addProperty(node, property);
	}

	/**
	 * Takes the point out of the node's property of the ident when it is there, or else adds it
	 * and takes it out of the other idents, which may not share a point with it.
	 */
	protected static void togglePoint(final Sgf sgf, final Node node, final String ident,
			final Point point, final String... others) {
		try {
			final String text = toText(point);
			final List<String> texts = getValues(node, ident, true);
			if (!texts.remove(text)) {
				texts.add(text);
				for (String other : others) {
					final List<String> otherTexts = getValues(node, other, true);
					if (otherTexts.remove(text)) {
						setValues(sgf, node, other, otherTexts);
					}
				}
			}
			setValues(sgf, node, ident, texts);
		} catch (IllegalPropertyException ex) {
			sgf.getExceptionHandler().handleError(ex);
		}
	}

	/**
	 * Adds the line (or arrow) from one point to the other to the node's property of the ident,
	 * or takes it away when the node holds it; for an undirected line the reverse is the same line.
	 * A line needs two different points.
	 */
	protected static void toggleLine(final Sgf sgf, final Node node, final String ident,
			final Point from, final Point to, final boolean undirected) {
		if (from == null || to == null || from.equals(to)) {
			return;
		}
		try {
			final String text = toText(from) + ":" + toText(to);
			final List<String> texts = getValues(node, ident, false);
			if (!texts.remove(text)
					&& !(undirected && texts.remove(toText(to) + ":" + toText(from)))) {
				texts.add(text);
			}
			setValues(sgf, node, ident, texts);
		} catch (IllegalPropertyException ex) {
			sgf.getExceptionHandler().handleError(ex);
		}
	}

	/**
	 * Plays a move of the colour at the point after the node, as a variation when the node
	 * already has a continuation. Unless allowIllegalMove, a move the model's rules refuse after
	 * the node (occupied point, suicide, ko) is not played; without a model it is played unchecked.
	 */
	protected static void playMove(final Sgf sgf, final Node node, final Point point,
			final Color color, final GobanModel model, final boolean allowIllegalMove) {
		try {
			final Node move = new Node();
			move.addProperty(PropertyFactory.getInstance()
					.create(color == Color.BLACK ? "B" : "W", toText(point)));
			if (!allowIllegalMove && model != null) {
				final List<Node> path = new ArrayList<>(node.getPath());
				path.add(move);
				model.getGameLogic().getEvent(new NodePath(path));
			}
			sgf.setCurrentNode(node);
			sgf.addNode(move, true);
		} catch (IllegalMoveException ex) {
			sgf.getExceptionHandler().handleWarning(ex);
		} catch (IllegalPropertyException | OutOfBoardSizeException ex) {
			sgf.getExceptionHandler().handleError(ex);
		}
	}
}
