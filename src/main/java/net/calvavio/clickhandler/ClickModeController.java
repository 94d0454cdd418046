/*
 * Tracks which click handler a goban view should use and reports each mode change to
 * PropertyChangeListeners under the PROP_ names. The black and white turn handlers, the label
 * handler and the read-only handler live as long as the controller, while each marker or
 * stone-editing mode builds a fresh handler whenever it is switched on. Every mode query is an
 * instanceof test on the single currentHandler field, so selecting one mode ends any other. A
 * ModelListener on the GobanModel moves between black's and white's handler as the side to move
 * changes, but only while a turn handler is current. The class also holds a key, point and node
 * triple with value equality, and a static helper that chooses a GTP engine class from an
 * executable name.
 */
package net.calvavio.clickhandler;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Objects;
import java.util.logging.Logger;

import net.calvavio.board.GobanModel;
import net.calvavio.board.GobanModelAdapter;
import net.calvavio.board.GobanModelEvent;
import net.calvavio.gtp.engine.AqEngine;
import net.calvavio.gtp.engine.FuegoEngine;
import net.calvavio.gtp.engine.GnuGoEngine;
import net.calvavio.gtp.engine.GtpLocalProcessEngine;
import net.calvavio.gtp.engine.KataGoEngine;
import net.calvavio.gtp.engine.LeelaEngine;
import net.calvavio.gtp.engine.LeelaZeroEngine;
import net.calvavio.gtp.engine.PachiEngine;
import net.calvavio.gtp.engine.PhoenixGoEngine;
import net.calvavio.gtp.engine.SaiEngine;
import net.calvavio.sgf.Node;
import net.calvavio.sgf.Point;
import net.calvavio.sgf.property.value.Color;

public class ClickModeController {
	
	/**
	 * Event names for turn, read-only, variation and illegal-move state; listeners tell the
	 * changes apart by these strings.
	 */
	public static final String PROP_BLACK_TURN = "blackTurn";
	public static final String PROP_WHITE_TURN = "whiteTurn";
	public static final String PROP_READ_ONLY = "readOnly";
	public static final String PROP_ADD_VARIATION = "addVariation";
	public static final String PROP_INSERT_MODE = "insertMode";
	public static final String PROP_ALLOW_ILLEGAL_MOVE = "allowIllegalMove";

	/**
	 * SGF markup identifiers serve as the event names of the matching marker modes, while the
	 * other modes use camel-case names.
	 */
	public static final String PROP_TR = "TR";
	public static final String PROP_SQ = "SQ";
	public static final String PROP_MA = "MA";
	public static final String PROP_CR = "CR";
	public static final String PROP_ADD_BLACK = "addBlack";
	public static final String PROP_ADD_WHITE = "addWhite";
	public static final String PROP_ADD_EMPTY = "addEmpty";

	public static final String PROP_LABEL_UC = "labelUC";
	public static final String PROP_LABEL_LC = "labelLC";
	public static final String PROP_LABEL_HIRAGANA = "labelHiragana";
	public static final String PROP_LABEL_IROHA = "labelIroha";
	public static final String PROP_LABEL_FREE_TEXT = "labelFreeText";

	public static final String PROP_FREE_TEXT = "freeText";
	
	public static final String PROP_LB = "LB";
	public static final String PROP_TB = "TB";
	public static final String PROP_TW = "TW";
	public static final String PROP_DD = "DD";
	public static final String PROP_LN = "LN";
	public static final String PROP_AR = "AR";
	
	public static final String PROP_CLEAR = "clear";

	/**
	 * Keeps the turn handler in step with the game; the constructor registers it with the model.
	 */
	final class ModelListener extends GobanModelAdapter {

		private ModelListener() {
			super();
		}

		@Override
		public final void onModelEvent(final GobanModelEvent gme) {
			if (gme == null || gme.getGobanState() == null) {
				return;
			}
			Color nextToPlay = gme.getGobanState().getNextToPlay();
			// While a marker, label, clear or read-only handler is current, model updates leave
			// the mode alone.
			if (!isBlackTurn() && !isWhiteTurn()) {
				return;
			}
			// Any next player other than BLACK, including null, selects white's handler.
			setBlackTurn(nextToPlay == Color.BLACK);
		}
		
	}

	private PropertyChangeSupport changeSupport;
	/**
	 * True means new moves become variations and false means insert mode; PROP_INSERT_MODE always
	 * reports the negation of this flag.
	 */
	private boolean addVariationMode;
	private String freeText;
	private BlackTurnHandler blackHandler;
	private WhiteTurnHandler whiteHandler;
	private LabelHandler labelHandler;	
	private ReadOnlyHandler readOnlyHandler;
	
	public void addListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	private void removeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * The handler that receives board clicks.
	 */
	private ClickHandler currentHandler;

	private ClickHandler getClickHandler() {
		return currentHandler;
	}
	
	private void setClickHandler(ClickHandler clickHandler) {
		currentHandler = clickHandler;
	}

	public ClickHandler getActiveHandler() {
		return currentHandler;
	}

	private boolean isClearMode() {
		return currentHandler instanceof ClearHandler;
	}

	/**
	 * Switching on installs a new ClearHandler, while passing false leaves the handler as it is
	 * and only fires the event. PropertyChangeSupport skips events whose old and new values are
	 * equal, so choosing the mode again installs a fresh handler but notifies nobody. Every marker
	 * and stone-editing setter below follows this pattern.
	 */
	public void setClearMode(final boolean clear) {
		boolean oldClear = currentHandler instanceof ClearHandler;
		if (clear) {
			currentHandler = new ClearHandler();
		}
		changeSupport.firePropertyChange(PROP_CLEAR, oldClear, clear);
	}

	private boolean isArMode() {
		return currentHandler instanceof ArHandler;
	}

	public void setArMode(boolean ar) {
		boolean oldAR = currentHandler instanceof ArHandler;
		if (ar) {
			currentHandler = new ArHandler();
		}
		changeSupport.firePropertyChange(PROP_AR, oldAR, ar);
	}

	private boolean isLnMode() {
		return currentHandler instanceof LnHandler;
	}

	public void setLnMode(final boolean ln) {
		boolean oldLN = currentHandler instanceof LnHandler;
		if (ln) {
			currentHandler = new LnHandler();
		}
		changeSupport.firePropertyChange(PROP_LN, oldLN, ln);
	}

	private boolean isDdMode() {
		return currentHandler instanceof DdHandler;
	}

	public void setDdMode(final boolean dd) {
		boolean oldDD = currentHandler instanceof DdHandler;
		if (dd) {
			currentHandler = new DdHandler();
		}
		changeSupport.firePropertyChange(PROP_DD, oldDD, dd);
	}

	private boolean isTwMode() {
		return currentHandler instanceof TwHandler;
	}

	public void setTwMode(final boolean tw) {
		boolean oldTW = currentHandler instanceof TwHandler;
		if (tw) {
			currentHandler = new TwHandler();
		}
		changeSupport.firePropertyChange(PROP_TW, oldTW, tw);
	}

	private boolean isTbMode() {
		return currentHandler instanceof TbHandler;
	}

	public void setTbMode(final boolean tb) {
		boolean oldTB = currentHandler instanceof TbHandler;
		if (tb) {
			currentHandler = new TbHandler();
		}
		changeSupport.firePropertyChange(PROP_TB, oldTB, tb);
	}

	private boolean isLbMode() {
		return currentHandler instanceof LabelHandler;
	}
	
	/**
	 * The argument is not read: the shared label handler becomes current and PROP_LB is reported
	 * as true, so the label type and free text set earlier are kept.
	 */
	public void setLbMode(final boolean lb) {
		boolean oldLB = currentHandler instanceof LabelHandler;
		currentHandler = labelHandler;
		changeSupport.firePropertyChange(PROP_LB, oldLB, true);
	}

	private String getFreeText() {
		return freeText;
	}
	
	/**
	 * Also pushes the text into the label handler, which exists only after the model-taking
	 * constructor has run.
	 */
	public void setFreeText(final String newFreeText) {
		String oldFreeText = freeText;
		freeText = newFreeText;
		labelHandler.setFreeText(newFreeText);
		changeSupport.firePropertyChange(PROP_FREE_TEXT, 
				oldFreeText, 
				newFreeText);
	}

	private boolean isFreeTextLabelMode() {
		return currentHandler instanceof LabelHandler &&
			   labelHandler.getLabelType() == LabelType.FREE_TEXT;
	}
	
	/**
	 * The old value is taken before setLbMode swaps the handler, so going from triangle mode to
	 * free-text labels fires PROP_LB and then PROP_LABEL_FREE_TEXT, each from false to true. The
	 * stored text is copied into the handler so the next label uses it.
	 */
	public void setFreeTextLabelMode(final boolean lbFreeText) {
		boolean oldLabelFreeText = currentHandler instanceof LabelHandler &&
				labelHandler.getLabelType() == LabelType.FREE_TEXT;
		if (lbFreeText) {
			setLbMode(true);			
			labelHandler.setLabelType(LabelType.FREE_TEXT);
			labelHandler.setFreeText(freeText);
		}
		changeSupport.firePropertyChange(PROP_LABEL_FREE_TEXT, 
				oldLabelFreeText, 
				lbFreeText);
	}

	private boolean isHiraganaLabelMode() {
		return currentHandler instanceof LabelHandler &&
			   labelHandler.getLabelType() == LabelType.HIRAGANA;
	}
	
	/**
	 * Same order as the free-text setter: read the old state, make the label handler current, then
	 * set the label type.
	 */
	public void setHiraganaLabelMode(final boolean lbHiragana) {
		boolean oldLabelHiragana = currentHandler instanceof LabelHandler &&
				labelHandler.getLabelType() == LabelType.HIRAGANA;
		if (lbHiragana) {
			setLbMode(true);			
			labelHandler.setLabelType(LabelType.HIRAGANA);
		}
		changeSupport.firePropertyChange(PROP_LABEL_HIRAGANA, 
				oldLabelHiragana, 
				lbHiragana);
	}

	private boolean isIrohaLabelMode() {
		return currentHandler instanceof LabelHandler &&
			   labelHandler.getLabelType() == LabelType.IROHA;
	}
	
	public void setIrohaLabelMode(final boolean lbIroha) {
		boolean oldLabelIroha = currentHandler instanceof LabelHandler &&
				labelHandler.getLabelType() == LabelType.IROHA;
		if (lbIroha) {
			setLbMode(true);			
			labelHandler.setLabelType(LabelType.IROHA);
		}
		changeSupport.firePropertyChange(PROP_LABEL_IROHA, 
				oldLabelIroha, 
				lbIroha);
	}

	private boolean isLowercaseLabelMode() {
		return currentHandler instanceof LabelHandler &&
			   labelHandler.getLabelType() == LabelType.LOWERCASE;
	}
	
	public void setLowercaseLabelMode(final boolean lbLc) {
		boolean oldLabelLC = currentHandler instanceof LabelHandler &&
				labelHandler.getLabelType() == LabelType.LOWERCASE;
		if (lbLc) {
			setLbMode(true);			
			labelHandler.setLabelType(LabelType.LOWERCASE);
		}
		changeSupport.firePropertyChange(PROP_LABEL_LC, oldLabelLC, lbLc);
	}

	private boolean isUppercaseLabelMode() {
		return currentHandler instanceof LabelHandler &&
			   labelHandler.getLabelType() == LabelType.UPPERCASE;
	}
	
	public void setUppercaseLabelMode(final boolean lbUc) {
		boolean oldLabelUC = currentHandler instanceof LabelHandler &&
				labelHandler.getLabelType() == LabelType.UPPERCASE;
		if (lbUc) {
			setLbMode(true);			
			labelHandler.setLabelType(LabelType.UPPERCASE);
		}
		changeSupport.firePropertyChange(PROP_LABEL_UC, oldLabelUC, lbUc);
	}

	private boolean isAddEmptyMode() {
		return currentHandler instanceof AddEmptyHandler;
	}

	/**
	 * Same on/off handling as the marker setters; these three modes put stones or empty points on
	 * the board.
	 */
	public void setAddEmptyMode(final boolean emptyMode) {
		boolean oldAddEmpty = currentHandler instanceof AddEmptyHandler;
		if (emptyMode) {
			currentHandler = new AddEmptyHandler();
		}
		changeSupport.firePropertyChange(PROP_ADD_EMPTY, oldAddEmpty, emptyMode);
	}

	private boolean isAddWhiteMode() {
		return currentHandler instanceof AddWhiteHandler;
	}

	public void setAddWhiteMode(final boolean whiteMode) {
		boolean oldAddWhite = currentHandler instanceof AddWhiteHandler;
		if (whiteMode) {
			currentHandler = new AddWhiteHandler();
		}
		changeSupport.firePropertyChange(PROP_ADD_WHITE, oldAddWhite, whiteMode);
	}

	private boolean isAddBlackMode() {
		return currentHandler instanceof AddBlackHandler;
	}

	public void setAddBlackMode(final boolean blackMode) {
		boolean oldAddBlack = currentHandler instanceof AddBlackHandler;
		if (blackMode) {
			currentHandler = new AddBlackHandler();
		}
		changeSupport.firePropertyChange(PROP_ADD_BLACK, oldAddBlack, blackMode);
	}

	private boolean isCrMode() {
		return currentHandler instanceof CrHandler;
	}

	public void setCrMode(final boolean crMode) {
		boolean oldCR = currentHandler instanceof CrHandler;
		if (crMode) {
			currentHandler = new CrHandler();
		}
		changeSupport.firePropertyChange(PROP_CR, oldCR, crMode);
	}

	private boolean isMaMode() {
		return currentHandler instanceof MaHandler;
	}

	public void setMaMode(final boolean maMode) {
		boolean oldMA = currentHandler instanceof MaHandler;
		if (maMode) {
			currentHandler = new MaHandler();
		}
		changeSupport.firePropertyChange(PROP_MA, oldMA, maMode);
	}

	private boolean isSqMode() {
		return currentHandler instanceof SqHandler;
	}

	public void setSqMode(final boolean sqMode) {
		boolean oldSQ = currentHandler instanceof SqHandler;
		if (sqMode) {
			currentHandler = new SqHandler();
		}
		changeSupport.firePropertyChange(PROP_SQ, oldSQ, sqMode);
	}

	private boolean isTrMode() {
		return currentHandler instanceof TrHandler;
	}

	public void setTrMode(final boolean trMode) {
		boolean oldTR = currentHandler instanceof TrHandler;
		if (trMode) {
			currentHandler = new TrHandler();
		}
		changeSupport.firePropertyChange(PROP_TR, oldTR, trMode);
	}

	private boolean isAllowIllegalMove() {
		return blackHandler.isAllowIllegalMove();
	}
	
	/**
	 * Both turn handlers get the same value, and the old value is read from black's alone, so they
	 * stay in step as long as this is the only place that sets them.
	 */
	public void setAllowIllegalMove(final boolean allowIllegalMove) {
		boolean oldAllowIllegalMove = blackHandler.isAllowIllegalMove();
		blackHandler.setAllowIllegalMove(allowIllegalMove);
		whiteHandler.setAllowIllegalMove(allowIllegalMove);
		changeSupport.firePropertyChange(PROP_ALLOW_ILLEGAL_MOVE, 
				oldAllowIllegalMove, 
				allowIllegalMove);
	}

	private boolean isAddVariation() {
		return addVariationMode;
	}
	
	/**
	 * Fires two events for one flag, so listeners of either name see the change; for example, true
	 * to false fires addVariation true→false and insertMode false→true.
	 */
	private void setAddVariation(boolean addVariation) {
		boolean oldAddVariation = addVariationMode;
		addVariationMode = addVariation;
		changeSupport.firePropertyChange(PROP_ADD_VARIATION, 
				oldAddVariation, 
				addVariation);
		changeSupport.firePropertyChange(PROP_INSERT_MODE, 
				!oldAddVariation, 
				!addVariation);
	}

	private boolean isInsertMode() {
		return !addVariationMode;
	}

	/**
	 * Mirror of setAddVariation, taking the inverse flag.
	 */
	private void setInsertMode(boolean insertMode) {
		boolean addVariation = !insertMode;
		boolean oldAddVariation = addVariationMode;
		addVariationMode = addVariation;
		changeSupport.firePropertyChange(PROP_ADD_VARIATION, 
				oldAddVariation, 
				addVariation);
		changeSupport.firePropertyChange(PROP_INSERT_MODE, 
				!oldAddVariation, 
				!addVariation);
	}

	private boolean isReadOnly() {
		return currentHandler instanceof ReadOnlyHandler;
	}
	
	/**
	 * Only true has an effect. The event always claims false to true, so it fires even when
	 * read-only is already current.
	 */
	public void setReadOnly(boolean readOnly) {
		if (readOnly) {
			currentHandler = readOnlyHandler;
			changeSupport.firePropertyChange(PROP_READ_ONLY, false, true);
		}
	}

	public final boolean isBlackTurn() {
		return currentHandler instanceof BlackTurnHandler;
	}

	/**
	 * False selects white's handler. The white event is derived by negation, so leaving a marker
	 * mode straight for white's turn makes both pairs equal (black false→false, white true→true)
	 * and neither event fires.
	 */
	public final void setBlackTurn(boolean blackTurn) {
		boolean oldBlackTurn = isBlackTurn();
		currentHandler = blackTurn ? blackHandler : whiteHandler;
		changeSupport.firePropertyChange(PROP_BLACK_TURN, oldBlackTurn, blackTurn);
		changeSupport.firePropertyChange(PROP_WHITE_TURN, !oldBlackTurn, !blackTurn);
	}

	public final boolean isWhiteTurn() {
		return currentHandler instanceof WhiteTurnHandler;
	}
	
	public void setWhiteTurn(boolean whiteTurn) {
		setBlackTurn(!whiteTurn);
	}

	/**
	 * Starts in add-variation mode with black's handler current and empty free text. Both turn
	 * handlers receive the model, and changeSupport is built before the listener is registered,
	 * because the listener's setBlackTurn fires through it.
	 */
	public ClickModeController(GobanModel model) {
		addVariationMode = true;
		freeText = "";
		blackHandler = new BlackTurnHandler();
		whiteHandler = new WhiteTurnHandler();
		readOnlyHandler = new ReadOnlyHandler();
		currentHandler = blackHandler;
		changeSupport = new PropertyChangeSupport(this);
		model.addListener(new ModelListener());
		blackHandler.setModel(model);
		whiteHandler.setModel(model);
		labelHandler = new LabelHandler();
	}

    /**
     * Leaves every field null, including changeSupport and the handlers, so the listener and mode
     * methods need an instance made by the model-taking constructor.
     */
    public ClickModeController() {
    }

	// Picks the engine implementation from the executable's file name.
	private static GtpLocalProcessEngine createEngineFor(String name) {
    	// Matching ignores case and looks only at the text after the last '/', so a directory name
    	// cannot pick the engine.
    	String key = name.toLowerCase();
    	if (key.contains("/")) {
    		int sepPos = key.lastIndexOf("/");
    		key = key.substring(sepPos + 1);
    	}
    	// The Leela Zero test must come before the plain "leela" test, which would also match; for
    	// example "/opt/leela-zero" becomes "leela-zero" and gives LeelaZeroEngine.
    	if (key.contains("leelaz") || 
    		(key.contains("leela") && key.contains("zero"))) {
			return new LeelaZeroEngine();
    	}
		if (key.contains("leela")) {
			return new LeelaEngine();
		}
		if (key.contains("katago")) {
			return new KataGoEngine();
		}
		if (key.contains("phoenixgo")) {
			return new PhoenixGoEngine();
		}
		if (key.contains("pachi")) {
			return new PachiEngine();
		}
		if (key.contains("gnugo")) {
			return new GnuGoEngine();
		}
		if (key.contains("fuego")) {
			return new FuegoEngine();
		}
		// These are plain substring tests tried in order, so any name containing "sai" or "aq"
		// that none of the earlier tests matched picks those engines.
		if (key.contains("sai")) {
			return new SaiEngine();
		}
		if (key.contains("aq")) {
			return new AqEngine();
		}
        // Names matching no known engine fall back to the generic process engine, and that choice
        // is logged.
        Logger.getGlobal().info("GtpLocalProcessEngine is used for " + key);
		return new GtpLocalProcessEngine();
    }

    /**
     * Value fields, set only by the private constructor; all three may be null.
     */
    private String key;
    private Point point;
    private Node node;

    private ClickModeController(String key, Point point, Node node) {
        this.key = key;
        this.point = point;
        this.node = node;
    }

    public String getKey() {
        return this.key;
    }

    public Node getNode() {
        return this.node;
    }

    public Point getPoint() {
        return this.point;
    }

    /**
     * Requires the exact same runtime class and compares all three fields with null-safe equality.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ClickModeController other = (ClickModeController) obj;
        return Objects.equals(this.key, other.key)
        		&& Objects.equals(this.point, other.point)
        		&& Objects.equals(this.node, other.node);
    }

    @Override
    public int hashCode() {
        // Null fields are skipped and each present field folds in as hash = 32 * hash + fieldHash.
        // With only a key whose hash is 1, the result is 13 + 403 + 1 = 417; adding a point whose
        // hash is 2 gives 32 * 417 + 2 = 13346.
        int hash = 13;
        if (key != null) {
	        hash = 13 + (31 * 13 + key.hashCode());
        }
        if (point != null) {
        	hash += hash * 31 + point.hashCode();
        }
        if (node != null) {
        	hash += hash * 31 + node.hashCode();
        }
        return hash;
    }

    @Override
    public String toString() {
        // Prints the runtime class name and all three fields; null fields print as "null".
        return this.getClass().getName() + " [key=" + key + ", point=" + point + ", node=" + node+ "]";
    }

}
