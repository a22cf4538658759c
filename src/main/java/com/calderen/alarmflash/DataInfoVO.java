/*
 * Holds one alarm's settings as a mutable bean whose fields mirror the columns of the alarm table,
 * and DbOpenHelper copies them into ContentValues on writes and back out of a Cursor on reads.
 * Text fields start as empty strings, the EXCUTE_YN and DATA18 to DATA25 flags start as "0", and
 * numbers start at 0, so a freshly built object has no null fields. clone() returns Object's
 * field-by-field copy; because every field is a primitive or an immutable String, the copy can be
 * changed without affecting the original.
 */
package com.calderen.alarmflash;

public class DataInfoVO implements Cloneable{

	/*폼 변수*/
	private long _ID = 0;
	/**
	 * Stored in column data01, which is NOT NULL; it is also the lookup key for
	 * getColumnByRequestCode and getMatchName, and getAlarmList sorts on its characters 5 to 8.
	 * Setting it to null makes insertColumn return -1.
	 */
	private String REQEUST_CODE = "";
	/**
	 * Stored in data02; deleteBeforeData compares this value as text, so its string form decides
	 * which rows count as earlier.
	 */
	private String ALARM_TIME = "";
	private String FLASH = "";
	private String SOUND = "";
	private String VIBRATE = "";
	private String SCREEN = "";
	private String TO_DO = "";
	private String EXTEND = "";
	private String REPEAT_DAY = "";
	/**
	 * The int fields go to integer columns and are read back with getInt, unlike the text
	 * settings.
	 */
	private int FLASH_SPEED = 0;
	private String SOUND_MUSIC="";
	private int SOUND_VOLUME = 0;
	private String SOUND_INCREASE = "";
	private int SCREEN_COLOR = 0;
	private int SCREEN_THICK = 0;
	private int MAX_TIME = 0;
	/**
	 * Stored in data17; getAlarmRestartList returns only rows where this is exactly "Y", so the
	 * default "0" keeps a new alarm out of that list.
	 */
	private String EXCUTE_YN  = "0";
	/**
	 * DATA18 to DATA25 are written only by insertColumn; updateColumn leaves these columns as they
	 * were first inserted.
	 */
	private String DATA18  = "0";
	private String DATA19  = "0";
	private String DATA20  = "0";
	private String DATA21  = "0";
	private String DATA22  = "0";
	private String DATA23  = "0";
	private String DATA24  = "0";
	private String DATA25  = "0";
	/**
	 * Not written to or read from the database, so selectColumn always returns it as false.
	 */
	private boolean IS_NEW = false;

	/**
	 * Row key used in the WHERE clauses of updateColumn and updateColumnEXCUTE_YN; selectColumn
	 * fills it from the _id column, and the default 0 matches no autoincrement row.
	 */
	public long get_ID() {
		return _ID;
	}

	public void set_ID(long _ID) {
		this._ID = _ID;
	}

	public String getREQEUST_CODE() {
		return REQEUST_CODE;
	}

	public void setREQEUST_CODE(String rEQEUST_CODE) {
		REQEUST_CODE = rEQEUST_CODE;
	}

	public String getALARM_TIME() {
		return ALARM_TIME;
	}

	public void setALARM_TIME(String aLARM_TIME) {
		ALARM_TIME = aLARM_TIME;
	}

	public String getFLASH() {
		return FLASH;
	}

	public void setFLASH(String fLASH) {
		FLASH = fLASH;
	}

	public String getSOUND() {
		return SOUND;
	}

	public void setSOUND(String sOUND) {
		SOUND = sOUND;
	}

	public String getVIBRATE() {
		return VIBRATE;
	}

	public void setVIBRATE(String vIBRATE) {
		VIBRATE = vIBRATE;
	}

	public String getSCREEN() {
		return SCREEN;
	}

	public void setSCREEN(String sCREEN) {
		SCREEN = sCREEN;
	}

	public String getTO_DO() {
		return TO_DO;
	}

	public void setTO_DO(String tO_DO) {
		TO_DO = tO_DO;
	}

	public String getEXTEND() {
		return EXTEND;
	}

	public void setEXTEND(String eXTEND) {
		EXTEND = eXTEND;
	}

	public String getREPEAT_DAY() {
		return REPEAT_DAY;
	}

	public void setREPEAT_DAY(String rEPEAT_DAY) {
		REPEAT_DAY = rEPEAT_DAY;
	}

	public int getFLASH_SPEED() {
		return FLASH_SPEED;
	}

	public void setFLASH_SPEED(int fLASH_SPEED) {
		FLASH_SPEED = fLASH_SPEED;
	}

	public String getSOUND_MUSIC() {
		return SOUND_MUSIC;
	}

	public void setSOUND_MUSIC(String sOUND_MUSIC) {
		SOUND_MUSIC = sOUND_MUSIC;
	}

	public int getSOUND_VOLUME() {
		return SOUND_VOLUME;
	}

	public void setSOUND_VOLUME(int sOUND_VOLUME) {
		SOUND_VOLUME = sOUND_VOLUME;
	}

	public int getSCREEN_COLOR() {
		return SCREEN_COLOR;
	}

	public void setSCREEN_COLOR(int sCREEN_COLOR) {
		SCREEN_COLOR = sCREEN_COLOR;
	}

	public int getSCREEN_THICK() {
		return SCREEN_THICK;
	}

	public void setSCREEN_THICK(int sCREEN_THICK) {
		SCREEN_THICK = sCREEN_THICK;
	}

	public int getMAX_TIME() {
		return MAX_TIME;
	}

	public void setMAX_TIME(int mAX_TIME) {
		MAX_TIME = mAX_TIME;
	}

	public String getEXCUTE_YN() {
		return EXCUTE_YN;
	}

	public void setEXCUTE_YN(String eXCUTE_YN) {
		EXCUTE_YN = eXCUTE_YN;
	}

	public String getDATA18() {
		return DATA18;
	}

	public void setDATA18(String dATA18) {
		DATA18 = dATA18;
	}

	public String getDATA19() {
		return DATA19;
	}

	public void setDATA19(String dATA19) {
		DATA19 = dATA19;
	}

	public String getDATA20() {
		return DATA20;
	}

	public void setDATA20(String dATA20) {
		DATA20 = dATA20;
	}

	public String getDATA21() {
		return DATA21;
	}

	public void setDATA21(String dATA21) {
		DATA21 = dATA21;
	}

	public String getDATA22() {
		return DATA22;
	}

	public void setDATA22(String dATA22) {
		DATA22 = dATA22;
	}

	public String getDATA23() {
		return DATA23;
	}

	public void setDATA23(String dATA23) {
		DATA23 = dATA23;
	}

	public String getDATA24() {
		return DATA24;
	}

	public void setDATA24(String dATA24) {
		DATA24 = dATA24;
	}

	public String getDATA25() {
		return DATA25;
	}

	public void setDATA25(String dATA25) {
		DATA25 = dATA25;
	}

	public String getSOUND_INCREASE() {
		return SOUND_INCREASE;
	}

	public void setSOUND_INCREASE(String sOUND_INCREASE) {
		SOUND_INCREASE = sOUND_INCREASE;
	}

	public boolean getIS_NEW() {
		return IS_NEW;
	}

	public void setIS_NEW(boolean iS_NEW) {
		IS_NEW = iS_NEW;
	}

	/**
	 * A clone taken before editing keeps the old values intact, since no field holds a mutable
	 * object.
	 */
	@Override
	protected Object clone()throws CloneNotSupportedException{
		return super.clone();
	}

}
