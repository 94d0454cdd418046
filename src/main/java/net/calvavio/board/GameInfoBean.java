package net.calvavio.board;

import java.util.HashMap;
import java.util.Map;

import net.calvavio.sgf.property.Property;

/**
 * Game information of the current game, read from the SGF game info property map and edited by
 * the caller before {@link GameInfoWriter#writeGameInfo()} writes it back. Each value is the
 * property's text, "" when the property is absent. The time limit TM (seconds) is also held as
 * hours and minutes.
 */
public final class GameInfoBean {

	/** The game info idents held as text. */
	private static final String[] IDENTS = { "AN", "BR", "BT", "CP", "DT", "EV", "GC", "GN",
			"HA", "KM", "ON", "OT", "PB", "PC", "PW", "RE", "RO", "RU", "SO", "TM", "US", "WR",
			"WT" };

	/** The SGF's game info property map, keyed by ident. */
	private Map<String, Property<?>> gameInfoMap;

	/** Property text by ident, as read or as set. */
	private final Map<String, String> values = new HashMap<>();

	/** Property text by ident as last read from the map. */
	private final Map<String, String> read = new HashMap<>();

	private int timeLimitsHours;
	private int timeLimitsMinutes;

	/** Creates a bean with every value "" until a property map is read. */
	public GameInfoBean() {
		for (String ident : IDENTS) {
			values.put(ident, "");
		}
	}

	/**
	 * Uses the given game info property map and reads every value from it.
	 *
	 * @param gameInfoMap the SGF's game info properties by ident
	 */
	public void setGameInfoMap(final Map<String, Property<?>> gameInfoMap) {
		this.gameInfoMap = gameInfoMap;
		read.clear();
		onGameChanged();
	}

	/**
	 * Reads the values that changed in the property map since they were last read. A value set by
	 * hand is kept while the SGF leaves its property alone, so writing one property (which fires
	 * this) does not drop the edits not yet written.
	 */
	public void onGameChanged() {
		if (gameInfoMap == null) {
			return;
		}
		for (String ident : IDENTS) {
			final Property<?> p = gameInfoMap.get(ident);
			final String text = p == null ? "" : p.getValueString();
			if (text.equals(read.get(ident))) {
				continue;
			}
			read.put(ident, text);
			values.put(ident, text);
			if ("TM".equals(ident)) {
				// TM is in seconds: 5400 gives 1 hour 30 minutes. An empty or unreadable TM gives 0
				// and 0.
				int seconds = 0;
				try {
					seconds = (int) Double.parseDouble(text);
				} catch (NumberFormatException ex) {
				}
				timeLimitsHours = seconds / 3600;
				timeLimitsMinutes = (seconds % 3600) / 60;
			}
		}
	}

	private String get(final String ident) {
		return values.get(ident);
	}

	public String getAN() { return get("AN"); }
	public void setAN(final String value) { values.put("AN", value); }

	public String getBR() { return get("BR"); }
	public void setBR(final String value) { values.put("BR", value); }

	public String getBT() { return get("BT"); }
	public void setBT(final String value) { values.put("BT", value); }

	public String getCP() { return get("CP"); }
	public void setCP(final String value) { values.put("CP", value); }

	public String getDT() { return get("DT"); }
	public void setDT(final String value) { values.put("DT", value); }

	public String getEV() { return get("EV"); }
	public void setEV(final String value) { values.put("EV", value); }

	public String getGC() { return get("GC"); }
	public void setGC(final String value) { values.put("GC", value); }

	public String getGN() { return get("GN"); }
	public void setGN(final String value) { values.put("GN", value); }

	public String getHA() { return get("HA"); }
	public void setHA(final String value) { values.put("HA", value); }

	public String getKM() { return get("KM"); }
	public void setKM(final String value) { values.put("KM", value); }

	public String getON() { return get("ON"); }
	public void setON(final String value) { values.put("ON", value); }

	public String getOT() { return get("OT"); }
	public void setOT(final String value) { values.put("OT", value); }

	public String getPB() { return get("PB"); }
	public void setPB(final String value) { values.put("PB", value); }

	public String getPC() { return get("PC"); }
	public void setPC(final String value) { values.put("PC", value); }

	public String getPW() { return get("PW"); }
	public void setPW(final String value) { values.put("PW", value); }

	public String getRE() { return get("RE"); }
	public void setRE(final String value) { values.put("RE", value); }

	public String getRO() { return get("RO"); }
	public void setRO(final String value) { values.put("RO", value); }

	public String getRU() { return get("RU"); }
	public void setRU(final String value) { values.put("RU", value); }

	public String getSO() { return get("SO"); }
	public void setSO(final String value) { values.put("SO", value); }

	/** @return the TM text as read, in seconds */
	public String getTM() { return get("TM"); }
	public void setTM(final String value) { values.put("TM", value); }

	public String getUS() { return get("US"); }
	public void setUS(final String value) { values.put("US", value); }

	public String getWR() { return get("WR"); }
	public void setWR(final String value) { values.put("WR", value); }

	public String getWT() { return get("WT"); }
	public void setWT(final String value) { values.put("WT", value); }

	/** @return the whole hours of the time limit */
	public int getTimeLimitsHours() {
		return timeLimitsHours;
	}

	public void setTimeLimitsHours(final int hours) {
		this.timeLimitsHours = hours;
	}

	/** @return the minutes of the time limit beyond the whole hours */
	public int getTimeLimitsMinutes() {
		return timeLimitsMinutes;
	}

	public void setTimeLimitsMinutes(final int minutes) {
		this.timeLimitsMinutes = minutes;
	}
}
