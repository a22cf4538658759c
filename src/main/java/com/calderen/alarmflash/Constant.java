package com.calderen.alarmflash;

import android.graphics.Color;

/**
 * Values shared across screens.
 */
public class Constant {

	/**
	 * Text colour of an unchecked toggle; a checked one is white.
	 */
	public static final int TEXT_COLOR_GRAY = Color.rgb(0x99, 0x99, 0x99);

	/**
	 * The alarm that AlarmReceiver hands to AlarmPopup.
	 */
	public static DataInfoVO dataInfoVO = null;
}
