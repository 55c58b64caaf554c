package COM.welrefen.backend;

/**
 * The chassis environment (entity 0x330000): power, supplies, fans, and each board's temperature
 * and power by its slot key (the keys of LEBoards). A getter with an argument reads the field named
 * after the getter followed by the argument, e.g. getFan(1) reads "fan1", getBoardTemp("0")
 * "boardtemp0". Every value is text; a board the device did not report gives null.
 */
public class LEMonEnvMessage extends LERecordMessage {
	/**
	 * Power values stay text; no unit or number format is assumed here.
	 */
	public String getMaxPower () {
		return text("maxpower");
	}

	public String getUsedPower () {
		return text("usedpower");
	}

	public String getReqPower () {
		return text("reqpower");
	}

	/**
	 * The position is appended as given, e.g. "1" reads "powersupply1".
	 */
	public String getPowerSupply (String position) {
		return text("powersupply" + position);
	}

	public String getPrimaryDC () {
		return text("primarydc");
	}

	public String getSecondaryDC () {
		return text("secondarydc");
	}

	/**
	 * The number is appended as given, e.g. 2 reads "fan2".
	 */
	public String getFan (int fan) {
		return text("fan" + fan);
	}

	public String getBoardTemp (String slot) {
		return text("boardtemp" + slot);
	}

	public String getBoardPower (String slot) {
		return text("boardpower" + slot);
	}
}
