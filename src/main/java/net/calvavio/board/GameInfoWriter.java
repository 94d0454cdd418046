/*
 * Copies the game info bean of a model into the game info properties of its SGF document, one
 * property at a time in a fixed order. For each text field an empty string removes the property,
 * and any other value is wrapped in its typed property class and set, replacing what was there.
 * When that construction throws, the catch block swallows it and the document keeps its earlier
 * value. Handicap and time limit are converted from other forms before they are written.
 */
package net.calvavio.board;

import net.calvavio.sgf.Sgf;
import net.calvavio.sgf.property.IllegalPropertyException;
import net.calvavio.sgf.property.Property;
import net.calvavio.sgf.property.PropertyAN;
import net.calvavio.sgf.property.PropertyBR;
import net.calvavio.sgf.property.PropertyBT;
import net.calvavio.sgf.property.PropertyCP;
import net.calvavio.sgf.property.PropertyDT;
import net.calvavio.sgf.property.PropertyEV;
import net.calvavio.sgf.property.PropertyGC;
import net.calvavio.sgf.property.PropertyGN;
import net.calvavio.sgf.property.PropertyHA;
import net.calvavio.sgf.property.PropertyKM;
import net.calvavio.sgf.property.PropertyON;
import net.calvavio.sgf.property.PropertyOT;
import net.calvavio.sgf.property.PropertyPB;
import net.calvavio.sgf.property.PropertyPC;
import net.calvavio.sgf.property.PropertyPW;
import net.calvavio.sgf.property.PropertyRE;
import net.calvavio.sgf.property.PropertyRO;
import net.calvavio.sgf.property.PropertyRU;
import net.calvavio.sgf.property.PropertySO;
import net.calvavio.sgf.property.PropertyTM;
import net.calvavio.sgf.property.PropertyUS;
import net.calvavio.sgf.property.PropertyWR;
import net.calvavio.sgf.property.PropertyWT;
import net.calvavio.sgf.property.value.IllegalPropValueException;

/**
 * Writes GameInfoBean data to the SGF game info properties.
 */
public final class GameInfoWriter {
	/**
	 * Target document whose game info properties are removed or replaced.
	 */
	private final Sgf sgf;
	/**
	 * Source of the values; its getters are read again on every writeGameInfo call, so edits made
	 * to the bean between calls are picked up.
	 */
	private final GameInfoBean gameInfo;

	/**
	 * Creates a writer for the SGF document and game info of the given model.
	 */
	public GameInfoWriter(GobanModel gobanModel) {
		// Both references are fetched once here, so the writer stays bound to the document and
		// bean the model held at construction.
		this.sgf = gobanModel.getSgf();
		this.gameInfo = gobanModel.getGameInfo();
	}

	/**
	 * Persists the current {@link GameInfoBean} contents into the SGF metadata.
	 * Empty values remove the corresponding property; invalid values are ignored.
	 */
	public final void writeGameInfo() {

		// Comparing from the literal side means a null value does not throw here; null falls
		// through to the set branch like any non-empty value.
		if ("".equals(gameInfo.getAN()))
			sgf.removeGameInfo("AN");
		else{
			try{
				// If the constructor rejects the value, setGameInfo is skipped and no removal
				// happens, so an earlier AN value survives.
				Property<?> p =new	PropertyAN(gameInfo.getAN());
				sgf.setGameInfo(p);
			}catch(IllegalPropValueException ex){
			}
		}

		if ("".equals(gameInfo.getBR()))
			sgf.removeGameInfo("BR");
		else{
			try{
				Property<?> p =new	PropertyBR(gameInfo.getBR());
				sgf.setGameInfo(p);
			}catch(IllegalPropValueException ex){
			}
		}

		if ("".equals(gameInfo.getBT()))
			sgf.removeGameInfo("BT");
		else{
			try{
				Property<?> p =new	PropertyBT(gameInfo.getBT());
				sgf.setGameInfo(p);
			}catch(IllegalPropValueException ex){
			}
		}

		if ("".equals(gameInfo.getCP()))
			sgf.removeGameInfo("CP");
		else{
			try{
				Property<?> p =new	PropertyCP(gameInfo.getCP());
				sgf.setGameInfo(p);
			}catch(IllegalPropValueException ex){
			}
		}

		if ("".equals(gameInfo.getDT()))
			sgf.removeGameInfo("DT");
		else{
			try{
				Property<?> p =new	PropertyDT(gameInfo.getDT());
				sgf.setGameInfo(p);
			}catch(IllegalPropValueException ex){
			}
		}

		if ("".equals(gameInfo.getEV()))
			sgf.removeGameInfo("EV");
		else{
			try{
				Property<?> p =new	PropertyEV(gameInfo.getEV());
				sgf.setGameInfo(p);
			}catch(IllegalPropValueException ex){
			}
		}


		if ("".equals(gameInfo.getGC()))
			sgf.removeGameInfo("GC");
		else{
			try{
				Property<?> p =new	PropertyGC(gameInfo.getGC());
				sgf.setGameInfo(p);
			}catch(IllegalPropValueException ex){
			}
		}

		if ("".equals(gameInfo.getGN()))
			sgf.removeGameInfo("GN");
		else{
			try{
				Property<?> p =new	PropertyGN(gameInfo.getGN());
				sgf.setGameInfo(p);
			}catch(IllegalPropValueException ex){
			}
		}

		if ("".equals(gameInfo.getHA()))
			sgf.removeGameInfo("HA");
		else{
			try{
				// HA is stored as a number, so the text is parsed first; catching Exception also
				// covers NumberFormatException, so text such as "two" leaves the old HA in place.
				Property<?> p =new	PropertyHA(Integer.parseInt(gameInfo.getHA()));
				sgf.setGameInfo(p);
			}catch(Exception ex){
			}
		}

		if ("".equals(gameInfo.getKM()))
			sgf.removeGameInfo("KM");
		else{
			try{
			// Here the raw text goes straight to the komi property, and only
			// IllegalPropertyException is caught.
			Property<?> p =new	PropertyKM(gameInfo.getKM());
			sgf.setGameInfo(p);
			}catch(IllegalPropertyException ex){}
		}


		if ("".equals(gameInfo.getON()))
			sgf.removeGameInfo("ON");
		else{
			try{
				Property<?> p =new	PropertyON(gameInfo.getON());
				sgf.setGameInfo(p);
			}catch(IllegalPropValueException ex){
			}
		}

		if ("".equals(gameInfo.getOT()))
			sgf.removeGameInfo("OT");
		else{
			try{
				Property<?> p =new	PropertyOT(gameInfo.getOT());
				sgf.setGameInfo(p);
			}catch(IllegalPropValueException ex){
			}
		}

		if ("".equals(gameInfo.getPB()))
			sgf.removeGameInfo("PB");
		else{
			try{
				Property<?> p =new	PropertyPB(gameInfo.getPB());
				sgf.setGameInfo(p);
			}catch(IllegalPropValueException ex){
			}
		}



		if ("".equals(gameInfo.getPC()))
			sgf.removeGameInfo("PC");
		else{
			try{
				Property<?> p =new	PropertyPC(gameInfo.getPC());
				sgf.setGameInfo(p);
			}catch(IllegalPropValueException ex){
			}
		}

		if ("".equals(gameInfo.getPW()))
			sgf.removeGameInfo("PW");
		else{
			try{
				Property<?> p =new	PropertyPW(gameInfo.getPW());
				sgf.setGameInfo(p);
			}catch(IllegalPropValueException ex){
			}
		}

		if ("".equals(gameInfo.getRE()))
			sgf.removeGameInfo("RE");
		else{
			try{
				Property<?> p =new	PropertyRE(gameInfo.getRE());
				sgf.setGameInfo(p);
			}catch(IllegalPropValueException ex){
			}
		}

		if ("".equals(gameInfo.getRO()))
			sgf.removeGameInfo("RO");
		else{
			try{
				Property<?> p =new	PropertyRO(gameInfo.getRO());
				sgf.setGameInfo(p);
			}catch(IllegalPropValueException ex){
			}
		}

		if ("".equals(gameInfo.getRU()))
			sgf.removeGameInfo("RU");
		else{
			try{
				Property<?> p =new	PropertyRU(gameInfo.getRU());
				sgf.setGameInfo(p);
			}catch(IllegalPropValueException ex){
			}
		}

		if ("".equals(gameInfo.getSO()))
			sgf.removeGameInfo("SO");
		else{
			try{
				Property<?> p =new	PropertySO(gameInfo.getSO());
				sgf.setGameInfo(p);
			}catch(IllegalPropValueException ex){
			}
		}


		try{
			// TM comes from the hour and minute fields, not from the TM text; with both at zero,
			// TM is removed only when that text is empty, otherwise the existing TM is left
			// untouched.
			if(gameInfo.getTimeLimitsHours()==0 && gameInfo.getTimeLimitsMinutes()==0) {

				if ("".equals(gameInfo.getTM()))
					sgf.removeGameInfo("TM");
			}else{
				// Total seconds: 1 hour 30 minutes gives 3600 + 1800 = 5400, written as the string
				// "5400".
				int sec = (gameInfo.getTimeLimitsHours() * 3600)+(gameInfo.getTimeLimitsMinutes() * 60);
				Property<?> p =new	PropertyTM(String.valueOf(sec));
				sgf.setGameInfo(p);
			}
		}catch(IllegalPropertyException ex){
		}

		if ("".equals(gameInfo.getUS()))
			sgf.removeGameInfo("US");
		else{
			try{
				Property<?> p =new	PropertyUS(gameInfo.getUS());
				sgf.setGameInfo(p);
			}catch(IllegalPropValueException ex){
			}
		}

		// Each field has its own try block, so a value rejected here does not stop the remaining
		// fields from being written.
		if ("".equals(gameInfo.getWR()))
			sgf.removeGameInfo("WR");
		else{
			try{
				Property<?> p =new	PropertyWR(gameInfo.getWR());
				sgf.setGameInfo(p);
			}catch(IllegalPropValueException ex){
			}
		}

		if ("".equals(gameInfo.getWT()))
			sgf.removeGameInfo("WT");
		else{
			try{
				Property<?> p =new	PropertyWT(gameInfo.getWT());
				sgf.setGameInfo(p);
			}catch(IllegalPropValueException ex){
			}
		}

	}
}
