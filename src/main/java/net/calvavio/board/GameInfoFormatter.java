/*
 * Formats handicap and komi strings for display, localizing them only when the default locale's
 * language starts with "ja" and otherwise returning the input as given. Labels, suffixes and digit
 * characters all come from resource strings. Handicap formatting goes through one shared instance,
 * while komi formatting is static.
 */
package net.calvavio.board;

import java.util.Locale;

import net.calvavio.resources.Res;

/**
 * Utility class to format game information for display.
 */
public final class GameInfoFormatter {

	/** Singleton instance. */
	private static final GameInfoFormatter INSTANCE
			= new GameInfoFormatter();

	/** Japanese digits. */
	private static final String JAPANESE_DIGITS
			= Res.getString("numbers_jp");

	/** Private constructor to prevent external instantiation. */
	private GameInfoFormatter() {
		super();
	}

	/**
	 * Returns the singleton instance of this class.
	 *
	 * @return {@link GameInfoFormatter} instance
	 */
	public static GameInfoFormatter getInstance() {
		return INSTANCE;
	}

	/**
	 * Null or empty input gives the zero-handicap label in every locale. Under a Japanese locale,
	 * 0 and 1 get their own labels. From 2 to 9 the value picks the character at that index of the
	 * digit string, so 3 takes the character at index 3. Other numbers keep their decimal form,
	 * and the counter suffix follows both. Text that doesn't parse as an integer is returned
	 * unchanged.
	 */
	public String formatHandicap(final String handi) {
		if (null == handi || "".equals(handi)) {
			return Res.getString("handicap0");
		}
		if (!Locale.getDefault().getLanguage().startsWith("ja")) {
			return handi;
		}
		try {
			int handicap = Integer.parseInt(handi);
			if (0 == handicap) {
				return Res.getString("handicap0");
			} else if (1 == handicap) {
				return Res.getString("handicap1");
			} else {
				StringBuilder handicapLabel = new StringBuilder();
				if (handicap > 1 && handicap < 10) {
					handicapLabel.append(
							JAPANESE_DIGITS.substring(handicap, handicap + 1));
				} else {
					handicapLabel.append(String.valueOf(handicap));
				}
				handicapLabel.append(Res.getString("handicap_moku"));
				return handicapLabel.toString();
			}
		} catch (NumberFormatException nfe) {
			return handi;
		}
	}

	/**
	 * Returns a formatted KOMI value.
	 *
	 * @param komi KOMI as String object
	 * @return formatted KOMI label
	 */
	public static String formatKomi(final String komi) {
		// Empty komi gives an empty string rather than a zero-komi label, unlike handicap
		// formatting.
		if (null == komi || "".equals(komi)) {
			return "";
		}
		if (!Locale.getDefault().getLanguage().startsWith("ja")) {
			return komi;
		}
		// Only these two exact spellings count as zero; any other zero form goes through the
		// signed branches below.
		if ("0".equals(komi) || "0.0".equals(komi)) {
			return Res.getString("handicap_komi0");
		}
		final StringBuilder sb = new StringBuilder();
		// A leading minus selects the white label, and the first character of the formatted score
		// is dropped before it is appended.
		if (komi.startsWith("-")) {
			sb.append(Res.getString("white"));
			sb.append(ResultFormatter.formatScore(komi).substring(1));
		} else {
			sb.append(Res.getString("black"));
			sb.append(ResultFormatter.formatScore(komi));
		}
		sb.append(Res.getString("handicap_komidashi"));
		return sb.toString();
	}

	private static String toJapaneseNumber(final int value) {
		if (value > 1 && value < 10) {
			return JAPANESE_DIGITS.substring(value, value + 1);
		} else {
			return String.valueOf(value);
		}
	}

}
