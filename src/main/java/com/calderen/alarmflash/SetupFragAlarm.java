/*
 * Lets the user compose one alarm and saves it as a DataInfoVO row, schedules it, and reports it
 * to the host activity. The alarm is either a countdown timer or a clock time, with repeat days,
 * flash, sound, vibration, a screen border, a label and extra text. onCreateView builds the views
 * through initView and detailOnCreate, and initSetValue then fills them from the saved defaults in
 * setting. The fragment itself handles the clicks, spinner selections, touches and seek bar
 * changes of its widgets, dispatching on view id, and many toggles write straight back into
 * setting so they become the defaults for later alarms. registAlarm reads the widgets into a
 * DataInfoVO, inserts or updates it through DbOpenHelper, re-registers it through Common and calls
 * onRequestRefresh. setEditView loads a stored alarm and sets editInfoVO, which turns the next
 * save into an update until initSetValue clears it.
 */
package com.calderen.alarmflash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Each listener interface is served by one method that switches on the view id, so a new widget
 * needs both a listener registration in initView or detailOnCreate and a case in the matching
 * switch.
 */
public class SetupFragAlarm extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {


	/**
	 * Argument key read in onCreateView; the fragment must be created with an arguments bundle,
	 * since getArguments() is used without a null check.
	 */
	public static final String ARG_SECTION_NUMBER = "section_number";
	int sectionNumber = 0;

	/**
	 * Root of the inflated layout, kept so enableBellSoundIncrease can look up the volume frames
	 * after onCreateView has returned.
	 */
	private View layout_2;
	/**
	 * The meaning of the hours index depends on the mode set by setTimerChange: 0 to 23 whole
	 * hours in timer mode, or an index into clock_hour in clock mode. The mins index is always the
	 * minute itself, and the ampm index 0 or 1 matches Calendar.AM_PM.
	 */
	private WheelView hours, mins, ampm;
	private TextView edit_expand;
	private Button btn_detail, btn_cancel;
	
	/**
	 * Kept mutually exclusive by setTimerChange; registAlarm picks timer or clock mode from
	 * btn_timer.isChecked() alone.
	 */
	private ToggleButton btn_timer, btn_clock;
	/**
	 * btn_repeat_none is checked exactly when no day button is; onClick keeps that pairing, and
	 * getRepeatDay reads the seven day buttons in this order.
	 */
	private ToggleButton btn_repeat_none, btn_repeat_01, btn_repeat_02, btn_repeat_03, btn_repeat_04, btn_repeat_05, btn_repeat_06, btn_repeat_07;
	private ToggleButton tb_alarm_flash, tb_alarm_sound, tb_alarm_vib, tb_alarm_screen;

	private Context context;
	/**
	 * Saved defaults; refreshInfo re-reads them before a save, a reset, a preview and a ringtone
	 * title lookup.
	 */
	private SettingInfo setting;
	private Spinner spin_lable, sp_int_flash_speed_time, alarm_max_time;

	private TextView ringtone_picker;
	private LinearLayout panel_increase, panel_reapeat;
	private LinearLayout detail_setting, area_wheelview;

	private TextView pop_int_color_blink, tv_bell_volume_value, tv_bell_volume_unit;
	private SeekBar pop_int_thick, sb_int_bell_volume;
	private ToggleButton tb_bell_sound_increase;
	/**
	 * Host activity, cast in onAttach; registAlarm calls it after each save that gets past
	 * validation.
	 */
	OnRequestRefreshListener mCallback;
	private ScrollView scrollView;
	/**
	 * Fetched lazily by showBlinkScreen; setProgreeThick only uses it after the strips exist.
	 */
	private WindowManager mWindowManager;
	/**
	 * Null while composing a new alarm; setEditView sets it so registAlarm updates that row, and
	 * initSetValue clears it again.
	 */
	private DataInfoVO editInfoVO;
	/**
	 * Wheel labels for clock mode: index i stands for hour i of a 12-hour face, with index 0 shown
	 * as "12", so the index is HOUR_OF_DAY modulo 12.
	 */
	private String[] clock_hour = { "12", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11" };
	/**
	 * isTouch is raised by onTouch on a finger-down over one of the spinners and consumed by
	 * onItemSelected, so selections made in code through setSelection neither save settings nor
	 * start a flash demo.
	 */
	private boolean isTouch = false, isFirst = true;
	boolean isOpenAppList = true;

	/**
	 * Indexed by the alarm_max_time spinner position, so it must keep the order and length of the
	 * arr_alarm_max_time_label array; the third label, for example, maps to 20.
	 */
	int[] MAX_TIME_VALUE = { 5, 10, 20, 30, 60, 120, 180, 300, 600, 1200, 1800 };
	/**
	 * Thickness range in pixels for the screen border strips. The seek bar progress is the value
	 * minus _thick_min_value, and detailOnCreate replaces the maximum with a quarter of the screen
	 * width.
	 */
	private int _thick_min_value = 10;
	private int _thick_max_value = 500;
	private int _thick_current_value = 30;

	/**
	 * Implemented by the host activity; isSetAlarm is true for each call made from this class.
	 */
	public interface OnRequestRefreshListener {
		public void onRequestRefresh(DataInfoVO dataInfoVO, boolean isSetAlarm);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The application context, not the activity, backs the adapters, the settings, the sound
		// helper and the overlay strip views.
		this.context = getActivity().getApplicationContext();

		setHasOptionsMenu(true);
		sectionNumber = getArguments().getInt(ARG_SECTION_NUMBER);
		
		layout_2 = inflater.inflate(R.layout.setup_2, container, false);

		initView(layout_2);
		return layout_2;
	}

	

	/**
	 * Binds every widget and listener, builds the minute and AM/PM wheels, runs detailOnCreate for
	 * the detail panel and then loads the defaults. Any exception is shown as a message and leaves
	 * the remaining views unbound.
	 */
	protected void initView(View v) {

		try 
		{
			setting = new SettingInfo(getActivity().getApplicationContext());

			// Pixel sizes used by setDetailSetting for margins and for the collapsed wheel row.
			DP_5 = Common.convertDPtoPixel(context, 5);
			DP_10 = Common.convertDPtoPixel(context, 10);
			DP_44 = Common.convertDPtoPixel(context, 44);

			scrollView = (ScrollView) v.findViewById(R.id.scrollView);
			// Touches on the scroll view land in onTouch, whose default branch clears isTouch.
			scrollView.setOnTouchListener(this);

			area_wheelview = (LinearLayout) v.findViewById(R.id.area_wheelview);
			v.findViewById(R.id.btn_start).setOnClickListener(this);
			btn_detail = (Button) v.findViewById(R.id.btn_detail);
			btn_detail.setOnClickListener(this);
			btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
			btn_cancel.setOnClickListener(this);

			// START
			btn_timer = (ToggleButton) v.findViewById(R.id.btn_timer);
			btn_timer.setOnClickListener(this);
			
			btn_clock = (ToggleButton) v.findViewById(R.id.btn_clock);
			btn_clock.setOnClickListener(this);

			// Time Picker
			v.findViewById(R.id.btn_time_01).setOnClickListener(this);
			v.findViewById(R.id.btn_time_05).setOnClickListener(this);
			v.findViewById(R.id.btn_time_10).setOnClickListener(this);
			v.findViewById(R.id.btn_time_15).setOnClickListener(this);
			v.findViewById(R.id.btn_time_30).setOnClickListener(this);
			v.findViewById(R.id.btn_time_60).setOnClickListener(this);
			v.findViewById(R.id.btn_time_90).setOnClickListener(this);
			v.findViewById(R.id.btn_time_reset).setOnClickListener(this);

			// REPEAT
			btn_repeat_none = (ToggleButton) v.findViewById(R.id.btn_repeat_none);
			btn_repeat_none.setOnClickListener(this);
			btn_repeat_01 = (ToggleButton) v.findViewById(R.id.btn_repeat_01);
			btn_repeat_01.setOnClickListener(this);
			btn_repeat_02 = (ToggleButton) v.findViewById(R.id.btn_repeat_02);
			btn_repeat_02.setOnClickListener(this);
			btn_repeat_03 = (ToggleButton) v.findViewById(R.id.btn_repeat_03);
			btn_repeat_03.setOnClickListener(this);
			btn_repeat_04 = (ToggleButton) v.findViewById(R.id.btn_repeat_04);
			btn_repeat_04.setOnClickListener(this);
			btn_repeat_05 = (ToggleButton) v.findViewById(R.id.btn_repeat_05);
			btn_repeat_05.setOnClickListener(this);
			btn_repeat_06 = (ToggleButton) v.findViewById(R.id.btn_repeat_06);
			btn_repeat_06.setOnClickListener(this);
			btn_repeat_07 = (ToggleButton) v.findViewById(R.id.btn_repeat_07);
			btn_repeat_07.setOnClickListener(this);

			// Alarm
			tb_alarm_flash = (ToggleButton) v.findViewById(R.id.tb_alarm_flash);
			tb_alarm_flash.setOnClickListener(this);
			tb_alarm_sound = (ToggleButton) v.findViewById(R.id.tb_alarm_sound);
			tb_alarm_sound.setOnClickListener(this);
			tb_alarm_vib = (ToggleButton) v.findViewById(R.id.tb_alarm_vib);
			tb_alarm_vib.setOnClickListener(this);
			tb_alarm_screen = (ToggleButton) v.findViewById(R.id.tb_alarm_screen);
			tb_alarm_screen.setOnClickListener(this);

			// List
			spin_lable = (Spinner) v.findViewById(R.id.spin_lable);
			SpinnerAdapter adap = new ArrayAdapter<String>(context, R.layout.spinner_item, getResources().getStringArray(R.array.arr_alarm_lable));
			spin_lable.setAdapter(adap);
			spin_lable.setOnItemSelectedListener(this);
			// Marks a user touch so that onItemSelected handles the next selection.
			spin_lable.setOnTouchListener(this);

			// EXPAND
			edit_expand = (TextView) v.findViewById(R.id.edit_expand);
			edit_expand.setOnClickListener(this);

			// Its adapter depends on the mode and is installed by setTimerChange.
			hours = (WheelView) v.findViewById(R.id.hour);

			mins = (WheelView) v.findViewById(R.id.mins);
			// The range 0 to 59 makes the index equal to the minute; cyclic lets the wheel wrap
			// from 59 to 00.
			NumericWheelAdapter minAdapter = new NumericWheelAdapter(context, 0, 59, "%02d");
			minAdapter.setItemResource(R.layout.wheel_text_item);
			minAdapter.setItemTextResource(R.id.text);
			mins.setViewAdapter(minAdapter);
			mins.setCyclic(true);

			ampm = (WheelView) v.findViewById(R.id.ampm);
			ArrayWheelAdapter<String> ampmAdapter = new ArrayWheelAdapter<String>(context, new String[] {
					getString(R.string.msg_am), getString(R.string.msg_pm) });
			ampmAdapter.setItemResource(R.layout.wheel_text_item2);
			ampmAdapter.setItemTextResource(R.id.text);
			ampm.setViewAdapter(ampmAdapter);
			ampm.setCurrentItem(0);

			panel_increase = (LinearLayout) v.findViewById(R.id.panel_increase);
			panel_reapeat = (LinearLayout) v.findViewById(R.id.panel_reapeat);
			detail_setting = (LinearLayout) v.findViewById(R.id.detail_setting);

			// Needs spin_lable, the wheels and the panels above already bound, because it ends
			// with initSetValue, which touches all of them.
			detailOnCreate(v);
			
			// initSetValue runs a second time here after the call inside detailOnCreate, loading
			// the same defaults.
			isFirst = true;
			// 값세팅.
			initSetValue(true);
			
		} 
		catch (Exception e)
		{
			MyException.showErrorMsg(getActivity().getApplicationContext(), e);
		}
	}

	/**
	 * Resets the form to the saved defaults: mode, alarm flags, first label, empty extra text, no
	 * repeat days and the detail values. It also drops editInfoVO, so the next save inserts a new
	 * row.
	 */
	private void initSetValue(boolean isInit) throws Exception
	{
		// 값세팅.
		setting.refreshInfo();

		this.editInfoVO = null;

		// The first build keeps the inflated layout; after a save or cancel, the detail panel is
		// collapsed back under the wheels.
		if (!isInit)
			setDetailSetting(true);

		// setTimerChange also rebuilds the hour wheel and zeroes or re-times the wheels.
		setTimerChange(setting.getTimer_clock());
		setToggleView(tb_alarm_flash, setting.getAlarm_flash());
		setToggleView(tb_alarm_sound, setting.getAlarm_sound());
		setToggleView(tb_alarm_vib, setting.getAlarm_vib());
		setToggleView(tb_alarm_screen, setting.getAlarm_screen());
		setSpinnerView(spin_lable, 0);
		edit_expand.setText("");

		setToggleView(btn_repeat_none, true);
		setToggleView(btn_repeat_01, false);
		setToggleView(btn_repeat_02, false);
		setToggleView(btn_repeat_03, false);
		setToggleView(btn_repeat_04, false);
		setToggleView(btn_repeat_05, false);
		setToggleView(btn_repeat_06, false);
		setToggleView(btn_repeat_07, false);

		// Cancel is shown only by setEditView, as the way out of edit mode.
		btn_detail.setVisibility(View.VISIBLE);
		btn_cancel.setVisibility(View.GONE);
		
		detail_setting.setVisibility(View.GONE);
		
		detailInitSetValue(isInit);

	}

	@Override
	public void onDestroy()
	{
		// A test sound still playing is stopped, and the device volume put back, as a second tap
		// would.
		if (isON_sound) {
			try {
				soundOnOff(null);
			} catch (Exception e) {
				MyException.showErrorMsg(context, e);
			}
		}
		super.onDestroy();
	}

	/**
	 * Adds minutes to the timer wheels and carries into hours. A single button adds at most 90 to
	 * a minute of at most 59, so two carry cases cover every sum. Example: 1:50 plus 90 gives mm
	 * 140, so hh becomes 3 and mm 20. Hours above 23 are held at 23 while the minutes keep their
	 * new value.
	 */
	private void addTime(int minute) {
		int hh = hours.getCurrentItem();
		int mm = mins.getCurrentItem();

		mm += minute;
		if (mm >= 120) {
			hh += 2;
			mm -= 120;
		} else if (mm >= 60) {
			hh += 1;
			mm -= 60;
		}

		if (hh >= 24) { // 24시간 제한.
			hh = 23;
		}

		hours.setCurrentItem(hh, true);
		mins.setCurrentItem(mm, true);
	}

	/**
	 * Zeroes the hour and minute wheels with animation; the AM/PM wheel is left as it is.
	 */
	private void resetTime() {
		boolean animated = true;
		hours.setCurrentItem(0, animated);
		mins.setCurrentItem(0, animated);
	}

	// SWAP
	private void setTimerChange(boolean timer) throws Exception {
		// Milliseconds 0 make the clock wheels show the current time.
		setTimerChange(timer, 0);
	}

	// SWAP
	private void setTimerChange(boolean timer, long milliseconds) throws Exception {
		// Timer mode shows a 0 to 23 hour wheel without wrap, zeroes both wheels and shows the
		// quick-add panel. Clock mode shows the 12-hour wheel with wrap, the AM/PM wheel and the
		// repeat panel, and points the wheels at the given time or at now. Both modes then reset
		// the repeat buttons to none.
		if (timer) // TIMER
		{
			setToggleView(btn_timer, true);
			setToggleView(btn_clock, false);
			ampm.setVisibility(View.GONE);
			panel_reapeat.setVisibility(View.GONE);
			panel_increase.setVisibility(View.VISIBLE);

			NumericWheelAdapter hourAdapter = new NumericWheelAdapter(context, 0, 23);
			hourAdapter.setItemResource(R.layout.wheel_text_item);
			hourAdapter.setItemTextResource(R.id.text);
			hours.setViewAdapter(hourAdapter);
			hours.setCurrentItem(0, true);
			mins.setCurrentItem(0, true);
			hours.setCyclic(false);
		} 
		else // CLOCK
		{
			setToggleView(btn_timer, false);
			setToggleView(btn_clock, true);
			ampm.setVisibility(View.VISIBLE);
			panel_increase.setVisibility(View.GONE);
			panel_reapeat.setVisibility(View.VISIBLE);

			// 현재시간으로 설정.
			final Calendar cal = Calendar.getInstance();
			// Only a positive value, such as a stored trigger time from setEditView, replaces the
			// current time.
			if (milliseconds > 0)
				cal.setTimeInMillis(milliseconds);

			ArrayWheelAdapter<String> hourAdapter = new ArrayWheelAdapter<String>(context, clock_hour);
			hourAdapter.setItemResource(R.layout.wheel_text_item);
			hourAdapter.setItemTextResource(R.id.text);
			hours.setViewAdapter(hourAdapter);
			hours.setCyclic(true);

			final int hh = cal.get(Calendar.HOUR_OF_DAY);
			// Posted to the wheel's message queue, so the selection runs after this method returns
			// and after the new hour adapter is in place.
			hours.post(new Runnable() {
				@Override
				public void run() {
					// Example: 15:07 gives index 3, shown as "3", with minute 7 and AM_PM 1 for
					// PM; 00:30 gives index 0, shown as "12", with AM.
					if (hh >= 12)
						hours.setCurrentItem(hh - 12, true);
					else
						hours.setCurrentItem(hh, true);
					mins.setCurrentItem(cal.get(Calendar.MINUTE), true);
					ampm.setCurrentItem(cal.get(Calendar.AM_PM), true);
				}
			});
		}
		
		// 반복알람 none 이 디폴트
		setToggleView(btn_repeat_none, true);
		setToggleView(btn_repeat_01, false);
		setToggleView(btn_repeat_02, false);
		setToggleView(btn_repeat_03, false);
		setToggleView(btn_repeat_04, false);
		setToggleView(btn_repeat_05, false);
		setToggleView(btn_repeat_06, false);
		setToggleView(btn_repeat_07, false);
	}

	/**
	 * Turns the wheels into an absolute trigger time, fills a DataInfoVO from all widgets, stores
	 * and schedules it, resets the form and notifies the host.
	 */
	@SuppressLint("SimpleDateFormat")
	private void registAlarm() throws Exception {
		setting.refreshInfo();

		int hh = hours.getCurrentItem();
		int mm = mins.getCurrentItem();
		final int am = ampm.getCurrentItem();

		Calendar calendar = Calendar.getInstance();
		long currentTime = calendar.getTimeInMillis();
		long userTime = 0;

		if (btn_timer.isChecked()) // 타이머
		{
			// A zero-length timer is refused with a toast, and nothing is saved.
			if (hh == 0 && mm == 0) {
				MyException.showToastMsg(context, R.string.msg_valid_01);
				return;
			}
			
			// Timer mode counts from now, so the seconds of the current time carry into the
			// trigger time.
			calendar.add(Calendar.HOUR_OF_DAY, hh);
			calendar.add(Calendar.MINUTE, mm);
			userTime = calendar.getTimeInMillis();
		} else // 정각.
		{
			// The clock index plus 12 for PM maps the 12-hour face back to 0 to 23: index 0 with
			// AM is midnight, and index 0 with PM is noon.
			if (am == 1)
				hh += 12;

			calendar.set(Calendar.HOUR_OF_DAY, hh);
			calendar.set(Calendar.MINUTE, mm);
			calendar.set(Calendar.SECOND, 0);
			userTime = calendar.getTimeInMillis();

			// A clock time already passed today moves to the next day; at 22:00, for example, a
			// choice of 7:30 AM becomes 07:30:00 tomorrow.
			if (currentTime > userTime) {
				calendar.add(Calendar.DATE, 1);
				userTime = calendar.getTimeInMillis();
			}
		}

		// Month, day, hour and minute of the trigger time, two digits each, give an eight-digit
		// code. Alarms set for the same minute share it, which insertData uses to overwrite
		// instead of adding a duplicate.
		SimpleDateFormat formatter = new SimpleDateFormat("MMddHHmm");
		String requestCode = formatter.format(calendar.getTime());

		DataInfoVO dataInfoVO = new DataInfoVO();
		dataInfoVO.setREQEUST_CODE(requestCode);
		dataInfoVO.setALARM_TIME(String.valueOf(userTime));

		dataInfoVO.setFLASH(tb_alarm_flash.isChecked() ? "Y" : "N");
		dataInfoVO.setSOUND(tb_alarm_sound.isChecked() ? "Y" : "N");
		dataInfoVO.setVIBRATE(tb_alarm_vib.isChecked() ? "Y" : "N");
		dataInfoVO.setSCREEN(tb_alarm_screen.isChecked() ? "Y" : "N");
		dataInfoVO.setTO_DO(spin_lable.getSelectedItem().toString());
		dataInfoVO.setEXTEND(edit_expand.getText().toString());

		dataInfoVO.setREPEAT_DAY(getRepeatDay());
		// The detail values are the ones the panel shows: the saved defaults for a new alarm, the
		// alarm's own when editing. The "Empty" swatch stands for colour 0.
		dataInfoVO.setFLASH_SPEED(Integer.valueOf(sp_int_flash_speed_time.getSelectedItem().toString()));

		dataInfoVO.setSOUND_MUSIC(setting.getAlarm_sound_uri());
		dataInfoVO.setSOUND_VOLUME(_bell_volume_current_value);
		dataInfoVO.setSOUND_INCREASE(tb_bell_sound_increase.isChecked() ? "Y" : "N");

		dataInfoVO.setSCREEN_COLOR("Empty".equals(pop_int_color_blink.getText().toString()) ? 0
				: ((ColorDrawable) pop_int_color_blink.getBackground()).getColor());
		dataInfoVO.setSCREEN_THICK(_thick_current_value);
		
		// The spinner position picks the stored value out of MAX_TIME_VALUE.
		dataInfoVO.setMAX_TIME(MAX_TIME_VALUE[alarm_max_time.getSelectedItemPosition()]);
		
		dataInfoVO.setEXCUTE_YN("Y");

		// DB에 해당자료 INSERT/UPDATE, 그리고 ALARM 걸기.
		boolean isNew = true;
		// Both helpers return false when an existing row was overwritten, either the edited alarm
		// or one with the same request code; after a database error they keep their initial true.
		if (editInfoVO != null)
			isNew = updateData(dataInfoVO);
		else
			isNew = insertData(dataInfoVO);

		// update 일때는 해당알람 삭제후 재등록.
		if (!isNew)
			Common.deleteAlarm(context, dataInfoVO);

		Common.insertAlarm(context, dataInfoVO);

		// Resetting before the callback leaves edit mode, so another tap on start creates a new
		// alarm.
		initSetValue(false);
		
		// TOAST 메시지..
		Common.showRegistTime(context, dataInfoVO);
		
		mCallback.onRequestRefresh(dataInfoVO, true);
	}

	/**
	 * Seven characters, one per day button in order 01 to 07. A checked button writes its digit, 2
	 * to 7 for the first six and 1 for the last, matching the java.util.Calendar DAY_OF_WEEK
	 * numbers, and an unchecked one writes 0. Example: 01 and 07 checked give "2000001"; the none
	 * button gives "0000000".
	 */
	private String getRepeatDay() {
		String result = "";

		if (btn_repeat_none.isChecked()) {
			result = "0000000";
		} else {
			result = String.valueOf(btn_repeat_01.isChecked() ? 2 : 0) +
					String.valueOf(btn_repeat_02.isChecked() ? 3 : 0) +
					String.valueOf(btn_repeat_03.isChecked() ? 4 : 0) +
					String.valueOf(btn_repeat_04.isChecked() ? 5 : 0) +
					String.valueOf(btn_repeat_05.isChecked() ? 6 : 0) +
					String.valueOf(btn_repeat_06.isChecked() ? 7 : 0) +
					String.valueOf(btn_repeat_07.isChecked() ? 1 : 0);
		}

		return result;
	}

	@Override
	public void onClick(View v) {
		try
		{
			// Plain buttons are matched first. Every other id falls to the default branch, which
			// treats the view as a CompoundButton, so a new non-toggle view needs its own case, or
			// it fails with a ClassCastException that the catch reports.
			int id = v.getId();

			switch (id) 
			{
			case R.id.btn_time_01: addTime(1); 	break;
			case R.id.btn_time_05: addTime(5); 	break;
			case R.id.btn_time_10: addTime(10); break;
			case R.id.btn_time_15: addTime(15); break;
			case R.id.btn_time_30: addTime(30); break;
			case R.id.btn_time_60: addTime(60); break;
			case R.id.btn_time_90: addTime(90); break;
			case R.id.btn_time_reset: resetTime(); break;
			
			case R.id.edit_expand: popEditBox(); break;
				
			case R.id.btn_start: registAlarm(); break;
			case R.id.btn_detail: setDetailSetting(false); break;
			case R.id.btn_cancel: cancelAlarmData(); break;

			case R.id.btn_timer:
				// Saving the mode makes initSetValue restore it after the next save or cancel.
				setting.setInfo("timer_clock", true);
				setTimerChange(true);
				break;

			case R.id.btn_clock: 
				setting.setInfo("timer_clock", false);
				setTimerChange(false);
				break;
			
			// Detail SET
			case R.id.pop_int_color_blink: popColorPicker(); 	break;
			case R.id.ringtone_picker: popupRingtonePicker(); break;
			
			// Tapping the volume number starts or stops a test of the ringtone at the chosen
			// volume.
			case R.id.bell_volume_value: // sound On/Off
				soundOnOff(v);
				break;

			default:
				CompoundButton btn = (CompoundButton) v;

				boolean isChecked = btn.isChecked();

				switch (id) {
				// Tapping none clears every day. If that tap unchecked none, it is checked again,
				// since with all days cleared nothing else would be selected.
				case R.id.btn_repeat_none: // 0000000
					setToggleView(btn, isChecked);

					setToggleView(btn_repeat_01, false);
					setToggleView(btn_repeat_02, false);
					setToggleView(btn_repeat_03, false);
					setToggleView(btn_repeat_04, false);
					setToggleView(btn_repeat_05, false);
					setToggleView(btn_repeat_06, false);
					setToggleView(btn_repeat_07, false);
					
					if (!isChecked && !btn_repeat_01.isChecked() &&	!btn_repeat_02.isChecked() && 
							!btn_repeat_03.isChecked() && !btn_repeat_04.isChecked() &&
							!btn_repeat_05.isChecked() && !btn_repeat_06.isChecked() &&
							!btn_repeat_07.isChecked()) {
						setToggleView(btn_repeat_none, true);
					}
					break;

				// The none button follows the days: checked once the last day is unchecked,
				// unchecked as soon as any day is on.
				case R.id.btn_repeat_01: 
				case R.id.btn_repeat_02:
				case R.id.btn_repeat_03: 
				case R.id.btn_repeat_04:
				case R.id.btn_repeat_05: 
				case R.id.btn_repeat_06: 
				case R.id.btn_repeat_07: 
				
					setToggleView(btn, isChecked);

					if (!isChecked && !btn_repeat_01.isChecked() &&	!btn_repeat_02.isChecked() && !btn_repeat_03.isChecked() &&
							!btn_repeat_04.isChecked() && !btn_repeat_05.isChecked() &&	!btn_repeat_06.isChecked() && !btn_repeat_07.isChecked()) {
						setToggleView(btn_repeat_none, true);
					} else {
						setToggleView(btn_repeat_none, false);
					}
					break;

				// Alarm type toggles are written to setting at once, so they also become the
				// defaults for later alarms.
				case R.id.tb_alarm_flash: 
					setToggleValue(btn, isChecked, "alarm_flash");
					break;
				case R.id.tb_alarm_sound: 
					setToggleValue(btn, isChecked, "alarm_sound");
					break;
				case R.id.tb_alarm_vib: 
					setToggleValue(btn, isChecked, "alarm_vib");
					break;
				case R.id.tb_alarm_screen: 
					setToggleValue(btn, isChecked, "alarm_screen");
					break;

				// Also swaps the fixed-volume frame in or out.
				case R.id.bell_sound_increase: // Bell Sound Type INCREASE
					setToggleValue(btn, isChecked, "alarm_sound_increase");

					enableBellSoundIncrease(isChecked, false);
					
					break;

				default:
					break;
				}
				break;
			}

		} 
		catch (Exception e)
		{
			MyException.showErrorMsg(getActivity().getApplicationContext(), e);
		}
	}

	
	
	
	@SuppressWarnings({ "rawtypes", "unchecked", "deprecation" })
	public void setSpinnerView(final AdapterView<?> spinner, int value) throws Exception {
		int id = spinner.getId();

		switch (id) {
		case R.id.spin_lable:
			spinner.setSelection(value);
			break;

		case R.id.int_flash_speed_time:
			spinner.setSelection(value);
			break;

		case R.id.ringtone_picker:
			spinner.setSelection(0);
			break;

		default:
			break;
		}
	}

	/*
	 * ToggleButton 값 설정.
	 */
	synchronized public void setToggleValue(CompoundButton btn, boolean isChecked, String key) throws Exception {
		// Updates the view first, then persists the checked state under key.
		setToggleView(btn, isChecked);

		setting.setInfo(key, isChecked);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switch (id) {
			case R.id.spin_lable:
				isTouch = true;
				break;

			case R.id.int_flash_speed_time: // CAMERA FLASH SPEED 변화
			case R.id.ringtone_picker: // 벨소리 선택하면.
			case R.id.alarm_max_time: // Alarm Max Time 설정값 변화.				
				isTouch = true;
				break;
			default:
				isTouch = false;
				break;
			}
		}

		return false;
	}

	// Spinner
	@SuppressWarnings("unchecked")
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Acts once per touch: the flag is cleared before handling, so later selections made from
		// code pass through with no effect.
		if (isTouch) {
			isTouch = false;

			try {
				int viewId = parent.getId();
				Object item = parent.getItemAtPosition(position);

				switch (viewId) {
				case R.id.spin_lable:
					break;
					
				case R.id.int_flash_speed_time: // CAMERA FLASH SPEED 변화
					// The item text is the speed number itself; it is saved, and a short demo
					// flash runs through the AlarmFlash singleton.
					int value = Integer.valueOf(item.toString());
					setting.setInfo("int_flash_speed_time", value);
					// Speed Test...
					AlarmFlash demoLight = AlarmFlash.getInstance(context);
					demoLight.setIsExit(false);
					demoLight.flashStart(value, 3, false);
					break;
					
				// The label is saved along with the value at the label's position; the second
				// label, for instance, saves 10.
				case R.id.alarm_max_time: // Alarm Max Time 설정값 변화.
					String strValue = item.toString();
					
					ArrayAdapter myAdap = (ArrayAdapter) alarm_max_time.getAdapter();
					int pos = myAdap.getPosition(strValue);
					
					setting.setInfo("alarm_max_time_label", strValue);
					setting.setInfo("alarm_max_time_value", MAX_TIME_VALUE[pos]);
					
					break;
													
				default:
					MyException.showToastMsg(getActivity().getApplicationContext(), "Nothing Choice");
					break;
				}
			} 
			catch (Exception e)
			{
				MyException.showErrorMsg(getActivity().getApplicationContext(), e);
			}	
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		isTouch = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Looks for a row with the same request code first. If there is none, it inserts, stores the
	 * new id and returns true. If there is a match, it reuses that id, overwrites the row and
	 * returns false, so the caller cancels the old schedule. checkDup opens and closes its own
	 * helper before this one is opened.
	 */
	private boolean insertData(DataInfoVO dataInfoVO) {

		boolean result = true;
		DbOpenHelper mDbOpenHelper = null;
		try {
			DataInfoVO selectInfoVO = checkDup(dataInfoVO.getREQEUST_CODE());

			mDbOpenHelper = new DbOpenHelper(getActivity());
			mDbOpenHelper.open();

			if (selectInfoVO == null) {
				long newID = mDbOpenHelper.insertColumn(dataInfoVO);
				dataInfoVO.set_ID(newID);
				result = true;
			} else {
				dataInfoVO.set_ID(selectInfoVO.get_ID());
				mDbOpenHelper.updateColumn(dataInfoVO);
				result = false;
			}
			
		} catch (Exception e) {
			MyException.showErrorMsg(getActivity(), e);
		} finally {
			if (mDbOpenHelper != null)
				mDbOpenHelper.close();
		}

		return result;
	}

	/**
	 * Writes over the row being edited, keyed by editInfoVO's id, and returns false so that
	 * registAlarm cancels the old schedule before adding the new one.
	 */
	private boolean updateData(DataInfoVO dataInfoVO) {

		boolean result = true;
		DbOpenHelper mDbOpenHelper = null;
		try {
			mDbOpenHelper = new DbOpenHelper(getActivity());
			mDbOpenHelper.open();

			dataInfoVO.set_ID(editInfoVO.get_ID());
			mDbOpenHelper.updateColumn(dataInfoVO);
			result = false;
		} catch (Exception e) {
			MyException.showErrorMsg(getActivity(), e);
		} finally {
			if (mDbOpenHelper != null)
				mDbOpenHelper.close();
		}

		return result;
	}

	/**
	 * Logs the row count and the id plus the data01 to data07 and exten8 columns of every row; the
	 * cursor is closed before the helper.
	 */
	private void doWhileCursorToArray() {
		DbOpenHelper mDbOpenHelper = null;
		Cursor mCursor = null;
		try {
			mDbOpenHelper = new DbOpenHelper(getActivity());

			mDbOpenHelper.open();
			mCursor = mDbOpenHelper.getAllColumns();
			MyException.showLog("COUNT = " + mCursor.getCount());
			while (mCursor.moveToNext()) {
				MyException.showLog(">> | " + mCursor.getInt(mCursor.getColumnIndex("_id")) + " | "
						+ mCursor.getString(mCursor.getColumnIndex("data01")) + " | "
						+ mCursor.getString(mCursor.getColumnIndex("data02")) + " | "
						+ mCursor.getString(mCursor.getColumnIndex("data03")) + " | "
						+ mCursor.getString(mCursor.getColumnIndex("data04")) + " | "
						+ mCursor.getString(mCursor.getColumnIndex("data05")) + " | "
						+ mCursor.getString(mCursor.getColumnIndex("data06")) + " | "
						+ mCursor.getString(mCursor.getColumnIndex("data07")) + " | "
						+ mCursor.getString(mCursor.getColumnIndex("exten8")));
			}
		} catch (Exception e) {
			MyException.showErrorMsg(getActivity(), e);
		} finally {
			if (mCursor != null)
				mCursor.close();

			if (mDbOpenHelper != null)
				mDbOpenHelper.close();
		}
	}

	/**
	 * Returns a DataInfoVO holding the id and the data01 to data07 and exten8 columns for this
	 * request code, or null when the helper returns no cursor. insertData uses only its id.
	 */
	private DataInfoVO checkDup(String requestCode) {

		DataInfoVO dataInfoVO = null;
		DbOpenHelper mDbOpenHelper = null;
		Cursor mCursor = null;
		try {
			mDbOpenHelper = new DbOpenHelper(getActivity());

			mDbOpenHelper.open();
			mCursor = mDbOpenHelper.getColumnByRequestCode(requestCode);

			if (mCursor != null) {
				dataInfoVO = new DataInfoVO();
				dataInfoVO.set_ID(mCursor.getInt(mCursor.getColumnIndex("_id")));
				dataInfoVO.setREQEUST_CODE(mCursor.getString(mCursor.getColumnIndex("data01")));
				dataInfoVO.setALARM_TIME(mCursor.getString(mCursor.getColumnIndex("data02")));
				dataInfoVO.setFLASH(mCursor.getString(mCursor.getColumnIndex("data03")));
				dataInfoVO.setSOUND(mCursor.getString(mCursor.getColumnIndex("data04")));
				dataInfoVO.setVIBRATE(mCursor.getString(mCursor.getColumnIndex("data05")));
				dataInfoVO.setSCREEN(mCursor.getString(mCursor.getColumnIndex("data06")));
				dataInfoVO.setTO_DO(mCursor.getString(mCursor.getColumnIndex("data07")));
				dataInfoVO.setEXTEND(mCursor.getString(mCursor.getColumnIndex("exten8")));

				MyException.showLog(">> | " + mCursor.getInt(mCursor.getColumnIndex("_id")) + " | "
						+ mCursor.getString(mCursor.getColumnIndex("data01")) + " | "
						+ mCursor.getString(mCursor.getColumnIndex("data02")) + " | "
						+ mCursor.getString(mCursor.getColumnIndex("data03")) + " | "
						+ mCursor.getString(mCursor.getColumnIndex("data04")) + " | "
						+ mCursor.getString(mCursor.getColumnIndex("data05")) + " | "
						+ mCursor.getString(mCursor.getColumnIndex("data06")) + " | "
						+ mCursor.getString(mCursor.getColumnIndex("data07")) + " | "
						+ mCursor.getString(mCursor.getColumnIndex("exten8")));
			}
		} catch (Exception e) {
			MyException.showErrorMsg(getActivity(), e);
		} finally {
			if (mCursor != null)
				mCursor.close();

			if (mDbOpenHelper != null)
				mDbOpenHelper.close();
		}

		return dataInfoVO;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try
		{
			// This makes sure that the container activity has implemented
			// the callback interface. If not, it throws an exception
			mCallback = (OnRequestRefreshListener) activity;
		} 
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnRequestRefreshListener");
		}
	}

	// DETAIL
	protected void detailOnCreate(View v) {
		// Binds the detail panel (flash speed spinner, colour swatch, border thickness and volume
		// seek bars, ringtone picker and maximum time spinner), then loads the defaults.
		try
		{
			sp_int_flash_speed_time = (Spinner) v.findViewById(R.id.int_flash_speed_time);
			SpinnerAdapter adap = new ArrayAdapter<String>(context, R.layout.spinner_item, getResources().getStringArray(R.array.arr_flash_speed_time));
			sp_int_flash_speed_time.setAdapter(adap);
			sp_int_flash_speed_time.setOnItemSelectedListener(this);
			sp_int_flash_speed_time.setOnTouchListener(this);

			spin_lable.setOnItemSelectedListener(this);
			spin_lable.setOnTouchListener(this);

			pop_int_color_blink = (TextView) v.findViewById(R.id.pop_int_color_blink);
			pop_int_color_blink.setOnClickListener(this);

			tb_bell_sound_increase = (ToggleButton) v.findViewById(R.id.bell_sound_increase);
			tb_bell_sound_increase.setOnClickListener(this);

			DisplayMetrics displayMetrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			// Example: a 1080-pixel-wide screen gives a maximum of 270, so the seek bar runs from
			// 0 to 260 above the minimum of 10.
			_thick_max_value = (int) (displayMetrics.widthPixels * 0.25f);

			pop_int_thick = (SeekBar) v.findViewById(R.id.pop_int_thick);
			pop_int_thick.setMax(_thick_max_value - _thick_min_value);
			pop_int_thick.setOnSeekBarChangeListener(this);
			
			sound = new SoundFromPreference(context);
			// The volume seek bar runs from 0 to the maximum volume reported by
			// SoundFromPreference.
			_bell_volume_max_value = sound.getMaxVolume();
			sb_int_bell_volume = (SeekBar) v.findViewById(R.id.int_bell_volume);
			sb_int_bell_volume.setMax(_bell_volume_max_value - _bell_volume_min_value);
			sb_int_bell_volume.setOnSeekBarChangeListener(this);

			tv_bell_volume_value = (TextView) v.findViewById(R.id.bell_volume_value);
			tv_bell_volume_value.setOnClickListener(this);
			tv_bell_volume_unit = (TextView) v.findViewById(R.id.bell_volume_unit);
			
			ringtone_picker = (TextView) v.findViewById(R.id.ringtone_picker);
			ringtone_picker.setOnClickListener(this);
			setRingtoneTitle(); // ringtone change SetText.
			
			alarm_max_time = (Spinner) v.findViewById(R.id.alarm_max_time);
			SpinnerAdapter adap2 = new ArrayAdapter<String>(context, R.layout.spinner_item, getResources().getStringArray(R.array.arr_alarm_max_time_label));
			alarm_max_time.setAdapter(adap2);
			alarm_max_time.setOnItemSelectedListener(this);
			alarm_max_time.setOnTouchListener(this);
			
			isFirst = true;
			
			// 값세팅.
			initSetValue(true);
		} 
		catch (Exception e)
		{
			MyException.showErrorMsg(context, e);
		}
	}

	private void detailInitSetValue(boolean isInit) throws Exception
	{
		// Fills the detail panel from the saved defaults, the same values registAlarm reads for a
		// new alarm.
		setSpinnerView(sp_int_flash_speed_time, setting.getInt_flash_speed_time());

		setToggleView(tb_bell_sound_increase, setting.getAlarm_sound_increase());
		enableBellSoundIncrease(setting.getAlarm_sound_increase(), true);

		// Colour 0 shows a black swatch labelled "Empty", which is the text registAlarm reads back
		// as no colour.
		if (setting.getScreen_color() == 0) {
			pop_int_color_blink.setBackgroundColor(Color.BLACK);
			pop_int_color_blink.setText("Empty");
		} else {
			pop_int_color_blink.setBackgroundColor(setting.getScreen_color());
			pop_int_color_blink.setText("");
		}

		_thick_current_value = setting.getScreen_thick();
		// setProgress also fires onProgressChanged, which recomputes the value through
		// setProgreeThick when a colour is saved; a thickness of 30 gives progress 20.
		pop_int_thick.setProgress(_thick_current_value - _thick_min_value);
		
		_bell_volume_current_value = setting.getAlarm_sound_volume();
		// The same offset scheme applies to volume; its minimum is 0, so progress equals the
		// volume.
		sb_int_bell_volume.setProgress(_bell_volume_current_value - _bell_volume_min_value);
		tv_bell_volume_value.setText(String.valueOf(_bell_volume_current_value));
		
		// Alarm Max Time 설정값.
		ArrayAdapter myAdap = (ArrayAdapter) alarm_max_time.getAdapter();
		// The spinner position is found by the saved label text, so that text must match an item
		// of the label array.
		int spinnerPosition = myAdap.getPosition(setting.getAlarm_max_time_label());
		alarm_max_time.setSelection(spinnerPosition);		
	}

	
	
	// Color Picker 호출
	private void popColorPicker() {
		// Starts from the saved colour, or from red when none is saved.
		int initialColor = setting.getScreen_color();
		if(initialColor == 0) initialColor = Color.RED;
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(getActivity(), initialColor, onAmbilWarnaListener);
		dialog.show();
	}

	// Color Picker Listener
	AmbilWarnaDialog.OnAmbilWarnaListener onAmbilWarnaListener = new AmbilWarnaDialog.OnAmbilWarnaListener() {
					
				// Cancel keeps the previous colour.
				@Override
				public void onCancel(AmbilWarnaDialog dialog) {
					
				}
					
				// The alpha is forced to 230 of 255, so the border strips stay slightly
				// see-through. The colour is saved as the default, and the swatch loses its
				// "Empty" text.
				@Override
				public void onOk(AmbilWarnaDialog dialog, int color) {
					int mRed	= Color.red(color);
					int mBlue	= Color.blue(color);
					int mGreen	= Color.green(color);
					int mAlpha	= 230;

					color = Color.argb(mAlpha, mRed, mGreen, mBlue);
					
					setting.setInfo("screen_color", color);
					pop_int_color_blink.setText("");
					pop_int_color_blink.setBackgroundColor(color);
				}
	};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		try {
			int id = seekBar.getId();

			switch (id) {
			case R.id.int_bell_volume:
				setBellVolume(progress);
				break;
				
			case R.id.pop_int_thick:
				setProgreeThick(progress);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			MyException.showErrorMsg(context, e);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		int id = seekBar.getId();

		switch (id) {
		case R.id.int_bell_volume:
			break;
			
		case R.id.pop_int_thick:
			if (setting.getScreen_color() == 0) {
				MyException.showAlertMsg(context, "\n Please select color \n");
			} else {
				try {
					showBlinkScreen();
				} catch (Exception e) {
					MyException.showErrorMsg(context, e);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int id = seekBar.getId();

		switch (id) {
		case R.id.int_bell_volume:
			try {
				setting.setInfo("alarm_sound_volume", _bell_volume_current_value);
			} catch (Exception e) {
				MyException.showErrorMsg(context, e);
			}
			break;

		case R.id.pop_int_thick:
			try {
				hideBlinkScreen();
				setting.setInfo("screen_thick", _thick_current_value);
			} catch (Exception e) {
				MyException.showErrorMsg(context, e);
			}
			break;
		default:
			break;
		}
	}
		
	/**
	 * Without a saved colour nothing changes, not even _thick_current_value. Otherwise the value
	 * is progress plus the minimum, clamped to the range, so progress 40 gives 50. While the
	 * preview is shown, the four strips are laid out again at the new width.
	 */
	private void setProgreeThick(int progress) throws Exception {
		if (setting.getScreen_color() != 0) {
			int value = progress + _thick_min_value;

			if (value > _thick_max_value) {
				value = _thick_max_value;
			} else if (value < _thick_min_value) {
				value = _thick_min_value;
			}

			this._thick_current_value = value;
			
			setViewLineParam();

			if (mViewLine_1 != null && mParams_1 != null) {
				mWindowManager.updateViewLayout(mViewLine_1, mParams_1);
				mWindowManager.updateViewLayout(mViewLine_2, mParams_2);
				mWindowManager.updateViewLayout(mViewLine_3, mParams_3);
				mWindowManager.updateViewLayout(mViewLine_4, mParams_4);
			}
		}
	}

	
	/**
	 * Preview border strips: top, bottom, left and right, in that order. They are non-null only
	 * between showBlinkScreen and hideBlinkScreen.
	 */
	public TextView mViewLine_1, mViewLine_2, mViewLine_3, mViewLine_4;
	public WindowManager.LayoutParams mParams_1, mParams_2, mParams_3, mParams_4;
	
	/**
	 * Creates the strips in the saved colour when none exist, sizes them with setViewLineParam,
	 * and adds them as windows. Each call must be followed by hideBlinkScreen before the next one,
	 * because WindowManager refuses a view that is already added.
	 */
	public void showBlinkScreen() throws Exception
	{
		if (mViewLine_1 == null) {
			mViewLine_1 = new TextView(context);
			mViewLine_2 = new TextView(context);
			mViewLine_3 = new TextView(context);
			mViewLine_4 = new TextView(context);

			setting.refreshInfo();
			
			mViewLine_1.setBackgroundColor(setting.getScreen_color());
			mViewLine_2.setBackgroundColor(setting.getScreen_color());
			mViewLine_3.setBackgroundColor(setting.getScreen_color());
			mViewLine_4.setBackgroundColor(setting.getScreen_color());
		}

		setViewLineParam();
		
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		}

		mWindowManager.addView(mViewLine_1, mParams_1); // 상
		mWindowManager.addView(mViewLine_2, mParams_2); // 하
		mWindowManager.addView(mViewLine_3, mParams_3); // 좌
		mWindowManager.addView(mViewLine_4, mParams_4); // 우
	}

	
	/**
	 * Removes the strips and drops them, so the next preview builds new ones in the current
	 * colour.
	 */
	private void hideBlinkScreen() throws Exception
	{
		if (mWindowManager != null && mViewLine_1 != null) {
			mWindowManager.removeView(mViewLine_1);
			mWindowManager.removeView(mViewLine_2);
			mWindowManager.removeView(mViewLine_3);
			mWindowManager.removeView(mViewLine_4);
			
			mViewLine_1 = null;
			mViewLine_2 = null;
			mViewLine_3 = null;
			mViewLine_4 = null;
		}
	}

	
	/**
	 * Top and bottom strips span the width at the chosen thickness, and left and right strips span
	 * the height. The windows are not focusable, so key input stays with the app, and the
	 * translucent format lets the 230 alpha show. Does nothing before the strips exist.
	 */
	private void setViewLineParam()
	{
		if (mViewLine_1 != null)
		{
			// 상
			mParams_1 = new WindowManager.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, _thick_current_value,
					WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			mParams_1.gravity = Gravity.TOP;

			// 하
			mParams_2 = new WindowManager.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					_thick_current_value,
					WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			mParams_2.gravity = Gravity.BOTTOM;

			// 좌
			mParams_3 = new WindowManager.LayoutParams(
					_thick_current_value,
					ViewGroup.LayoutParams.FILL_PARENT,
					WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			mParams_3.gravity = Gravity.LEFT;

			// 우
			mParams_4 = new WindowManager.LayoutParams(
					_thick_current_value,
					ViewGroup.LayoutParams.FILL_PARENT,
					WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			mParams_4.gravity = Gravity.RIGHT;
		}
	}
	
	
	
	
	
	/**
	 * Opens the system ringtone picker on the saved sound, or on the default alarm sound, which is
	 * then saved. The choice comes back to onActivityResult under request code 1.
	 */
	private void popupRingtonePicker() 
	{
		try
		{
			Uri uri = null;
			String uriStr = setting.getAlarm_sound_uri();
			
			if("".equals(uriStr))
			{
				uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
				setting.setInfo("alarm_sound_uri", uri.toString());
			}
			else
			{
				uri = Uri.parse(uriStr);
			}
			
			Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.desc_06));
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
			startActivityForResult(intent, 1);
		}
		catch (Exception e)
		{
			MyException.showErrorMsg(context, e);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only an OK result for request code 1 is taken; a null URI leaves the saved sound as it
		// was.
		if (resultCode == Activity.RESULT_OK && requestCode == 1)
		{
			try
			{
				Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

				if (uri != null)
				{
					setting.setInfo("alarm_sound_uri", uri.toString());
					setRingtoneTitle();
				}
			}
			catch (Exception e)
			{
				MyException.showErrorMsg(context, e);
			}
		}
	}
	
	
	/**
	 * Shows the title of the saved sound, or of the default alarm sound, and "EMPTY" when the
	 * title is blank.
	 */
	private void setRingtoneTitle()
	{
		try
		{
			setting.refreshInfo();
			
			Uri uri = null;
			String uriStr = setting.getAlarm_sound_uri();
			
			if("".equals(uriStr))
			{
				uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
			}
			else
			{
				uri = Uri.parse(uriStr);
			}
			
			Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
			String title = ringtone.getTitle(context);
			
			if(title == null || "".equals(title))
				title = "EMPTY";
			
			ringtone_picker.setText(title);
		}
		catch (Exception e)
		{
			MyException.showErrorMsg(context, e);
		}
	}

	
	/**
	 * Created in detailOnCreate; soundOnOff sets it to null after a test stops and builds a new
	 * one on the next start.
	 */
	private SoundFromPreference sound;
	
	// Test Sound Play
	private boolean isON_sound = false;
	/**
	 * Volume bounds: the maximum comes from the device in detailOnCreate, and the current value
	 * comes from the defaults or from the edited alarm.
	 */
	int _bell_volume_min_value = 0, _bell_volume_max_value = 0, _bell_volume_current_value = 1;
	/**
	 * Device volume recorded when a test starts, so that stopping can restore it.
	 */
	private int _ORIGIN_VOLUME = 0;

	@SuppressLint("InlinedApi")
	public void soundOnOff(View v) throws Exception
	{
		if(sound == null)
		{
			sound = new SoundFromPreference(context);
		}
		
		if (!isON_sound)
		{
			isON_sound = true;
			_ORIGIN_VOLUME = sound.getCurrentVolume();
			
			sound.setVolume(_bell_volume_current_value);
			sound.start();
			
			tv_bell_volume_value.setTextColor(Color.WHITE);
			tv_bell_volume_value.setBackgroundResource(R.drawable.toggle_on);
			tv_bell_volume_unit.setBackgroundResource(R.drawable.speaker_on);
		}
		else
		{
			isON_sound = false;
			sound.stop();
			
			sound.setVolume(_ORIGIN_VOLUME);
			sound = null;
			
			tv_bell_volume_value.setTextColor(Color.BLACK);
			tv_bell_volume_value.setBackgroundResource(R.drawable.toggle_off);
			tv_bell_volume_unit.setBackgroundResource(R.drawable.speaker_off);
		} 
	}

	
	/**
	 * Clamps progress plus the minimum into the volume range, shows it, and applies it at once
	 * while a test is playing; with a maximum of 7, progress 5 gives 5.
	 */
	private void setBellVolume(int progress) throws Exception {
		int value = progress + _bell_volume_min_value;

		if (value > _bell_volume_max_value) {
			value = _bell_volume_max_value;
		} else if (value < _bell_volume_min_value) {
			value = _bell_volume_min_value;
		}

		_bell_volume_current_value = value;
		tv_bell_volume_value.setText(String.valueOf(value));
		
		if(isON_sound && sound != null)
		{
			sound.setVolume(value);
		}
	}

	/**
	 * Collapses the detail panel when forced or when it is open: the wheels fill the space, and
	 * the scroll view shrinks to wrap above the save buttons. Opens it when hidden: the wheel area
	 * shrinks to a 44 dp row, the scroll view fills the space below it, and a 400 ms slide runs
	 * from where the wheels used to end.
	 */
	private void setDetailSetting(boolean forceGone) {
		if (forceGone || detail_setting.getVisibility() == View.VISIBLE) {
			RelativeLayout.LayoutParams scrollPrm = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			scrollPrm.addRule(RelativeLayout.ABOVE, R.id.scrollView);
			scrollPrm.topMargin = DP_10;
			scrollPrm.bottomMargin = DP_5;
			scrollPrm.leftMargin = DP_10;
			scrollPrm.rightMargin = DP_10;
			area_wheelview.setLayoutParams(scrollPrm);

			scrollPrm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			scrollPrm.addRule(RelativeLayout.BELOW, -1);
			scrollPrm.addRule(RelativeLayout.ABOVE, R.id.area_save_button);
			scrollView.setLayoutParams(scrollPrm);

			detail_setting.setVisibility(View.GONE);
		} else if (detail_setting.getVisibility() == View.GONE) {
			// Measured before the wheel area shrinks; a 600-pixel wheel area and a 132-pixel row,
			// for example, start the slide 468 pixels down.
			this.area_wheelview_height = area_wheelview.getHeight();
			Animation ani_tran = new TranslateAnimation(0, 0, area_wheelview_height - DP_44, 0);
			ani_tran.setDuration(400);
			ani_tran.setFillAfter(false);
			ani_tran.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {

					// When editing, the list returns to the top; for a new alarm, it scrolls to
					// the detail panel.
					final boolean isEdit = (editInfoVO != null);
					scrollView.post(new Runnable() {
									
								@Override
								public void run() {
									if (isEdit)
										scrollView.scrollTo(0, 0);
									else
										scrollView.smoothScrollTo(0, detail_setting.getTop());
								}
					});
				}
			});
			scrollView.startAnimation(ani_tran);

			RelativeLayout.LayoutParams scrollPrm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DP_44);
			scrollPrm.addRule(RelativeLayout.ABOVE, -1);
			scrollPrm.topMargin = DP_10;
			scrollPrm.bottomMargin = DP_5;
			scrollPrm.leftMargin = DP_10;
			scrollPrm.rightMargin = DP_10;
			area_wheelview.setLayoutParams(scrollPrm);

			scrollPrm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			scrollPrm.addRule(RelativeLayout.BELOW, R.id.area_wheelview);
			scrollPrm.addRule(RelativeLayout.ABOVE, R.id.area_save_button);

			scrollView.setLayoutParams(scrollPrm);

			detail_setting.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The DP values are set once in initView.
	 */
	private int area_wheelview_height = 1, DP_10, DP_5, DP_44;

	private void cancelAlarmData() throws Exception
	{
		// Drops the edit and restores the defaults; the database and the schedule are left
		// untouched.
		initSetValue(false);
	}
	
	
	private void enableBellSoundIncrease(boolean isChecked, boolean isInit) throws Exception 
	{
		// 사운드 증대가 OFF 일때
		// 기본 벨소리 크기조절에 대한 부분이 SHOW.
		
		RelativeLayout[] layout = new RelativeLayout[2];
		// The frame views are looked up in layout_2 on each call; isInit is passed on to the frame
		// animation helpers.
		layout[0] = (RelativeLayout) layout_2.findViewById(R.id.frame_bell_sound_increase);
		layout[1] = (RelativeLayout) layout_2.findViewById(R.id.frame_int_bell_volume);
		
		TextView[] line = new TextView[1];
		line[0] = (TextView) layout_2.findViewById(R.id.frame_int_bell_volume_line);

		
		if (isChecked)
			aniFrameOFF(layout, line, R.drawable.frame_bottom, isInit);
		else
			aniFrameON(layout, line, R.drawable.frame_center, isInit);
	}
	
	
	/**
	 * Called by the host to load a stored alarm. editInfoVO is set first so the next save updates
	 * that row; cancel becomes visible, the panel collapses and every widget takes the alarm's
	 * values. A stored alarm always opens in clock mode at its trigger time.
	 */
	public void setEditView(DataInfoVO dataInfoVO)
	{
		try
		{
			this.editInfoVO = dataInfoVO;
			
			btn_detail.setVisibility(View.VISIBLE);
			btn_cancel.setVisibility(View.VISIBLE);
			
			setDetailSetting(true);
			
			setTimerChange(false, Long.parseLong(dataInfoVO.getALARM_TIME()));
			setToggleView(tb_alarm_flash, "Y".equals(dataInfoVO.getFLASH()));
			setToggleView(tb_alarm_sound, "Y".equals(dataInfoVO.getSOUND()));
			setToggleView(tb_alarm_vib, "Y".equals(dataInfoVO.getVIBRATE()));
			setToggleView(tb_alarm_screen, "Y".equals(dataInfoVO.getSCREEN()));
			
			
			ArrayAdapter myAdap = (ArrayAdapter) spin_lable.getAdapter();
			int spinnerPosition = myAdap.getPosition(dataInfoVO.getTO_DO());
			spin_lable.setSelection(spinnerPosition);
			
			edit_expand.setText(dataInfoVO.getEXTEND());
			
			setToggleView(btn_repeat_none, "0000000".equals(dataInfoVO.getREPEAT_DAY()));
			// Any digit other than 0 checks the matching day button. REPEAT_DAY needs seven
			// characters; a shorter string throws, the catch reports it, and the later widgets
			// keep their previous values.
			setToggleView(btn_repeat_01, !"0".equals(dataInfoVO.getREPEAT_DAY().substring(0, 1)));
			setToggleView(btn_repeat_02, !"0".equals(dataInfoVO.getREPEAT_DAY().substring(1, 2)));
			setToggleView(btn_repeat_03, !"0".equals(dataInfoVO.getREPEAT_DAY().substring(2, 3)));
			setToggleView(btn_repeat_04, !"0".equals(dataInfoVO.getREPEAT_DAY().substring(3, 4)));
			setToggleView(btn_repeat_05, !"0".equals(dataInfoVO.getREPEAT_DAY().substring(4, 5)));
			setToggleView(btn_repeat_06, !"0".equals(dataInfoVO.getREPEAT_DAY().substring(5, 6)));
			setToggleView(btn_repeat_07, !"0".equals(dataInfoVO.getREPEAT_DAY().substring(6, 7)));
			
			setSpinnerView(sp_int_flash_speed_time, dataInfoVO.getFLASH_SPEED());
			
			setToggleView(tb_bell_sound_increase, "Y".equals(dataInfoVO.getSOUND_INCREASE()));
			enableBellSoundIncrease("Y".equals(dataInfoVO.getSOUND_INCREASE()), true);
			
			// The swatch takes the stored colour even when it is 0, with no "Empty" text.
			pop_int_color_blink.setBackgroundColor(dataInfoVO.getSCREEN_COLOR());
			pop_int_color_blink.setText("");
			
			_thick_current_value = dataInfoVO.getSCREEN_THICK();
			pop_int_thick.setProgress(_thick_current_value - _thick_min_value);
			
			_bell_volume_current_value = dataInfoVO.getSOUND_VOLUME();
			sb_int_bell_volume.setProgress(_bell_volume_current_value - _bell_volume_min_value);
			tv_bell_volume_value.setText(String.valueOf(_bell_volume_current_value));
				
			
			// Alarm Max Time 설정값.
			for(int i=0; i<MAX_TIME_VALUE.length; i++)
			{
				// The first position whose MAX_TIME_VALUE equals the stored value is selected; a
				// value not in the array leaves the spinner where it was.
				if(dataInfoVO.getMAX_TIME() == MAX_TIME_VALUE[i])
				{
					alarm_max_time.setSelection(i);
					break;
				}
			}
		}
		catch (Exception e)
		{
			MyException.showErrorMsg(context, e);
		}
	}
	
	
	
	
	private void popEditBox()
	{
		// Opens the text dialog on the current extra text; setting this fragment as the target
		// lets OK write the result back.
		PopupEditText newFragment = new PopupEditText();
		
		newFragment.setMsg(edit_expand.getText());
		newFragment.setTargetFragment(this, 0);
		
		newFragment.show(getFragmentManager(), "Edit");
	} 
	
	
	

	/**
	 * Static, so the system can recreate it. It writes the edited text back to edit_expand in its
	 * target fragment, this page.
	 */
	public static class PopupEditText extends DialogFragment
	{
		/**
		 * Initial dialog text; it stays empty unless setMsg is called before the dialog is
		 * created.
		 */
		private CharSequence message = "";
		
		public void setMsg(CharSequence msg)
		{
			this.message = msg;
		}
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			LayoutInflater li = LayoutInflater.from(getActivity());

			View promptsView = li.inflate(R.layout.prompts, null);

			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

			alert.setTitle(R.string.msg_label);
			alert.setView(promptsView); // 레이아웃 설정

			final EditText userInput = (EditText) promptsView.findViewById(R.id.edit_text);

			userInput.setText(message); // Expalin Text Setting...
			
			// OK copies the typed text into the target's edit_expand, so the target must be a
			// SetupFragAlarm.
			alert.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					((SetupFragAlarm) getTargetFragment()).edit_expand.setText(userInput.getText());
				}
			});

			// Cancel closes the dialog without touching the target's text.
			alert.setNeutralButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});

			// Create the AlertDialog object and return it
			return alert.create();
		}
	}
	
	/**
	 * Adds each view's left and top offsets up the parent chain, stopping when the parent is the
	 * root view. The result is therefore relative to the root's top-left, without the root's own
	 * offsets. Example: left 10 inside a parent at left 20 directly under the root gives 30.
	 */
	public AbsXY toViewRawXY(View view)
	{
		AbsXY obj;
		View parentView = view.getRootView();
		int sumX = 0;
		int sumY = 0;
		boolean chk = false;
		while(! chk)
		{
			sumX += view.getLeft();
			sumY += view.getTop();
			view = (View)view.getParent();
			if(parentView == view) chk = true;
		}
		obj = new AbsXY(sumX, sumY);
		return obj;
	}
	
	/**
	 * The constructor sets only the two coordinates; _VIEW stays null.
	 */
	class AbsXY {
		public View _VIEW;
		public int _X = 0;
		public int _Y = 0;
		
		AbsXY(int x, int y) {
			_X = x;
			_Y = y;
		}
	}
}
