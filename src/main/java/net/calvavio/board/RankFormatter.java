/*
 * Turns rank codes such as 3d, 12k or 5p into display text built from resource strings, and builds
 * a lookup map from every supported code to that text. A single instance holds a per-locale map
 * cache; the suffixes and the names for ranks 1 to 10 sit in static fields filled by
 * loadRankNames, which getInstance runs on first use and getRankMapFor runs again for each locale
 * not yet cached. The formatting methods read whichever names were loaded last.
 */
package net.calvavio.board;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.calvavio.resources.Res;

/**
 * 棋力フォーマッタ.
 */
public final class RankFormatter
{
    /** このクラスのインスタンス. */
    private static final RankFormatter INSTANCE = new RankFormatter();
    /** 棋力分割パタン. */
    private static final Pattern RANK_PATTERN;
    /** 段位の日本語名. */
    private static String danSuffix;
    /** 級位の日本語名. */
    private static String kyuSuffix;
    /** プロの日本語名. */
    private static String proSuffix;
    /** 棋力の日本語名. */
    private static String[] rankNames;

  static {
    // Group 1 is one or two digits, group 2 the kind letter d, k or p, and group 3 any trailing
    // text, which formatRank keeps; for example 12k? splits into 12, k and ?.
    RANK_PATTERN = Pattern.compile("^(\\d{1,2})([dkp])(.*)");
  }

    /** キャッシュ. */
    private final Map<Locale,Map<String,String>> localizedCache;

    /**
     * このクラスはシングルトンです.
     */
    private RankFormatter()
    {
        super();
        this.localizedCache = new HashMap<Locale,Map<String,String>>();
    }
    /**
     * @return 唯一のインスタンス。
     */
    public static RankFormatter getInstance()
    {
        if (rankNames == null)
        {
            loadRankNames();
        }
        return INSTANCE;
    }
    /**
     * 棋力の日本語名文字列を読み込みます.
     */
    private static void loadRankNames()
    {
        danSuffix = Res.getString("rank_dan");
        kyuSuffix = Res.getString("rank_kyu");
        proSuffix = Res.getString("rank_pro");
        // Eleven slots so ranks index directly; slot 0 stays unset and rankName never reads it.
        rankNames = new String[11];
        rankNames[1] = Res.getString("rank_1");
        rankNames[2] = Res.getString("rank_2");
        rankNames[3] = Res.getString("rank_3");
        rankNames[4] = Res.getString("rank_4");
        rankNames[5] = Res.getString("rank_5");
        rankNames[6] = Res.getString("rank_6");
        rankNames[7] = Res.getString("rank_7");
        rankNames[8] = Res.getString("rank_8");
        rankNames[9] = Res.getString("rank_9");
        rankNames[10] = Res.getString("rank_10");
    }
    /**
     * 棋力変換用マップを取得します.
     * @return 棋力変換用マップ
     */
    public Map<String,String> getRankMap()
    {
        return getRankMapFor(Locale.getDefault());
    }
    /**
     * ロケールに対する棋力変換用マップを構築し取得します.
     * @param locale ロケール
     * @return 棋力変換用マップ
     */
    private Map<String,String> getRankMapFor(final Locale locale)
    {
        final Map<String,String> map;
        if (this.localizedCache.containsKey(locale))
        {
            map = this.localizedCache.get(locale);
        }
        else
        {
            // The resource names are reloaded before building, so the new map uses the strings Res
            // returns at this point.
            loadRankNames();
            map = buildRankMap();
            this.localizedCache.put(locale, map);
        }
        return map;
    }
    /**
     * 棋力変換用のマップを構築します.
     * @return 棋力変換用マップ
     */
    private Map<String,String> buildRankMap()
    {
        final Map<String,String> map = new LinkedHashMap<String,String>();
        // Entries go in as empty, 9d down to 1d, 1k up to 50k, then 10p down to 1p, 70 in all; the
        // LinkedHashMap keeps that order for callers that iterate it.
        map.put("", "");
        for (int i = 9; i > 0; i--)
        {
            map.put(i + "d", rankName(i) + danSuffix);
        }
        for (int i = 1; i <= 50; i++)
        {
            map.put(i + "k", i + kyuSuffix);
        }
        for (int i = 10; i > 0; i--)
        {
            map.put(i + "p", rankName(i) + proSuffix);
        }
        return map;
    }
    /**
     * 棋力を日本語に変換します.
     * @param rank 棋力
     * @return 変換後の文字列
     */
    private String formatRank(final String rank)
    {
        if (rank == null || "".equals(rank))
        {
            return "";
        }
        else
        {
            // Input is trimmed first; a blank string trims to empty, fails the pattern and comes
            // back empty.
            final String r = rank.trim();
            final Matcher m = RANK_PATTERN.matcher(r);
            if (m.find())
            {
                final int power = Integer.parseInt(m.group(1));
                final String type = m.group(2);
                final String suffix = m.group(3);
                if ("d".equals(type))
                {
                    // Dan ranks 1 to 9 use the names and 10 or more use digits, while pro ranks
                    // use names up to 10 and kyu ranks always use digits; so 3d gives name 3 plus
                    // the dan suffix and 12d gives 12 plus it.
                    if (power < 10)
                    {
                        return rankName(power) + danSuffix + suffix;
                    }
                    else
                    {
                        return power + danSuffix + suffix;
                    }
                }
                else if ("k".equals(type))
                {
                    return power + kyuSuffix + suffix;
                }
                else if ("p".equals(type))
                {
                    if (power <= 10)
                    {
                        return rankName(power) + proSuffix + suffix;
                    }
                    else
                    {
                        return power + proSuffix + suffix;
                    }
                }
            }
            // Text that does not start with a rank code comes back trimmed but otherwise
            // unchanged.
            return r;
        }
    }
    /**
     * 数字を日本語名に変換します.
     * @param num 数値
     * @return 文字列
     */
    private static String rankName(final int num)
    {
        if (num <= 0 || num > 10)
        {
            return "" + num;
        }
        else
        {
            return rankNames[num];
        }
    }
}
