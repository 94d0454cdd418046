package net.calvavio.board;

import java.util.LinkedHashSet;
import java.util.Set;

import net.calvavio.gtp.GameListener;
import net.calvavio.gtp.GtpCommand;
import net.calvavio.gtp.GtpResponse;
import net.calvavio.sgf.Node;
import net.calvavio.sgf.property.BoardMarkable;
import net.calvavio.sgf.property.Property;
import net.calvavio.sgf.property.PropertyDD;

/**
 * Helper class responsible for collecting markup objects to render on the
 * go board.
 *
 * {@code PropertyDD} markups are accumulated along the node path; an
 * empty {@code PropertyDD} clears the ones collected so far.
 */
public class MarkupsBuilder implements GameListener {

	/** Switch on/off. */
	private boolean doubleDotsEnabled;

	/** Collected {@code PropertyDD} properties. */
	private Set<PropertyDD> doubleDotProps;

	/**
	 * Creates a builder that collects {@code PropertyDD} markups.
	 *
	 * @param enableDoubleDots not used; collecting is always switched on
	 */
	public MarkupsBuilder(boolean enableDoubleDots) {
		super();
		doubleDotsEnabled = true;
		doubleDotProps = new LinkedHashSet<PropertyDD>();
	}

	/**
	 * Collects all visible (markup) properties for the current node.
	 *
	 * @param path the current node path
	 * @return the collected markup objects
	 */
	public final synchronized Set<BoardMarkable> collectMarkups(
			final NodePath path) {
		// Insertion order is kept, with last-node markups first and then the accumulated
		// PropertyDD ones. Equal markups appear only once.
		Set<BoardMarkable> markups = new LinkedHashSet<BoardMarkable>();

		// Collect other visible properties (non-DD markup only).
		//
		// Note: we only collect markups for the last node of the path.
		// Direct descendant branch markups are NOT collected!
		//
		for (Property p : path.getLast()) {
			// PropertyDD is left out here because it is gathered over the whole path below, where
			// an empty one resets the list.
			if ((p instanceof BoardMarkable)
					&& !(p instanceof PropertyDD)) {

				markups.add((BoardMarkable) p);
			}
		}

		// Add any unmasked property value holders.
		//
		if (doubleDotsEnabled) {
			// The list is rebuilt from scratch on every call, so the result depends only on the
			// path passed in.
			collectDoubleDots(path);

			for (PropertyDD pdd : doubleDotProps) {
				markups.add(pdd);
			}
		}

		return markups;
	}

	/**
	 * Collects any short-term markup objects stored in nodes that could be
	 * hidden during display.
	 *
	 * @param path the current node path
	 */
	private void collectDoubleDots(final NodePath path) {
		doubleDotProps.clear();

		for (Node n : path) {
			PropertyDD doubleDotProp
					= (PropertyDD) n.getPropertyOfType(PropertyDD.class);

			if (null != doubleDotProp) {

				// For example, DD on nodes 1 and 2, an empty DD on node 4 and DD on node 6 gives
				// only node 6's markups.
				if (doubleDotProp.isEmpty()) {
					// Empty property resets the collected markups
					doubleDotProps.clear();
				} else {
					doubleDotProps.add(doubleDotProp);
				}
			}
		}
	}

	/**
	 * Clears any remaining markup objects that may be visible on the board and
	 * the subsequent markups of the same sequence from previous moves.
	 */
	public final void clearDoubleDots() {
		if (doubleDotsEnabled) {
			doubleDotProps.clear();
		}
	}


    /**
     * Default constructor.
     */
	public MarkupsBuilder() {
		// This leaves doubleDotsEnabled false and doubleDotProps null. Every use of the set is
		// guarded by that flag, so it is never touched.
		super();
	}

	/* LISTENER METHODS */

	@Override
	public void showMessage(String text) {
		System.out.println(text);
	}

	@Override
	public void commandExecuted(boolean fromBlack, String command, String response) {
		GtpCommand cmd = GtpCommand.parse(command);
		GtpResponse resp = GtpResponse.parse(response);
		// Prints which side sent the command, then the parsed command and response.
		System.out.println(fromBlack ? "[Black]" : "[White]");
		System.out.println(cmd.toString());
		System.out.println(resp.toString());
	}

	@Override
	public void setBlackName(String name) {
		System.out.println("setBlackName: " + name);
	}

	@Override
	public void setWhiteName(String name) {
		System.out.println("setWhiteName: " + name);
	}

	@Override
	public void setupStarted() {
		System.out.println("Setup started.");
	}

	@Override
	public void setupFinished() {
		System.out.println("Setup finished.");
	}

}
