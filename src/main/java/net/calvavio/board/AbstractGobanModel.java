/*
 * Keeps an Sgf document, a game-logic service and registered GobanModelListeners in step. The
 * constructor takes the Sgf's parser factory and exception handler from the context.
 * attachListener must run before any SGF callback reaches the inner SgfSyncListener. Loading goes
 * through beforeLoad (clears the service and lowers active and synced), then afterLoad (raises
 * active and refreshes the size), then startGame (raises synced and replays the current node).
 * Only with both flags raised are nodes turned into a NodePath, evaluated by the service and fired
 * as a GobanModelEvent; getEvent returns the latest one fired.
 */
package net.calvavio.board;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.calvavio.sgf.Node;
import net.calvavio.sgf.NodeEvent;
import net.calvavio.sgf.Sgf;
import net.calvavio.sgf.SgfListener;
import net.calvavio.sgf.exception.IllegalMoveException;
import net.calvavio.sgf.exception.OutOfBoardSizeException;
import net.calvavio.sgf.property.PropertyEvent;
import net.calvavio.sgf.property.PropertyST;
import net.calvavio.sgf.property.PropertyTag;

/** 盤面モデル(GameTreeとCursorのペアを担当する */
public abstract class AbstractGobanModel implements GobanModel {

	private final static Logger LOG = Logger
			.getLogger(AbstractGobanModel.class.getName());

	private final List<GobanModelListener> listeners;

	/** SGF解析および編集用 */
	private final Sgf sgf;

	/** ゲーム情報 */
	private final GameInfoBean gameInfo;

	/** 最後にリスナーに送信された{@link GobanModelEvent} */
	private GobanModelEvent lastEvent;

	/**
	 * Starts at 0, so the first size read from the SGF differs, and setBoardSize updates the
	 * service and notifies listeners.
	 */
	private int boardSize = 0;

	/** SGFを監視してSGF側から変更があった場合に適宜イベントを発生させる */
	private final SgfSyncListener sgfListener;

	private final GobanContext factory;

	private final GobanModelService gameLogic;

	/** SGFの変更に対応するか？ */
	public boolean active, synced;

	/**
	 * Each context getter is called once here. With GobanFactory every getService call builds a
	 * new GobanModelImpl, so this instance is the one the model keeps using.
	 */
	protected AbstractGobanModel(GobanContext factory) {
		this.factory = factory;
		listeners = new ArrayList<>();
		sgf = new Sgf();
		sgf.setParserFactory(factory.getTree());
		sgf.setExceptionHandler(factory.getCursor());
		gameLogic = factory.getService();
		sgfListener = new SgfSyncListener();
		gameInfo = new GameInfoBean();
	}

	/**
	 * Until this runs the inner listener is not registered, so loads, node changes and property
	 * edits in the Sgf go unnoticed.
	 */
	@Override
	public final void attachListener() {
		sgf.addListener(sgfListener);
	}

	@Override
	public final void onBoardReset() {
	}

	@Override
	public final Sgf getSgf() {
		return sgf;
	}

	@Override
	public final GobanModelEvent getEvent() {
		return lastEvent;
	}

	private Charset getCharset() {
		return sgf.getCharset();
	}

	private void setCharset(final Charset charset) {
		sgf.setCharset(charset);
	}

	@Override
	public final GameInfoBean getGameInfo() {
		return gameInfo;
	}

	@Override
	public final int getBoardSize() {
		return boardSize;
	}

	/**
	 * Acts only on a real change. Going from 0 to 19 updates the service first, then listeners
	 * receive (0, 19); a second call with 19 does nothing.
	 */
	private void setBoardSize(int boardSize) {
		if (this.boardSize != boardSize) {
			int oldBoardSize = this.boardSize;
			this.boardSize = boardSize;
			gameLogic.setBoardSize(boardSize);
			for (GobanModelListener listener : listeners) {
				listener.onBoardSizeChanged(oldBoardSize, boardSize);
			}
		}
	}

	private GobanContext getFactory() {
		return factory;
	}

	@Override
	public final void applyNodes(NodePath nodes)
			throws IllegalMoveException, OutOfBoardSizeException {
		// The event computed by the service is discarded here, so no listener is told and
		// lastEvent keeps its previous value.
		gameLogic.getEvent(nodes);
	}

	@Override
	public final void addListener(final GobanModelListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public final void removeListener(final GobanModelListener listener) {
		listeners.remove(listener);
	}

	@Override
	public final void fireLoaded() {
		for (GobanModelListener listener : listeners) {
			listener.onLoaded();
		}
	}

	@Override
	public final void fireProgress(int progress) {
		for (GobanModelListener listener : listeners) {
			listener.onProgress(progress);
		}
	}

	@Override
	public final void fireBoardChanged() {
		for (GobanModelListener listener : listeners) {
			listener.onBoardChanged();
		}
	}

	@Override
	public final void fireBoardSizeChanged(int oldBoardSize, int boardSize) {
		for (GobanModelListener listener : listeners) {
			listener.onBoardSizeChanged(oldBoardSize, boardSize);
		}
	}

	@Override
	public final void fireSaved(int progress) {
		for (GobanModelListener listener : listeners) {
			listener.onSaved(progress);
		}
	}

	@Override
	public final void startGame() {
		// synced is set before showNode because showNode returns early unless both flags hold. If
		// afterLoad has not run yet, nothing is replayed and only onGameStarted goes out.
		synced = true;
		// 現在のSGFの状態に同期
		sgfListener.showNode(sgf.getCurrentNode(), true);
		for (GobanModelListener l : listeners) {
			l.onGameStarted();
		}
	}

	@Override
	public final void fireNodeChanged(Node oldNode, Node node) {
		for (GobanModelListener listener : listeners) {
			listener.onNodeChanged(oldNode, node);
		}
	}

	@Override
	public final void fireEvent(GobanModelEvent gme) {
		lastEvent = gme;
		for (GobanModelListener listener : listeners) {
			listener.onModelEvent(gme);
		}
	}

	@Override
	public final void fireStyleChanged(final int oldStyle, final int style) {
		for (GobanModelListener listener : listeners) {
			listener.onStyleChanged(oldStyle, style);
		}
	}

	@Override
	public final GobanModelService getGameLogic() {
		return gameLogic;
	}

	/** 対局開始を通知 */
	protected abstract void onStart();

	/** 対局終了を通知 */
	protected abstract void onStop();

	/**
	 * Bridges Sgf callbacks into this model, remembering the last node, the last applied node text
	 * and the last style to filter repeats.
	 */
	final class SgfSyncListener implements SgfListener {

		private Node lastNode;
		private String lastText;
		/**
		 * Starts at 0, the same value used when no ST property exists, so such a game fires no
		 * style change.
		 */
		private volatile int lastStyle;

		private SgfSyncListener() {
		}

		/** {@inheritDoc} */
		@Override
		public final void beforeLoad() {
			// TODO:マルチスレッド
			gameLogic.clear();
			// While parsing, active and synced are both false, so node and property events are
			// recorded but not applied to the board. afterLoad sets active and startGame sets
			// synced.
			active = false;
			// SGF解析開始
			synced = false;
			fireLoaded();
		}

		/** {@inheritDoc} */
		@Override
		public final void loadProgress(int progress) {
			fireProgress(progress);
		}

		/** {@inheritDoc} */
		@Override
		public final void afterLoad() {
			active = true;
			refreshBoardSize();
			// SGF解析終了
			fireBoardChanged();
		}

		/** {@inheritDoc} */
		@Override
		public final void sgfChanged() {
			// SGFの読み込み、置き換え時
			refreshBoardSize();
		}

		/** {@inheritDoc} */
		@Override
		public final void gameInfoChanged() {
			// ゲーム情報またはヘッダーが更新された時点でゲーム情報をSGF側から更新
			gameInfo.onGameChanged();
			refreshBoardSize();
			// Only a PropertyST under ST counts; absence or another type gives style 0. Going from
			// no ST to ST[2] fires (0, 2) and then stores 2.
			PropertyST st = null;
			if (sgf.getProperty("ST") instanceof PropertyST) {
				st = (PropertyST) sgf.getProperty("ST");
			}
			final int style = st == null ? 0 : st.getNumber();
			if (lastStyle != style) {
				fireStyleChanged(lastStyle, style);
				lastStyle = style;
			}
		}

		/** SGFの盤サイズをモデルに反映 */
		private void refreshBoardSize() {
			setBoardSize(sgf.getBoardSize());
		}

		/** {@inheritDoc} */
		@Override
		public final void treeChanged() {
			gameInfo.setGameInfoMap(sgf.getPropertyMap());
		}

		/** {@inheritDoc} */
		@Override
		public final void nodeChanged(final NodeEvent e) {
			// Nodes without a game tree are logged and ignored, leaving lastNode as it was.
			if (e.getNewNode().getGameTree() == null) {
				LOG.warning("node parent is null.");
				return;
			}
			final Node oldNode = lastNode;
			// lastNode moves even when not active or synced, so the old node handed to listeners
			// later is the last one seen, not the last one shown.
			lastNode = e.getNewNode();
			// 盤の同期
			if (active && synced) {
				// The model event is fired inside showNode before onNodeChanged. onNodeChanged
				// still fires when showNode skips a node whose text is unchanged.
				showNode(lastNode, true);
				fireNodeChanged(oldNode, lastNode);
			}
		}

		/** {@inheritDoc} */
		@Override
		public final void nodeAdded() {
			// リセット時
			showNode(sgf.getCurrentNode(), true);
		}

		/** {@inheritDoc} */
		@Override
		public final void propertyChanged(final PropertyEvent e) {
			// Tag properties are skipped. Any other edit re-shows the node that carries it, which
			// need not be the current node.
			if (!(e.getProperty() instanceof PropertyTag)) {
				// プロパティ更新時
				showNode(e.getNode(), true);
			}
		}

		/**
		 * Does nothing when not both active and synced, on a null or empty node, or when the
		 * node's toString matches the last applied text. Otherwise applyNode is called, always
		 * with notify true.
		 */
		public final void showNode(Node node, boolean notify) {
			if (active && synced) {
				if (node == null || node.isEmpty()) {
					return;
				}
				if (node.toString().equals(lastText)) {
					return;
				}
				// Recorded before applying, so a node whose move fails is not retried until its
				// text changes.
				lastText = node.toString();
				// SGFでの編集によって変更されたノードを適用
				applyNode(node, true);
			}
		}

		/**
		 * Builds a NodePath from the node and lets the service compute the event. An
		 * IllegalMoveException is logged as a warning and any other exception as severe; in either
		 * case nothing is fired and lastEvent stays as it was.
		 */
		private void applyNode(final Node node, final boolean notify) {
			final NodePath nodes;
			try {
				nodes = new NodePath(node);
				final GobanModelEvent gme = getGameLogic().getEvent(nodes);
				if (notify) {
					fireEvent(gme);
				}
			} catch (IllegalMoveException ex) {
				LOG.warning("IllegalMove: " + ex.getMessage());
			} catch (Exception ex) {
				LOG.log(Level.SEVERE, null, ex);
			}
		}
	}
}
