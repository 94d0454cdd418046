package net.calvavio.board;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import net.calvavio.sgf.AbstractExceptionHandler;
import net.calvavio.sgf.DefaultParserFactory;
import net.calvavio.sgf.ExceptionHandler;
import net.calvavio.sgf.ParserFactory;
import net.calvavio.sgf.Point;

/**
 * A caller's goban for the tests: a factory and its model, reading records through the
 * default SGF parser and keeping the exceptions that the SGF reports.
 */
public final class TestGoban extends GobanFactory {

	/** Exceptions reported by the SGF. */
	public final List<Throwable> errors = new ArrayList<>();

	private final ParserFactory parsers = new DefaultParserFactory();

	private final ExceptionHandler handler = new AbstractExceptionHandler() {
		@Override
		public void log(Level level, String message, Throwable cause) {
			if (cause != null) {
				errors.add(cause);
			}
		}
	};

	private final Model model = new Model(this);

	/** The marks handed to the board, as "ident point". */
	public final List<String> marks = new ArrayList<>();

	private final GoBoard board = new GoBoard() {
		@Override
		public void addMark(Point point, String ident) {
			marks.add(ident + " " + point.getX() + "," + point.getY());
		}

		@Override
		public void recentFilesChanged() {
		}
	};

	@Override
	public GobanModel getModel() {
		return model;
	}

	@Override
	public ParserFactory getTree() {
		return parsers;
	}

	@Override
	public ExceptionHandler getCursor() {
		return handler;
	}

	@Override
	public GoBoard getBoardFactory() {
		return board;
	}

	/** Reads the record into the model's SGF through the SGF's parser. */
	void read(String record) {
		parsers.createParser(model.getSgf()).parseString(record, null);
	}

	/** A goban whose model follows the SGF and shows the record's first node. */
	public static TestGoban load(String record) {
		final TestGoban goban = new TestGoban();
		goban.model.attachListener();
		goban.read(record);
		goban.model.startGame();
		return goban;
	}

	/** The caller's model. */
	static final class Model extends AbstractGobanModel {

		Model(GobanContext context) {
			super(context);
		}

		@Override
		protected void onStart() {
		}

		@Override
		protected void onStop() {
		}
	}
}
