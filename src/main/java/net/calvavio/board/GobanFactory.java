/*
 * Supplies the shared parts of GobanContext: an SgfNavigator over the given Sgf, and a new
 * GobanModelImpl on every getService call.
 */
package net.calvavio.board;

import net.calvavio.sgf.Sgf;

public abstract class GobanFactory implements GobanContext {

	@Override
	public final GameNavigator createView(Sgf sgf) {
		return new SgfNavigator(sgf);
	}

	@Override
	public final GobanModelService getService() {
		return new GobanModelImpl();
	}
}
