/*
 * This class has two roles. writeGameInfo copies GameInfoBean fields into the Sgf's game-info
 * properties, and the remaining methods map between 1-based grid points and pixel positions. The
 * constructor used decides what works: the model one supplies sgf and gameInfo, the size one the
 * board size, and the LogObserver one the target for onLog. layout must run for the current
 * container before any pixel method, since those read the margins and board area it computes.
 * boardSize must also be non-zero, or the cell sizes become infinite or NaN.
 */
package net.calvavio.board;

import java.util.Locale;

import net.calvavio.coordinate.AlphaNumCoordinates;
import net.calvavio.coordinate.AlphabetCoordinates;
import net.calvavio.coordinate.AlphaNumIncludesICoordinates;
import net.calvavio.coordinate.CoordinateSystem;
import net.calvavio.coordinate.IrohaCoordinates;
import net.calvavio.coordinate.KanjiCoordinates;
import net.calvavio.coordinate.NoCoordinates;
import net.calvavio.gtp.engine.GtpEngineListener;
import net.calvavio.gtp.log.LogObserver;
import net.calvavio.sgf.Point;
import net.calvavio.sgf.Sgf;
import net.calvavio.sgf.property.IllegalPropertyException;
import net.calvavio.sgf.property.Property;
import net.calvavio.sgf.property.PropertyAN;
import net.calvavio.sgf.property.PropertyBR;
import net.calvavio.sgf.property.PropertyBT;
import net.calvavio.sgf.property.PropertyCP;
import net.calvavio.sgf.property.PropertyDT;
import net.calvavio.sgf.property.PropertyEV;
import net.calvavio.sgf.property.PropertyGC;
import net.calvavio.sgf.property.PropertyGN;
import net.calvavio.sgf.property.PropertyHA;
import net.calvavio.sgf.property.PropertyKM;
import net.calvavio.sgf.property.PropertyON;
import net.calvavio.sgf.property.PropertyOT;
import net.calvavio.sgf.property.PropertyPB;
import net.calvavio.sgf.property.PropertyPC;
import net.calvavio.sgf.property.PropertyPW;
import net.calvavio.sgf.property.PropertyRE;
import net.calvavio.sgf.property.PropertyRO;
import net.calvavio.sgf.property.PropertyRU;
import net.calvavio.sgf.property.PropertySO;
import net.calvavio.sgf.property.PropertyTM;
import net.calvavio.sgf.property.PropertyUS;
import net.calvavio.sgf.property.PropertyWR;
import net.calvavio.sgf.property.PropertyWT;
import net.calvavio.sgf.property.value.IllegalPropValueException;
import net.calvavio.sgf.property.value.Rectangle;

/** ボードレイアウト */
public class BoardLayout implements GtpEngineListener {

	/**
	 * Set only by the model constructor; with any other constructor writeGameInfo throws
	 * NullPointerException on gameInfo.
	 */
	private Sgf sgf;
	/** ゲーム情報 */
	private GameInfoBean gameInfo;

	/** 碁盤の縦横比 */
	public static final double GOBAN_RATIO = 1.03;

	/** 左右および上下の余白の割合 */
	private static final double MARGIN_RATIO = 0.01;

	/**
	 * Grid lines per side; 0 after the no-argument and LogObserver constructors until
	 * setBoardSize.
	 */
	private int boardSize;

	/**
	 * Margins and board area in pixels, all 0 until layout runs.
	 */
	private double marginX;
	private double marginY;
	private double boardAreaWidth;
	private double boardAreaHeight;

	/**
	 * Shared by getBoardRect, which overwrites and returns this same instance on each call, so a
	 * held reference changes with later calls.
	 */
	private final Rectangle boardRect = new Rectangle();

	/**
	 * The layout whose writeGameInfo writes the model's game info into its SGF.
	 */
	public BoardLayout(GobanModel model) {
		sgf = model.getSgf();
		gameInfo = model.getGameInfo();
	}

	/** ゲーム情報をSGFへ書き込む */
	public void writeGameInfo() {

		// Every property here follows the same rule: only an empty string removes it, and any
		// other value, null included, is handed to the property constructor. A rejected value is
		// swallowed, leaving whatever the Sgf already held.
		if ("".equals(gameInfo.getAN())) {
			sgf.removeGameInfo("AN");
		} else {
			try {
				final Property<?> p;
				p = new PropertyAN(gameInfo.getAN());
				sgf.setGameInfo(p);
			} catch (IllegalPropValueException ex) {
				// TODO:更新処理
			}
		}

		if ("".equals(gameInfo.getBR())) {
			sgf.removeGameInfo("BR");
		} else {
			try {
				final Property<?> p;
				p = new PropertyBR(gameInfo.getBR());
				sgf.setGameInfo(p);
			} catch (IllegalPropValueException ex) {
				// TODO:更新処理
			}
		}

		if ("".equals(gameInfo.getBT())) {
			sgf.removeGameInfo("BT");
		} else {
			try {
				final Property<?> p;
				p = new PropertyBT(gameInfo.getBT());
				sgf.setGameInfo(p);
			} catch (IllegalPropValueException ex) {
				// TODO:更新処理
			}
		}

		if ("".equals(gameInfo.getCP())) {
			sgf.removeGameInfo("CP");
		} else {
			try {
				final Property<?> p;
				p = new PropertyCP(gameInfo.getCP());
				sgf.setGameInfo(p);
			} catch (IllegalPropValueException ex) {
				// TODO:更新処理
			}
		}

		if ("".equals(gameInfo.getDT())) {
			sgf.removeGameInfo("DT");
		} else {
			try {
				final Property<?> p;
				p = new PropertyDT(gameInfo.getDT());
				sgf.setGameInfo(p);
			} catch (IllegalPropValueException ex) {
				// TODO:更新処理
			}
		}

		if ("".equals(gameInfo.getEV())) {
			sgf.removeGameInfo("EV");
		} else {
			try {
				final Property<?> p;
				p = new PropertyEV(gameInfo.getEV());
				sgf.setGameInfo(p);
			} catch (IllegalPropValueException ex) {
				// TODO:更新処理
			}
		}

		if ("".equals(gameInfo.getGC())) {
			sgf.removeGameInfo("GC");
		} else {
			try {
				final Property<?> p;
				p = new PropertyGC(gameInfo.getGC());
				sgf.setGameInfo(p);
			} catch (IllegalPropValueException ex) {
				// TODO:更新処理
			}
		}

		if ("".equals(gameInfo.getGN())) {
			sgf.removeGameInfo("GN");
		} else {
			try {
				final Property<?> p;
				p = new PropertyGN(gameInfo.getGN());
				sgf.setGameInfo(p);
			} catch (IllegalPropValueException ex) {
				// TODO:更新処理
			}
		}

		if ("".equals(gameInfo.getHA())) {
			sgf.removeGameInfo("HA");
		} else {
			try {
				final Property<?> p;
				// HA is parsed as an int first, and the broad catch also takes
				// NumberFormatException, so a text like "two" leaves HA untouched.
				p = new PropertyHA(Integer.parseInt(gameInfo.getHA()));
				sgf.setGameInfo(p);
			} catch (Exception ex) {
				// TODO:更新処理
			}
		}

		if ("".equals(gameInfo.getKM())) {
			sgf.removeGameInfo("KM");
		} else {
			try {
				final Property<?> p;
				// KM catches IllegalPropertyException rather than IllegalPropValueException.
				p = new PropertyKM(gameInfo.getKM());
				sgf.setGameInfo(p);
			} catch (IllegalPropertyException ex) {
				// TODO:更新処理
			}
		}

		if ("".equals(gameInfo.getON())) {
			sgf.removeGameInfo("ON");
		} else {
			try {
				final Property<?> p;
				p = new PropertyON(gameInfo.getON());
				sgf.setGameInfo(p);
			} catch (IllegalPropValueException ex) {
				// TODO:更新処理
			}
		}

		if ("".equals(gameInfo.getOT())) {
			sgf.removeGameInfo("OT");
		} else {
			try {
				final Property<?> p;
				p = new PropertyOT(gameInfo.getOT());
				sgf.setGameInfo(p);
			} catch (IllegalPropValueException ex) {
				// TODO:更新処理
			}
		}

		if ("".equals(gameInfo.getPB())) {
			sgf.removeGameInfo("PB");
		} else {
			try {
				final Property<?> p;
				p = new PropertyPB(gameInfo.getPB());
				sgf.setGameInfo(p);
			} catch (IllegalPropValueException ex) {
				// TODO:更新処理
			}
		}

		if ("".equals(gameInfo.getPC())) {
			sgf.removeGameInfo("PC");
		} else {
			try {
				final Property<?> p;
				p = new PropertyPC(gameInfo.getPC());
				sgf.setGameInfo(p);
			} catch (IllegalPropValueException ex) {
				// TODO:更新処理
			}
		}

		if ("".equals(gameInfo.getPW())) {
			sgf.removeGameInfo("PW");
		} else {
			try {
				final Property<?> p;
				p = new PropertyPW(gameInfo.getPW());
				sgf.setGameInfo(p);
			} catch (IllegalPropValueException ex) {
				// TODO:更新処理
			}
		}

		if ("".equals(gameInfo.getRE())) {
			sgf.removeGameInfo("RE");
		} else {
			try {
				final Property<?> p;
				p = new PropertyRE(gameInfo.getRE());
				sgf.setGameInfo(p);
			} catch (IllegalPropValueException ex) {
				// TODO:更新処理
			}
		}

		if ("".equals(gameInfo.getRO())) {
			sgf.removeGameInfo("RO");
		} else {
			try {
				final Property<?> p;
				p = new PropertyRO(gameInfo.getRO());
				sgf.setGameInfo(p);
			} catch (IllegalPropValueException ex) {
				// TODO:更新処理
			}
		}

		if ("".equals(gameInfo.getRU())) {
			sgf.removeGameInfo("RU");
		} else {
			try {
				final Property<?> p;
				p = new PropertyRU(gameInfo.getRU());
				sgf.setGameInfo(p);
			} catch (IllegalPropValueException ex) {
				// TODO:更新処理
			}
		}

		if ("".equals(gameInfo.getSO())) {
			sgf.removeGameInfo("SO");
		} else {
			try {
				final Property<?> p;
				p = new PropertySO(gameInfo.getSO());
				sgf.setGameInfo(p);
			} catch (IllegalPropValueException ex) {
				// TODO:更新処理
			}
		}

		try {
			// TM comes from hours and minutes, not from getTM: 1 h 30 min gives 1*3600 + 30*60 =
			// 5400 seconds. With both at zero, TM is removed only when getTM is empty; otherwise
			// the existing TM stays.
			if (gameInfo.getTimeLimitsHours() == 0
					&& gameInfo.getTimeLimitsMinutes() == 0) {
				if ("".equals(gameInfo.getTM())) {
					sgf.removeGameInfo("TM");
				}
			} else {
				final int sec = gameInfo.getTimeLimitsHours() * 3600
						+ gameInfo.getTimeLimitsMinutes() * 60;
				final Property<?> p;
				p = new PropertyTM(String.valueOf(sec));
				sgf.setGameInfo(p);
			}
		} catch (IllegalPropertyException ex) {
			// TODO:更新処理
		}

		if ("".equals(gameInfo.getUS())) {
			sgf.removeGameInfo("US");
		} else {
			try {
				final Property<?> p;
				p = new PropertyUS(gameInfo.getUS());
				sgf.setGameInfo(p);
			} catch (IllegalPropValueException ex) {
				// TODO:更新処理
			}
		}

		if ("".equals(gameInfo.getWR())) {
			sgf.removeGameInfo("WR");
		} else {
			try {
				final Property<?> p;
				p = new PropertyWR(gameInfo.getWR());
				sgf.setGameInfo(p);
			} catch (IllegalPropValueException ex) {
				// TODO:更新処理
			}
		}

		if ("".equals(gameInfo.getWT())) {
			sgf.removeGameInfo("WT");
		} else {
			try {
				final Property<?> p;
				p = new PropertyWT(gameInfo.getWT());
				sgf.setGameInfo(p);
			} catch (IllegalPropValueException ex) {
				// TODO:更新処理
			}
		}
	}

	public BoardLayout() {
	}

	/** エンジンから受け取ったログの出力先 */
	private LogObserver logObserver;

	/** インスタンスを生成 */
	private static CoordinateSystem createCoordinateScheme(String name) {
		// Unknown names fall back to AlphaNumCoordinates; a null name throws NullPointerException
		// from the string switch.
		switch (name) {
			case "Alphabet":
				return new AlphabetCoordinates();
			case "AlphaNum":
				return new AlphaNumCoordinates();
			case "AlphaNumIncludesI":
				return new AlphaNumIncludesICoordinates();
			case "Iroha":
				return new IrohaCoordinates();
			case "Kanji":
				return new KanjiCoordinates();
			case "None":
				return new NoCoordinates();
			default:
				return new AlphaNumCoordinates();
		}
	}

	public BoardLayout(int size) {
		boardSize = size;
	}

	/**
	 * コンテナのサイズに合わせて盤の配置を計算
	 *
	 * @param containerWidth パネルやコンポーネントの横幅
	 * @param containerHeight パネルやコンポーネントの縦幅
	 */
	public void layout(final double containerWidth,
			final double containerHeight) {
		final double areaHeight, areaWidth;

		// Height is the smaller of the container height and width times 1.03, so the board fits
		// both ways at that aspect. A 400 x 500 container gives 412 high and 400 wide; 400 x 300
		// gives 300 high and about 291.26 wide.
		areaHeight = Math.min(containerWidth * GOBAN_RATIO, containerHeight);
		areaWidth = areaHeight / GOBAN_RATIO;

		// The horizontal margin is 1% of the width, and the vertical one is scaled by the same
		// ratio. For width 400 and height 412 this gives 4 and 4.12, leaving a 392 x 403.76 board
		// area.
		marginX = areaWidth * MARGIN_RATIO;
		marginY = marginX * GOBAN_RATIO;
		boardAreaWidth = areaWidth - marginX * 2;
		boardAreaHeight = areaHeight - marginY * 2;
	}

	/**
	 * 隣り合う2点間の幅
	 *
	 * @return 石一つの幅
	 */
	public double getCellWidth() {
		// With 392 px and 19 lines, each cell is about 20.63 px. boardSize 0 yields Infinity, or
		// NaN before layout.
		return boardAreaWidth / boardSize;
	}

	/**
	 * 隣り合う2点間の高さ
	 *
	 * @return 石一つの高さ
	 */
	public double getCellHeight() {
		return boardAreaHeight / boardSize;
	}

	/**
	 * @return 補助線列などを含む四方の余白の横幅
	 */
	public double getMarginX() {
		return marginX;
	}

	/**
	 * @return 補助線列などを含む四方の余白の縦幅
	 */
	public double getMarginY() {
		return marginY;
	}

	/**
	 * 盤のサイズを取得
	 *
	 * @return 盤のサイズ
	 */
	public int getBoardSize() {
		return boardSize;
	}

	/**
	 * 盤のサイズを変更
	 *
	 * @param boardSize 盤のサイズ
	 */
	public void setBoardSize(final int boardSize) {
		this.boardSize = boardSize;
	}

	/**
	 * (x, y)は盤上の正しい座標か？
	 *
	 * @param p SGF座標表現（左下からの座標
	 * @return 盤上で正しい座標ならば{@code true}
	 */
	public boolean isOnBoard(Point p) {
		// A null point counts as off the board.
		if (p != null && isOnBoard(p.x, p.y)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @param x x座標
	 * @param y y座標
	 * @return 盤上であれば{@code true}
	 */
	public boolean isOnBoard(final int x, final int y) {
		// Coordinates are 1-based and inclusive: on a 19 board, 1 and 19 are on, while 0 and 20
		// are off.
		if (x > 0 && x <= boardSize && y > 0 && y <= boardSize) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 盤全体の矩形を取得
	 *
	 * @return 盤全体の矩形
	 */
	public Rectangle getBoardRect() {
		// Cells times size plus both margins rebuilds the layout area, e.g. 392 + 2 * 4 = 400
		// wide, rounded to whole pixels.
		boardRect.x = 0;
		boardRect.y = 0;
		boardRect.width = getBoardWidthPx();
		boardRect.height = getBoardHeightPx();
		return boardRect;
	}

	/**
	 * 盤の横幅を取得
	 *
	 * @return 盤の横幅
	 */
	public int getBoardWidthPx() {
		return (int) Math.round(getCellWidth() * getBoardSize()
				+ getMarginX() * 2);
	}

	/**
	 * 盤の縦幅を取得
	 *
	 * @return 盤の縦幅
	 */
	public int getBoardHeightPx() {
		return (int) Math.round(getCellHeight() * getBoardSize()
				+ getMarginY() * 2);
	}

	/**
	 * X->Px
	 *
	 * @param x
	 * @return 実際のX座標
	 */
	public int getPixelX(final int x) {
		// Gives the centre of column x, half a cell in from its left edge: x = 1 gives 4 + 20.63 *
		// 0.5 ≈ 14.3, rounded to 14.
		return (int) Math.round(getMarginX() + getCellWidth() * (x - 0.5));
	}

	/**
	 * Y->Px
	 *
	 * @param y
	 * @return 実際のY座標
	 */
	public int getPixelY(final int y) {
		return (int) Math.round(getMarginY() + getCellHeight() * (y - 0.5));
	}

	/**
	 * Point->Px
	 *
	 * @param x グリッド座標
	 * @param y グリッド座標
	 * @return 実際の座標
	 */
	public Point getPixelPoint(final int x, final int y) {
		return Point.of(getPixelX(x), getPixelY(y));
	}

	/**
	 * マスを表す矩形を取得
	 *
	 * @param p
	 * @return マスを表す矩形
	 */
	public Rectangle getCellRect(final Point p) {
		return getCellRect(p.x, p.y);
	}

	/**
	 * マスを表す矩形を取得
	 *
	 * @param x
	 * @param y
	 * @return マスを表す矩形
	 */
	public Rectangle getCellRect(final int x, final int y) {
		// Allocates a new Rectangle on each call; fillCellRect lets callers reuse one.
		return fillCellRect(x, y, new Rectangle());
	}

	/**
	 * マスを表す矩形を取得
	 *
	 * @param x
	 * @param y
	 * @param r 結果を格納する矩形
	 * @return マスを表す矩形
	 */
	public Rectangle fillCellRect(final int x, final int y, final Rectangle r) {
		final double w = getCellWidth();
		final double h = getCellHeight();

		// These are the left and top edges of cell (x, y), half a cell before its centre, so x = 1
		// starts right at marginX. Edge and size are rounded separately, so neighbouring cells can
		// differ by a pixel.
		final double left = getMarginX() + (w * (x - 1));
		final double top = getMarginY() + (h * (y - 1));

		// 盤端の時に1px分補正したほうがいいかもしれない
		r.x = (int) Math.round(left);
		r.y = (int) Math.round(top);
		r.width = (int) Math.round(w);
		r.height = (int) Math.round(h);
		return r;
	}

	/**
	 * 得られた引数の座標から所属する石の座標を割り出す
	 *
	 * @param x
	 * @param y
	 * @return 座標
	 */
	public Point toBoardPoint(double x, double y) {
		return Point.of(toBoardX(x), toBoardY(y));
	}

	/**
	 * 得られた引数の座標から所属する石のインデックスを割り出す
	 *
	 * @param x
	 * @return 石のインデックス
	 */
	public int toBoardX(final double x) {
		// Inverse of getPixelX: the +0.5 makes each whole cell round to its index. Pixel 14.3
		// gives (14.3 - 4) / 20.63 + 0.5 ≈ 1.0, hence 1. A pixel in the left margin such as 0
		// gives 0, which isOnBoard rejects. An exact cell boundary goes to the higher cell.
		return (int) Math.round((x - getMarginX()) / getCellWidth() + 0.5);
	}

	/**
	 * 得られた引数の座標から所属する石のインデックスを割り出す
	 *
	 * @param y
	 * @return 石のインデックス
	 */
	public int toBoardY(final double y) {
		return (int) Math.round((y - getMarginY()) / getCellHeight() + 0.5);
	}
	
	@Override
	public String toString() {
		// Formats with the default locale and rounds sizes to whole pixels.
		final double w = boardAreaWidth;
		final double h = boardAreaHeight;
		return String.format(Locale.getDefault(),
				"%s [boardSize=%d, boardAreaSize=(%d,%d), oneLine=(%d,%d)]",
				getClass().getSimpleName(),
				boardSize,
				Math.round(w),
				Math.round(h),
				Math.round(getCellWidth()),
				Math.round(getCellHeight()));
	}

	/**
	 * This is the only constructor that sets logObserver. It leaves sgf and gameInfo null and
	 * boardSize 0.
	 */
	public BoardLayout(LogObserver logObserver) {
		this.logObserver = logObserver;
	}

	/**
	 * Engine warnings and errors are dropped; only onLog output reaches an observer.
	 */
	@Override
	public void onWarning(String message) {
	}

	@Override
	public void onError(String message) {
	}

	@Override
	public void onLog(String message) {
		// logObserver is set only by the LogObserver constructor; other layouts drop the log.
		if (logObserver != null) {
			logObserver.log(message);
		}
	}
}
