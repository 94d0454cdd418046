/*
 * Picks a local GTP engine wrapper from the executable's file name and records the full path on
 * it. The match is case-insensitive and uses only the text after the last "/". The tests run in a
 * fixed order, and the first one that hits wins.
 */
package net.calvavio.gtp.engine;

import java.util.logging.Logger;

public final class EngineFactory {

	public static GtpLocalProcessEngine createEngine(final String path) {
		GtpLocalProcessEngine engine;

		String name = path.toLowerCase();
		if (name.contains("/")) {
			name = name.substring(name.lastIndexOf("/") + 1);
		}
		// Leela Zero is tested before plain Leela, because every Leela Zero name also contains
		// "leela"; e.g. "/opt/bin/Leela-Zero" lowercases to "leela-zero" and takes this branch.
		if (name.contains("leelaz") || (name.contains("leela") && name.contains("zero"))) {
			engine = new LeelaZeroEngine();
		} else if (name.contains("leela")) {
			engine = new LeelaEngine();
		} else if (name.contains("katago")) {
			engine = new KataGoEngine();
		} else if (name.contains("phoenixgo")) {
			engine = new PhoenixGoEngine();
		} else if (name.contains("pachi")) {
			engine = new PachiEngine();
		} else if (name.contains("gnugo")) {
			engine = new GnuGoEngine();
		} else if (name.contains("fuego")) {
			engine = new FuegoEngine();
		} else if (name.contains("sai")) {
			engine = new SaiEngine();
		} else if (name.contains("aq")) {
			engine = new AqEngine();
		} else {
			Logger.getGlobal().info("GtpLocalProcessEngine is used for " + name);
			engine = new GtpLocalProcessEngine(new String[] { path });
		}
		engine.setPath(path);

		return engine;
	}
}
