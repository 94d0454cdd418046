/*
 * Wraps Leela, launching it in GTP mode with komi adjustment and pondering off, using one thread
 * per available processor. Private helpers send Leela-specific queries (SGF export, influence,
 * scores, win rates, heatmap) through sendCommand and return the pending result.
 */
package net.calvavio.gtp.engine;

import java.util.concurrent.Future;

import net.calvavio.gtp.GtpData;

public class LeelaEngine extends GtpLocalProcessEngine {

	private LeelaEngine(String[] args) {
		super(args);
	}

	public LeelaEngine() {

	}

	@Override
	protected String getName() {
		return "Leela";
	}

	@Override
	public String arguments() {
		return "--gtp --komiadjust --noponder --threads " + availableProcessorCount();
	}

	/**
	 * Package-visible so LeelaZeroEngine sizes its threads the same way; e.g. on an 8-processor
	 * machine the arguments end in "--threads 8".
	 */
	@SuppressWarnings({ "static-method" })
	static int availableProcessorCount() {
		return Runtime.getRuntime().availableProcessors();
	}

	@Override
	public String website() {
		return "https://www.sjeng.org/leela.html";
	}

	private Future<GtpData> printSgf() {
		return sendCommand("printsgf");
	}

	private Future<GtpData> requestInfluence() {
		return sendCommand("influence");
	}

	private Future<GtpData> requestMcScore() {
		return sendCommand("mc_score");
	}

	private Future<GtpData> requestMcWinrate() {
		return sendCommand("mc_winrate");
	}

	private Future<GtpData> requestVnWinrate() {
		return sendCommand("vn_winrate");
	}

	private Future<GtpData> requestWinrate() {
		return sendCommand("winrate");
	}

	private Future<GtpData> requestHeatmap() {
		return sendCommand("heatmap");
	}

	// Generates a move and takes it back so the position stays unchanged.
	private Future<GtpData> genMove(String color) {
		Future<GtpData> data = sendCommand("genmove " + color);
		// The undo is queued right after genmove, without waiting for the move's result.
		sendCommand("undo");
		return data;
	}
}
