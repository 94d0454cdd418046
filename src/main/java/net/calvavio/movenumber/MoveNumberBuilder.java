package net.calvavio.movenumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.calvavio.board.NodePath;
import net.calvavio.sgf.property.AbstractPropertyMove;
import net.calvavio.sgf.property.Property;

/**
 * Numbers the moves (B and W properties, passes included) along a node path, so a variation
 * continues the numbering of the line it branches from. Results are cached by path.
 */
public final class MoveNumberBuilder {

	private final Map<NodePath, List<MoveNumber>> cache = new ConcurrentHashMap<>();

	/**
	 * @param path the path from the root to a node
	 * @return the moves of the path in order, numbered from 1
	 */
	public synchronized List<MoveNumber> getMoveNumbers(final NodePath path) {
		// Walk back to the nearest cached path, then number forward from there.
		final LinkedList<NodePath> toBuild = new LinkedList<>();
		NodePath p = path;
		while (p != null && !cache.containsKey(p)) {
			toBuild.addFirst(p);
			p = p.getPrevious();
		}
		List<MoveNumber> numbers = p == null ? Collections.<MoveNumber>emptyList() : cache.get(p);
		for (NodePath next : toBuild) {
			final List<MoveNumber> list = new ArrayList<>(numbers);
			int number = list.isEmpty() ? 0 : list.get(list.size() - 1).getNumber();
			for (Property<?> property : next.getLast()) {
				if (property instanceof AbstractPropertyMove) {
					number++;
					list.add(new MoveNumber(number, ((AbstractPropertyMove) property).getPoint()));
				}
			}
			cache.put(next, list);
			numbers = list;
		}
		return numbers;
	}

	/** Drops every cached result. */
	public synchronized void clear() {
		cache.clear();
	}
}
