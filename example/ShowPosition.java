import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.logging.Level;

import net.calvavio.board.AbstractGobanModel;
import net.calvavio.board.AsciiBoardRenderer;
import net.calvavio.board.GameNavigator;
import net.calvavio.board.GoBoard;
import net.calvavio.board.GobanFactory;
import net.calvavio.board.GobanModel;
import net.calvavio.coordinate.AlphaNumCoordinates;
import net.calvavio.sgf.AbstractExceptionHandler;
import net.calvavio.sgf.DefaultParserFactory;
import net.calvavio.sgf.ExceptionHandler;
import net.calvavio.sgf.ParserFactory;
import net.calvavio.sgf.Point;
import net.calvavio.sgf.Sgf;

/**
 * Reads an SGF file, goes to the given move number and prints the position as text.
 * Usage: ShowPosition FILE MOVE
 */
public final class ShowPosition {

	/** The caller's part of the library: where parsers and errors go, and which model is in use. */
	static final class Factory extends GobanFactory {
		private GobanModel model;

		@Override
		public GobanModel getModel() {
			return model;
		}

		@Override
		public ParserFactory getTree() {
			return new DefaultParserFactory();
		}

		@Override
		public ExceptionHandler getCursor() {
			return new AbstractExceptionHandler() {
				@Override
				public void log(Level level, String message, Throwable cause) {
					System.err.println(level + ": " + message);
				}
			};
		}

		@Override
		public GoBoard getBoardFactory() {
			return new GoBoard() {
				@Override
				public void addMark(Point point, String ident) {
				}

				@Override
				public void recentFilesChanged() {
				}
			};
		}
	}

	static final class Model extends AbstractGobanModel {
		Model(Factory factory) {
			super(factory);
			factory.model = this;
		}

		@Override
		protected void onStart() {
		}

		@Override
		protected void onStop() {
		}
	}

	public static void main(String[] args) throws Exception {
		final Factory factory = new Factory();
		final Model model = new Model(factory);
		model.attachListener();
		final Sgf sgf = model.getSgf();
		factory.getTree().createParser(sgf).parseFile(new File(args[0]), StandardCharsets.UTF_8, true, List.of());
		model.startGame();
		final GameNavigator navigator = factory.createView(sgf);
		// The navigator counts the root node as move 1.
		navigator.gotoMove(Integer.parseInt(args[1]) + 1);
		System.out.println(new AsciiBoardRenderer(model, new AlphaNumCoordinates(sgf.getBoardSize())));
	}
}
