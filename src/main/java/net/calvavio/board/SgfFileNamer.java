/*
 * Builds a file name for saving an SGF. If the Sgf already has a file, that file's name is kept.
 * Otherwise the date (or today), game name, and black and white players are joined by underscores,
 * characters the pattern forbids are replaced, and a number is appended until no such file exists
 * in baseDir.
 */
package net.calvavio.board;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.calvavio.sgf.Sgf;

/**
 * SGFの保存用ファイル名を生成する。
 */
public final class SgfFileNamer {

	/**
	 * Each run of these characters becomes one underscore, so a:/b turns into a_b.
	 */
	private static final Pattern INVALID_FILENAME_CHARS
			= Pattern.compile("[|\\\\?*<\":>\\[\\]/]+");

	private static final SgfFileNamer INSTANCE = new SgfFileNamer();

	/**
	 * @return SgfFileNamer
	 */
	private static SgfFileNamer getInstance() {
		return INSTANCE;
	}

	private SgfFileNamer() {
	}

	/**
	 * ファイル名がない時用（GN・DT・PB・PW）
	 *
	 * @param sgf SGFオブジェクト
	 * @param baseDir 棋譜保存用ディレクトリ
	 * @return ファイル名
	 */
	public static String buildFileName(final Sgf sgf, final File baseDir) {
		// Either argument null gives an empty name.
		if (sgf == null || baseDir == null) {
			return "";
		}

		if (sgf.getFile() != null) {
			return sgf.getFile().getName();
		}

		final String gameName = sgf.getPropertyValue("GN");// ゲーム名
		final String date = sgf.getPropertyValue("DT");// 対局日時
		final String black = sgf.getPropertyValue("PB");// 黒対局者
		final String white = sgf.getPropertyValue("PW");// 白対局者

		final StringBuilder sb = new StringBuilder();

		if (!"".equals(date)) {
			sb.append(date);
		} else {
			final SimpleDateFormat sdf
					= new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			sb.append(sdf.format(new Date()));
		}

		if (!"".equals(gameName)) {
			sb.append("_").append(gameName);
		}

		if (!"".equals(black)) {
			sb.append("_").append(black);
		}

		if (!"".equals(white)) {
			sb.append("_").append(white);
		}

		Matcher matcher
				= INVALID_FILENAME_CHARS.matcher(sb.toString());
		final String safeFileName = matcher.replaceAll("_");

		String filenewname = safeFileName;
		// Probes baseDir for a free name: if x.sgf and x_(1).sgf exist, the result is x_(2).sgf.
		// The suffix goes after the sanitised base, never after an earlier suffix.
		for (int i = 1; new File(baseDir, filenewname + ".sgf").exists(); i++) {
			filenewname = safeFileName + "_(" + i + ")";//ファイル名が重複しない場合は、ループ処理から抜ける
		}

		return filenewname + ".sgf";
	}
}
