/*
 * Converts game results between a ResultBean, compact result text and a human-readable sentence. A
 * result is held in three parts: a Summary for who won, a Detail for how, and a free score string.
 * Joining their texts gives the compact form; for example BLACK_WIN, SCORE and "6.5" give "B+6.5".
 * parse reads compact or localized text using patterns and names from Res, and fromBean and toBean
 * map the bean's flags. toString and localize build the sentence from Res strings, putting the
 * loser first for Japanese time and forfeit wins.
 */
package net.calvavio.board;

import java.util.Locale;

import net.calvavio.resources.Res;

public class ResultFormatter {
	/**
	 * text is the prefix used by key: empty for NULL, with the plus sign for wins.
	 */
	public enum Summary {
		NULL(""),
		BLACK_WIN("B+"),
		WHITE_WIN("W+"),
		JIGO("0"),
		VOID("Void"),
		UNKNOWN("?");
		
		private final String text;
		private static Summary fromName(String name) {
			return valueOf(Summary.class, name);
		}
		
		private Summary(String text) { this.text = text; }
		@Override public final String toString() { return text; }
	};

	/**
	 * SCORE has empty text because the score itself follows the prefix, as in "B+" + "" + "6.5";
	 * the others are single letters, as in "W+R".
	 */
	public enum Detail {
		NULL(""),
		SCORE(""),
		RESIGN("R"),
		TIME("T"),
		FORFEIT("F");
		
		private final String text;
		private static Detail fromName(String name) {
			return valueOf(Detail.class, name);
		}

		private Detail(String text) { this.text = text; }
		@Override public final String toString() { return text; }
	};

	/**
	 * Defaults describe an empty result: NULL summary and detail, empty score.
	 */
	private Summary summary = Summary.NULL;
	private Detail detail = Detail.NULL;
	private String score = "";

	public ResultFormatter() {
	}

	private ResultFormatter(Summary summary) {
		this.summary = summary;
	}

	private ResultFormatter(Summary summary, Detail detail) {
		this.summary = summary;
		this.detail = detail;
	}

	private ResultFormatter(Summary summary, Detail detail, String score) {
		this.summary = summary;
		this.detail = detail;
		this.score = score;
	}
	
	/**
	 * Only the first true flag in the order black, white, jigo, unknown, void sets the summary;
	 * with none it stays NULL. Detail likewise comes from the first true of score, resign, time,
	 * forfeit.
	 */
	public static ResultFormatter fromBean(ResultBean bean) {
		ResultFormatter result = new ResultFormatter();

		if (bean.isBlackWin()) {
			result.setSummary(Summary.BLACK_WIN);
		}
		else if (bean.isWhiteWin()) {
			result.setSummary(Summary.WHITE_WIN);
		}
		else if (bean.isJigo()) {
			result.setSummary(Summary.JIGO);
		}
		else if (bean.isUnknown()) {
			result.setSummary(Summary.UNKNOWN);
		}
		else if (bean.isVoid()) {
			result.setSummary(Summary.VOID);
		}
		
		if (bean.isByScore()) {
			result.setDetail(Detail.SCORE);
			
			float floatScore = bean.getScore();
			
			// A score of 0 or below is not stored, so score stays empty. Positive scores get one
			// decimal in Locale.ROOT so the point is always '.', then a trailing ".0" is cut: 6.5
			// stays "6.5", 3.0 becomes "3".
			if (floatScore > 0) {
				String scoreWithDecimalPoint =
					String.format(Locale.ROOT, "%.1f", floatScore);

				if (scoreWithDecimalPoint.endsWith(".0")) {
					scoreWithDecimalPoint = scoreWithDecimalPoint.substring(0,
						scoreWithDecimalPoint.length() - 2);
				}
				
				result.setScore(scoreWithDecimalPoint);
			}
		}
		else if (bean.isByResign()) {
			result.setDetail(Detail.RESIGN);
		}
		else if (bean.isByTime()) {
			result.setDetail(Detail.TIME);
		}
		else if (bean.isByForfeit()) {
			result.setDetail(Detail.FORFEIT);
		}
		
		return result;
	}
	
	public static ResultFormatter parse(String src) {
		// src must not be null; trimming lets surrounding whitespace pass the prefix and equality
		// tests.
		src = src.trim();
		
		ResultFormatter result = new ResultFormatter();

		// Tests run in order and the first match wins: jigo, black win, white win, void, unknown.
		// Only the two win branches read a detail.
		if (src.equals("0") || src.matches(Res.getString("result_format_jigo_regex"))) {
			result.setSummary(Summary.JIGO);
		}
		else if (src.startsWith("B+") || src.startsWith("b+") ||
				 src.matches(Res.getString("result_format_black_win_regex"))) {
			result.setSummary(Summary.BLACK_WIN);
			parseDetail(result, src);
		}
		else if (src.startsWith("W+") || src.startsWith("w+") ||
				 src.matches(Res.getString("result_format_white_win_regex"))) {
			result.setSummary(Summary.WHITE_WIN);
			parseDetail(result, src);
		}
		else if (src.equalsIgnoreCase("Void") ||
				 src.matches(Res.getString("result_format_void_regex"))) {
			result.setSummary(Summary.VOID);
		}
		else if (src.equals("?") ||
				 src.matches(Res.getString("result_format_unknown_regex"))) {
			result.setSummary(Summary.UNKNOWN);
		}
		else {
			// Unrecognised text keeps summary and detail NULL and is stored whole as the score,
			// which toString then shows unchanged.
			result.setScore(src);
		}
		
		return result;
	}

	private Detail getDetail() {
		return this.detail;
	}

	private void setDetail(Detail detail) {
		this.detail = detail;
	}

	private String getScore() {
		return this.score;
	}

	private void setScore(String score) {
		this.score = score;
	}

	private Summary getSummary() {
		return this.summary;
	}

	private void setSummary(Summary summary) {
		this.summary = summary;
	}

	private static void parseDetail(ResultFormatter result, String src) {
		// Text shorter than three characters cannot carry anything after a two-character prefix
		// such as "B+", so detail stays NULL.
		if (src.length() < 3) return;
		
		final String blackName = Res.getString("result_format_black_jp");
		final String whiteName = Res.getString("result_format_white_jp");
		final String blackNameZh = Res.getString("result_format_black_zh");

		final String resignName = Res.getString("result_format_resign_jp");
		final String resignNameZh = Res.getString("result_format_resign_zh");

		final String timeName = Res.getString("result_format_time_jp");

		String resultText;
		
		// ASCII prefixes drop two characters and localized colour names drop exactly one; any
		// other text, such as one matched only by a pattern, is read whole.
		if (src.startsWith("B+") || src.startsWith("W+") ||
			src.startsWith("b+") || src.startsWith("w+")) {
			resultText = src.substring(2).trim();
		}
		else if (src.startsWith(blackName) || src.startsWith(whiteName) ||
				src.startsWith(blackNameZh)) {
			resultText = src.substring(1).trim();
		}
		else {
			resultText = src;
		}

		// Checks run resign, time, forfeit, then number. The localized words match anywhere
		// through contains; the English ones must be the whole text, ignoring case. Example: "B+R"
		// gives resultText "R" and RESIGN.
		if (resultText.equalsIgnoreCase("R") || resultText.equalsIgnoreCase("Resign") ||
			resultText.contains(resignName) || resultText.contains(resignNameZh)) {
			result.setDetail(Detail.RESIGN);
		}
		else if (resultText.equalsIgnoreCase("T") || resultText.equalsIgnoreCase("Time") ||
				 resultText.contains(timeName)) {
			result.setDetail(Detail.TIME);
		}
		else if (resultText.equalsIgnoreCase("F") || resultText.equalsIgnoreCase("Forfeit")) {
			result.setDetail(Detail.FORFEIT);
		}
		else {
			// The score text is stored whether or not it parses, and detail becomes SCORE only for
			// a number: "B+6.5" gives SCORE and "6.5", while "B+abc" keeps detail NULL with score
			// "abc".
			try {
				Float.parseFloat(resultText);
				result.setDetail(Detail.SCORE);
			}
			catch (NumberFormatException ignored) {}

			result.setScore(resultText);
		}
	}

	/**
	 * NULL entries set no flag, and an empty or non-numeric score leaves the bean's score as its
	 * constructor set it.
	 */
	private ResultBean toBean() {
		ResultBean bean = new ResultBean();

		switch (this.summary) {
		case BLACK_WIN: bean.setBlackWin(true); break;
		case WHITE_WIN: bean.setWhiteWin(true); break;
		case JIGO: bean.setJigo(true); break;
		case UNKNOWN: bean.setUnknown(true); break;
		case VOID: bean.setVoid(true); break;
		case NULL: break;
		}

		switch (this.detail) {
		case SCORE: bean.setByScore(true); break;
		case RESIGN: bean.setByResign(true); break;
		case TIME: bean.setByTime(true); break;
		case FORFEIT: bean.setByForfeit(true); break;
		case NULL: break;
		}

		try {
			bean.setScore(Float.parseFloat(this.score));
		} catch (NumberFormatException ignored) {
		}

		return bean;
	}
	
	/**
	 * Internal use
	 */
	private String key() {
		// Example: WHITE_WIN, RESIGN and an empty score give "W+R".
		return this.summary.toString() + this.detail.toString() + this.score;
	}

	/**
	 * Convert to human-readable string.
	 */
	@Override public String toString() {
		Locale locale = Locale.getDefault();
		String winner = "";
		String loser = "";
		String text = "";

		// The first switch picks the winner and loser names, or the full text for draw, unknown
		// and void. The second switch then replaces the text for every detail other than NULL.
		// With detail NULL, a win reads as the colour plus the win word, and a NULL summary shows
		// the raw score kept by parse.
		switch (this.summary) {
		case BLACK_WIN:
			winner = Res.getBlack();
			loser = Res.getWhite();
			break;
		case WHITE_WIN:
			winner = Res.getWhite();
			loser = Res.getBlack();
			break;
		case JIGO:
			text = Res.getString("result_draw");
			break;
		case UNKNOWN:
			text = Res.getString("result_unknown");
			break;
		case VOID:
			text = Res.getString("result_void");
			break;
		case NULL:
			break;
		}

		switch (this.detail) {
		case NULL:
			switch (this.summary) {
			case BLACK_WIN:
				text = Res.getBlack() + " " + Res.getString("result_win");
				break;
			case WHITE_WIN:
				text = Res.getWhite() + " " + Res.getString("result_win");
				break;
			case NULL:
				text = this.score;
				break;
			default:
				break;
			}

			break;
		case SCORE:
			// The resource is a format pattern that receives the score already shaped by
			// formatScore for this locale.
			text = winner + separatorFor(winner) +
				String.format(Res.getString("result_win_by_score"), formatScore(this.score, locale));
			break;
		case RESIGN:
			text = winner + separatorFor(winner) + Res.getString("result_win_by_resign");
			break;
		case TIME:
			// Japanese wording puts the loser first (loser, lose-on-time phrase, winner, win
			// word); other languages give the winner, then the phrase.
			if ("ja".equals(locale.getLanguage())) {
				text = loser + Res.getString("result_lose_on_time") + winner + Res.getString("result_win");
			}
			else {
				text = winner + " " + Res.getString("result_win_on_time");
			}

			break;
		case FORFEIT:
			if ("ja".equals(locale.getLanguage())) {
				text = loser + Res.getString("result_lose_by_forfeit") + winner + Res.getString("result_win");
			}
			else {
				text = winner + " " + Res.getString("result_win_by_forfeit");
			}

			break;
		}

		return text;
	}

	/**
	 * Builds the same sentence as toString, but the given locale decides the Japanese word order
	 * and score format; the Res strings themselves are looked up without it.
	 */
	private String localize(Locale locale) {
		String winner = "";
		String loser = "";
		String text = "";

		switch (this.summary) {
		case BLACK_WIN:
			winner = Res.getBlack();
			loser = Res.getWhite();
			break;
		case WHITE_WIN:
			winner = Res.getWhite();
			loser = Res.getBlack();
			break;
		case JIGO:
			text = Res.getString("result_draw");
			break;
		case UNKNOWN:
			text = Res.getString("result_unknown");
			break;
		case VOID:
			text = Res.getString("result_void");
			break;
		case NULL:
			break;
		}

		switch (this.detail) {
		case NULL:
			switch (this.summary) {
			case BLACK_WIN:
				text = Res.getBlack() + " " + Res.getString("result_win");
				break;
			case WHITE_WIN:
				text = Res.getWhite() + " " + Res.getString("result_win");
				break;
			case NULL:
				text = this.score;
				break;
			default:
				break;
			}
			break;
		case SCORE:
			text = winner + separatorFor(winner) +
				String.format(Res.getString("result_win_by_score"), formatScore(this.score, locale));
			break;
		case RESIGN:
			text = winner + separatorFor(winner) + Res.getString("result_win_by_resign");
			break;
		case TIME:
			if ("ja".equals(locale.getLanguage())) {
				text = loser + Res.getString("result_lose_on_time") + winner + Res.getString("result_win");
			}
			else {
				text = winner + " " + Res.getString("result_win_on_time");
			}
			break;
		case FORFEIT:
			if ("ja".equals(locale.getLanguage())) {
				text = loser + Res.getString("result_lose_by_forfeit") + winner + Res.getString("result_win");
			}
			else {
				text = winner + " " + Res.getString("result_win_by_forfeit");
			}
			break;
		}

		return text;
	}

	/**
	 * A space follows only the English names "Black" and "White"; any other winner name, an empty
	 * one included, is joined directly.
	 */
	private static String separatorFor(String who) {
		if (("Black".equals(who)) || ("White".equals(who)))
			return " ";

		return "";
	}
	
	/**
	 * 0.5目負け -> 半目負け
	 * 1.0目勝ち -> 1目勝ち
	 */
	public static String formatScore(String score) {
		// Uses the JVM default locale.
		return formatScore(score, Locale.getDefault());
	}
	
	/**
	 * Only languages starting with "ja" are changed; others get the score back as given. Example:
	 * "6.5" gives "6" plus the half-point suffix, "6.0" gives "6" plus the point word, and "7" is
	 * parsed and gets the point word. Text that is none of these is returned unchanged.
	 */
	private static String formatScore(String score, Locale locale) {
		if (score == null) return "";
		
		if (locale.getLanguage().startsWith("ja")) {
			final String han = Res.getString("result_format_han_moku_jp");
			final String moku = Res.getString("result_format_moku_jp");
			final String mokuhan = Res.getString("result_format_moku_han_jp");
			
			// Exactly a half point has its own word with no number.
			if (score.equals("0.5")) return han;
			
			// Scores shorter than two characters have no decimal part to strip
			String numberPart = (score.length() >= 2) ? score.substring(0, score.length() - 2) : score;
			
			if (score.endsWith(".5")) return numberPart + mokuhan;
			if (score.endsWith(".0")) return numberPart + moku;
			
			try {
				return Integer.parseInt(score) + moku;
			}
			catch (NumberFormatException ignored) {
			}
		}

		return score;
	}
}
