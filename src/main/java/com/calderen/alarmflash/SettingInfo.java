/*
 * Reads and writes the app's alarm settings in the default SharedPreferences and caches them in
 * plain fields. refreshInfo loads every field from storage, using built-in defaults for missing
 * keys. The setInfo overloads write one key straight to storage, and the setters change only the
 * cached field. Cache and storage can therefore drift apart until refreshInfo is called again.
 * Each method that touches storage first fetches the SharedPreferences if it is not yet held.
 */
package com.calderen.alarmflash;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

public class SettingInfo {
	private Context mContext;
	/**
	 * Stays null until the first setInfo or refreshInfo call fetches it.
	 */
	private SharedPreferences settingActivity ;
	private boolean alarm_flash=false;
	private boolean alarm_sound=false;
	private boolean alarm_vib=false;
	private boolean alarm_screen=false;
	private int int_flash_speed_time=0;
	private int screen_color=0;
	private int screen_thick=0;
	private String alarm_sound_uri="";
	private int alarm_sound_volume=0;
	private boolean alarm_sound_increase=false;	
	private String alarm_max_time_label="";
	/**
	 * Read from a string resource in both constructors and used as the label when no label key is
	 * stored.
	 */
	private String alarm_max_time_default;
	private int alarm_max_time_value=0;
	
	/**
	 * This initial true only lasts until refreshInfo, whose default for a missing key is false.
	 */
	private boolean timer_clock=true;
	
	/**
	 * Loads nothing, so fields keep their initial values (mostly false, 0 or empty) until
	 * refreshInfo is called.
	 */
	public SettingInfo(Context context) {
		mContext = context;
		this.alarm_max_time_default = mContext.getString(R.string.alarm_max_time_default);
	}
	
	/**
	 * With isMakeInfo true, fields are loaded from storage right away; with false it behaves like
	 * the one-argument constructor.
	 */
	public SettingInfo(Context context, boolean isMakeInfo) {
		mContext = context;
		this.alarm_max_time_default = mContext.getString(R.string.alarm_max_time_default);
		if (isMakeInfo) {
			refreshInfo();
		}
	}
	
	/**
	 * Uses commit, which writes synchronously and reports success, so a failed write shows a
	 * toast. The cached field for keyName is not updated, so call refreshInfo to see the new
	 * value.
	 */
	public void setInfo(String keyName, boolean value) {
		if ( settingActivity == null ) {
			settingActivity = PreferenceManager.getDefaultSharedPreferences(mContext);
		}
		SharedPreferences.Editor prefEditor = settingActivity.edit();
		prefEditor.putBoolean(keyName, value);	
		boolean bResult = prefEditor.commit();
		if (!bResult) {
			MyException.showToastMsg(mContext, mContext.getText(R.string.commit_error));
		}
	}
	
	/**
	 * Same write-and-report steps as the boolean overload, for int values.
	 */
	public void setInfo(String keyName, int value) {
		if ( settingActivity == null ) {
			settingActivity = PreferenceManager.getDefaultSharedPreferences(mContext);
		}
		SharedPreferences.Editor prefEditor = settingActivity.edit();
		prefEditor.putInt(keyName, value);	
		boolean bResult = prefEditor.commit();
		if (!bResult) {
			MyException.showToastMsg(mContext, mContext.getText(R.string.commit_error));
		}
	}
	
	/**
	 * Same write-and-report steps as the boolean overload, for String values; an empty uri string
	 * is the default when none is stored.
	 */
	public void setInfo(String keyName, String value) {
		if ( settingActivity == null ) {
			settingActivity = PreferenceManager.getDefaultSharedPreferences(mContext);
		}
		SharedPreferences.Editor prefEditor = settingActivity.edit();
		prefEditor.putString(keyName, value);	
		boolean bResult = prefEditor.commit();
		if (!bResult) {
			MyException.showToastMsg(mContext, mContext.getText(R.string.commit_error));
		}
	}

	/**
	 * Each key has its own default: flash speed 5, flash and screen on, sound and vibrate off,
	 * color red, thickness 30, volume 3, max time 60.
	 */
	public void refreshInfo() {
		if ( settingActivity == null ) {
			settingActivity = PreferenceManager.getDefaultSharedPreferences(mContext);
		}
		int_flash_speed_time = settingActivity.getInt("int_flash_speed_time", 5);
		alarm_flash = settingActivity.getBoolean("alarm_flash", true);
		alarm_sound = settingActivity.getBoolean("alarm_sound", false);
		alarm_vib = settingActivity.getBoolean("alarm_vib", false);
		alarm_screen = settingActivity.getBoolean("alarm_screen", true);
		// The default is the packed ARGB int for opaque red, the same form in which colors are
		// stored.
		screen_color = settingActivity.getInt("screen_color", Color.RED);
		screen_thick = settingActivity.getInt("screen_thick", 30);
		alarm_sound_uri = settingActivity.getString("alarm_sound_uri", "");
		alarm_sound_volume = settingActivity.getInt("alarm_sound_volume", 3);
		alarm_sound_increase = settingActivity.getBoolean("alarm_sound_increase", false);
		alarm_max_time_label = settingActivity.getString("alarm_max_time_label", alarm_max_time_default);
		alarm_max_time_value = settingActivity.getInt("alarm_max_time_value", 60);
		timer_clock = settingActivity.getBoolean("timer_clock", false);
	}
	
	public boolean getAlarm_flash() {
		return alarm_flash;
	}

	/**
	 * The setters change only this object's fields; nothing is written to SharedPreferences.
	 */
	public void setAlarm_flash(boolean alarm_flash) {
		this.alarm_flash = alarm_flash;
	}

	public boolean getAlarm_sound() {
		return alarm_sound;
	}

	public void setAlarm_sound(boolean alarm_sound) {
		this.alarm_sound = alarm_sound;
	}

	public boolean getAlarm_vib() {
		return alarm_vib;
	}

	public void setAlarm_vib(boolean alarm_vib) {
		this.alarm_vib = alarm_vib;
	}

	public boolean getAlarm_screen() {
		return alarm_screen;
	}

	public void setAlarm_screen(boolean alarm_screen) {
		this.alarm_screen = alarm_screen;
	}
	
	public int getInt_flash_speed_time() {
		return int_flash_speed_time;
	}

	public void setInt_flash_speed_time(int int_flash_speed_time) {
		this.int_flash_speed_time = int_flash_speed_time;
	}


	public int getScreen_color() {
		return screen_color;
	}

	public void setScreen_color(int screen_color) {
		this.screen_color = screen_color;
	}

	public int getScreen_thick() {
		return screen_thick;
	}

	public void setScreen_thick(int screen_thick) {
		this.screen_thick = screen_thick;
	}

	public String getAlarm_sound_uri() {
		return alarm_sound_uri;
	}

	public void setAlarm_sound_uri(String alarm_sound_uri) {
		this.alarm_sound_uri = alarm_sound_uri;
	}

	public int getAlarm_sound_volume() {
		return alarm_sound_volume;
	}

	public void setAlarm_sound_volume(int alarm_sound_volume) {
		this.alarm_sound_volume = alarm_sound_volume;
	}
	
	/**
	 * Holds the stored label, or the resource default from the constructor once refreshInfo has
	 * run.
	 */
	public String getAlarm_max_time_label() {
		return alarm_max_time_label;
	}

	public void setAlarm_max_time_label(String alarm_max_time_label) {
		this.alarm_max_time_label = alarm_max_time_label;
	}
	
	public int getAlarm_max_time_value() {
		return alarm_max_time_value;
	}

	public void setAlarm_max_time_value(int alarm_max_time_value) {
		this.alarm_max_time_value = alarm_max_time_value;
	}

	public boolean getAlarm_sound_increase() {
		return alarm_sound_increase;
	}

	public void setAlarm_sound_increase(boolean alarm_sound_increase) {
		this.alarm_sound_increase = alarm_sound_increase;
	}
	
	/**
	 * Returns true before any refreshInfo call, and after it returns the stored value or false.
	 */
	public boolean getTimer_clock() {
		return timer_clock;
	}

	public void setTimer_clock(boolean timer_clock) {
		this.timer_clock = timer_clock;
	}
}
