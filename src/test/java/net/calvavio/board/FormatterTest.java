/*
 * Checks rank, score, result, handicap and komi texts under English and Japanese default locales.
 * Each test saves the default locale and restores it in a finally block, because Locale.setDefault
 * changes it for the whole JVM and later tests would otherwise run under Japanese. The formatters
 * are queried again after each change of locale, so each call must follow the locale in force at
 * that moment.
 */
package net.calvavio.board;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Ranks and scores under the default and the Japanese locale. */
class FormatterTest {

	@Test
	void ranksAndScoresFollowTheLocale() {
		final Locale saved = Locale.getDefault();
		try {
			Locale.setDefault(Locale.ENGLISH);
			final Map<String, String> en = RankFormatter.getInstance().getRankMap();
			assertEquals(70, en.size());
			assertEquals("9d", en.get("9d"));
			assertEquals("50k", en.get("50k"));
			assertEquals("10p", en.get("10p"));
			// Under English a score passes through as given.
			assertEquals("3.5", ResultFormatter.formatScore("3.5"));

			Locale.setDefault(Locale.JAPANESE);
			final Map<String, String> ja = RankFormatter.getInstance().getRankMap();
			assertEquals("\u521d\u6bb5", ja.get("1d"));
			assertEquals("5\u7d1a", ja.get("5k"));
			assertEquals("\u5341\u6bb5\uff08\u30d7\u30ed\uff09", ja.get("10p"));
			// 0.5, 3.5, 3.0 and 12 each take a different Japanese form, while "B+R" holds no
			// number and passes through unchanged.
			assertEquals("\u534a\u76ee", ResultFormatter.formatScore("0.5"));
			assertEquals("3\u76ee\u534a", ResultFormatter.formatScore("3.5"));
			assertEquals("3\u76ee", ResultFormatter.formatScore("3.0"));
			assertEquals("12\u76ee", ResultFormatter.formatScore("12"));
			assertEquals("B+R", ResultFormatter.formatScore("B+R"));
		} finally {
			Locale.setDefault(saved);
		}
	}

	@Test
	void resultTextFollowsTheLocale() {
		final Locale saved = Locale.getDefault();
		try {
			Locale.setDefault(Locale.ENGLISH);
			// The same result text is parsed under each locale and yields a different sentence.
			assertEquals("White wins by 2.5 points", ResultFormatter.parse("W+2.5").toString());
			Locale.setDefault(Locale.JAPANESE);
			assertEquals("\u767d2\u76ee\u534a\u52dd\u3061", ResultFormatter.parse("W+2.5").toString());
		} finally {
			Locale.setDefault(saved);
		}
	}

	@Test
	void handicapAndKomiInJapanese() {
		final Locale saved = Locale.getDefault();
		try {
			Locale.setDefault(Locale.JAPANESE);
			assertEquals("\u4e8c\u5b50", GameInfoFormatter.getInstance().formatHandicap("2"));
			assertEquals("\u9ed26\u76ee\u534a\u30b3\u30df\u51fa\u3057", GameInfoFormatter.formatKomi("6.5"));
		} finally {
			Locale.setDefault(saved);
		}
	}
}
