/*
 * Checks the alarm setup page (pager page 1) of the main activity. Tests turn the hour, minute and
 * AM/PM wheels and press the timer, repeat, output and label controls. They then press start and
 * check the stored row, the alarm scheduled with the shadow alarm manager, the toast and the list
 * page. setClock splits a 24-hour time into a 12-hour wheel item and an AM/PM item, and timer mode
 * reuses the hour and minute wheels as a duration. Timer mode and the output toggles survive a
 * later open, and the tests read them back through SettingInfo.
 */
package com.calderen.alarmflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/**
 * Page 1 of MainActivity, SetupFragAlarm as the pager creates it.
 */
public class SetupPageTest extends AppTest {

	private MainActivity main;
	private View page;

	/**
	 * Unlike the list page test, this does not switch the pager; it takes page 1's view directly.
	 */
	private void open() {
		main = startMain();
		page = page(main, 1).getView();
	}

	private WheelView wheel(int id) {
		return (WheelView) page.findViewById(id);
	}

	/** Sets the clock wheels to the time of day the given hours from now, and returns that time. */
	private Calendar setClockIn(int hours) {
		Calendar cal = Calendar.getInstance();
		// Adding hours can cross midnight; only the time of day reaches the wheels, while the
		// returned calendar keeps the date.
		cal.add(Calendar.HOUR_OF_DAY, hours);
		setClock(cal);
		return cal;
	}

	private void setClock(Calendar cal) {
		// Hours 0 and 12 both land on hour item 0, so that item stands for 12. For example, 21:41
		// sets hour item 9, minute item 41 and AM/PM item 1.
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		wheel(R.id.hour).setCurrentItem(hour % 12);
		wheel(R.id.mins).setCurrentItem(cal.get(Calendar.MINUTE));
		wheel(R.id.ampm).setCurrentItem(hour / 12);
	}

	@Test
	public void clockAlarmIsStoredScheduledAndListed() throws Exception {
		open();
		// Two hours ahead stays later today, unless the time crosses midnight.
		Calendar target = setClockIn(2);

		click(page, R.id.btn_start);

		List<DataInfoVO> rows = rows();
		assertEquals(1, rows.size());
		DataInfoVO row = rows.get(0);
		// The stored time has zero seconds, so the expected value has its seconds cleared and the
		// two are compared to the second.
		target.set(Calendar.SECOND, 0);
		assertEquals(target.getTimeInMillis() / 1000, Long.parseLong(row.getALARM_TIME()) / 1000);
		assertEquals("Y", row.getEXCUTE_YN());
		assertEquals("0000000", row.getREPEAT_DAY());

		List<ShadowAlarmManager.ScheduledAlarm> alarms = scheduled();
		assertEquals(1, alarms.size());
		assertEquals(AlarmManager.RTC_WAKEUP, alarms.get(0).getType());
		assertEquals(Long.parseLong(row.getALARM_TIME()), alarms.get(0).getTriggerAtMs());
		// Depending on how far into the minute the test runs, the toast reads 1h 59m or 2h 0m.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("The alarm rings in (1h 59m|2h 0m)\\."));

		// After start the pager is back on page 0, and the list's new item reports getIS_NEW as
		// true.
		ListView list = (ListView) page(main, 0).getView().findViewById(R.id.app_list);
		assertEquals(1, list.getCount());
		assertTrue(((DataInfoVO) list.getAdapter().getItem(0)).getIS_NEW());
		assertEquals(0, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
	}

	/** The text of the wheel's item that lies across its vertical middle. */
	private String middleOf(int id) {
		WheelView wheel = wheel(id);
		for (int i = 0; i < wheel.getChildCount(); i++) {
			View item = wheel.getChildAt(i);
			// The middle item is the one whose top is at or above half the wheel height and whose
			// bottom is below it. If no child spans that line, the method returns null.
			if (item.getTop() <= wheel.getHeight() / 2 && wheel.getHeight() / 2 < item.getBottom()) {
				return ((TextView) item).getText().toString();
			}
		}
		return null;
	}

	@Test
	public void detailStripShowsTheWheelsMiddlesAndBothModesAndStartStoresThem() throws Exception {
		open();
		// The detail button shrinks the wheel area to a 44 dp strip once its animation ends, so
		// the looper is idled for one second. The strip must still show 9:41 AM in the wheels'
		// middles and fully contain both mode buttons.
		Calendar target = Calendar.getInstance();
		target.set(Calendar.HOUR_OF_DAY, 9);
		target.set(Calendar.MINUTE, 41);
		setClock(target);
		click(page, R.id.btn_detail);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		ViewGroup strip = (ViewGroup) page.findViewById(R.id.area_wheelview);
		assertEquals(Common.convertDPtoPixel(context, 44), strip.getHeight());
		assertEquals("9", middleOf(R.id.hour));
		assertEquals("41", middleOf(R.id.mins));
		assertEquals("AM", middleOf(R.id.ampm));
		for (int id : new int[] { R.id.btn_timer, R.id.btn_clock }) {
			TextView button = (TextView) page.findViewById(id);
			Rect bounds = new Rect(0, 0, button.getWidth(), button.getHeight());
			// Converts the button's bounds into strip coordinates, so containment is checked
			// against the strip's own rectangle.
			strip.offsetDescendantRectToMyCoords(button, bounds);
			assertTrue(bounds.height() > 0 && new Rect(0, 0, strip.getWidth(), strip.getHeight()).contains(bounds));
		}

		// Start then stores 9:41 and schedules exactly the stored time.
		click(page, R.id.btn_start);
		Calendar stored = Calendar.getInstance();
		stored.setTimeInMillis(Long.parseLong(rows().get(0).getALARM_TIME()));
		assertEquals(9, stored.get(Calendar.HOUR_OF_DAY));
		assertEquals(41, stored.get(Calendar.MINUTE));
		assertEquals(stored.getTimeInMillis(), scheduled().get(0).getTriggerAtMs());
	}

	@Test
	public void timerButtonsAddMinutesAndStartSchedulesNowPlusDuration() throws Exception {
		open();
		// 30 plus 60 minutes shows as 1 hour and 30 minutes, and reset zeroes both wheels. Then 5
		// plus 1 gives a 6-minute timer.
		click(page, R.id.btn_timer);
		click(page, R.id.btn_time_30);
		click(page, R.id.btn_time_60);
		assertEquals(1, wheel(R.id.hour).getCurrentItem());
		assertEquals(30, wheel(R.id.mins).getCurrentItem());
		click(page, R.id.btn_time_reset);
		assertEquals(0, wheel(R.id.hour).getCurrentItem());
		assertEquals(0, wheel(R.id.mins).getCurrentItem());
		click(page, R.id.btn_time_05);
		click(page, R.id.btn_time_01);

		long before = System.currentTimeMillis();
		click(page, R.id.btn_start);

		long alarmTime = Long.parseLong(rows().get(0).getALARM_TIME());
		// The stored time must fall between 6 minutes after the time taken before start, less one
		// second of slack, and 6 minutes after the current time.
		assertTrue(alarmTime >= before + 6 * 60000 - 1000 && alarmTime <= System.currentTimeMillis() + 6 * 60000);
		assertEquals(alarmTime, scheduled().get(0).getTriggerAtMs());
	}

	@Test
	public void addTimeCarriesIntoHoursAndStopsAt23() {
		open();
		click(page, R.id.btn_timer);
		// 30, 15 and 5 add up to 50 minutes, and adding 90 makes 140, shown as hour 2 and minute
		// 20.
		click(page, R.id.btn_time_30);
		click(page, R.id.btn_time_15);
		click(page, R.id.btn_time_05);
		click(page, R.id.btn_time_90);
		assertEquals(2, wheel(R.id.hour).getCurrentItem());
		assertEquals(20, wheel(R.id.mins).getCurrentItem());

		// From 23:40, adding 30 minutes would pass 24 hours, yet the result is 23:10: the hour
		// stays at 23 while the minutes wrap.
		wheel(R.id.hour).setCurrentItem(23);
		wheel(R.id.mins).setCurrentItem(40);
		click(page, R.id.btn_time_30);
		assertEquals(23, wheel(R.id.hour).getCurrentItem());
		assertEquals(10, wheel(R.id.mins).getCurrentItem());
	}

	@Test
	public void zeroTimerIsRefused() throws Exception {
		open();
		click(page, R.id.btn_timer);
		// Starting in timer mode with both wheels at 0 shows the refusal toast and stores and
		// schedules nothing.
		click(page, R.id.btn_start);
		assertEquals("Set a time longer than 0:00.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows().size());
		assertEquals(0, scheduled().size());
	}

	@Test
	public void modeSwitchSwapsPanelsAndIsKeptForNextStart() {
		open();
		// Timer mode hides the AM/PM wheel and the repeat panel and shows the add-time panel.
		click(page, R.id.btn_timer);
		assertEquals(View.GONE, page.findViewById(R.id.ampm).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.panel_reapeat).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.panel_increase).getVisibility());

		// Opening the activity again shows timer mode still checked, so the mode is kept.
		// Switching back to clock stores false in the timer-clock setting.
		open();
		assertTrue(((CompoundButton) page.findViewById(R.id.btn_timer)).isChecked());
		assertEquals(View.GONE, page.findViewById(R.id.ampm).getVisibility());
		click(page, R.id.btn_clock);
		assertEquals(View.VISIBLE, page.findViewById(R.id.ampm).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.panel_reapeat).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.panel_increase).getVisibility());
		assertEquals(false, new SettingInfo(context, true).getTimer_clock());
	}

	@Test
	public void repeatDaysClearNoneAndAreStoredAsWeekdayDigits() throws Exception {
		open();
		CompoundButton none = (CompoundButton) page.findViewById(R.id.btn_repeat_none);
		// Checking a day unchecks the none button, and unchecking the only checked day checks none
		// again.
		click(page, R.id.btn_repeat_01);
		assertEquals(false, none.isChecked());
		click(page, R.id.btn_repeat_01);
		assertEquals(true, none.isChecked());
		click(page, R.id.btn_repeat_01);
		click(page, R.id.btn_repeat_07);
		click(page, R.id.btn_start);

		// Days 1 and 7 are stored as 2000001, and the alarm is scheduled to repeat with a one-day
		// interval.
		assertEquals("2000001", rows().get(0).getREPEAT_DAY());
		assertEquals(AlarmManager.INTERVAL_DAY, scheduled().get(0).getIntervalMs());
	}

	@Test
	public void outputTogglesAreSavedAndStoredOnTheAlarm() throws Exception {
		open();
		CompoundButton sound = (CompoundButton) page.findViewById(R.id.tb_alarm_sound);
		CompoundButton flash = (CompoundButton) page.findViewById(R.id.tb_alarm_flash);
		// One click each turns sound on and flash off. The on toggle shows white text and the off
		// toggle gray, and the new states are saved in the settings at once.
		click(page, R.id.tb_alarm_sound);
		click(page, R.id.tb_alarm_flash);
		assertEquals(Color.WHITE, sound.getCurrentTextColor());
		assertEquals(Constant.TEXT_COLOR_GRAY, flash.getCurrentTextColor());
		SettingInfo setting = new SettingInfo(context, true);
		assertTrue(setting.getAlarm_sound());
		assertEquals(false, setting.getAlarm_flash());

		click(page, R.id.btn_start);
		// Vibrate off and screen on come from the page's initial state.
		DataInfoVO row = rows().get(0);
		assertEquals("Y", row.getSOUND());
		assertEquals("N", row.getFLASH());
		assertEquals("N", row.getVIBRATE());
		assertEquals("Y", row.getSCREEN());
	}

	@Test
	public void labelAndNoteAreStored() throws Exception {
		open();
		Spinner label = (Spinner) page.findViewById(R.id.spin_lable);
		// The label spinner lists these seven codes in this order, and position 1 picks MEET.
		String[] codes = { "ALARM", "MEET", "GOTO", "WAKE", "CALL", "MEDICINE", "ETC" };
		for (int i = 0; i < codes.length; i++) {
			assertEquals(codes[i], label.getAdapter().getItem(i));
		}
		choose(label, 1);

		TextView note = (TextView) page.findViewById(R.id.edit_expand);
		click(page, R.id.edit_expand);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_text)).setText("pills");
		// The neutral button discards the typed text and leaves the note empty. The positive
		// button below copies it into the note field, and the stored row gets both the label and
		// the note.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals("", note.getText().toString());
		click(page, R.id.edit_expand);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_text)).setText("pills");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("pills", note.getText().toString());

		click(page, R.id.btn_start);
		assertEquals("MEET", rows().get(0).getTO_DO());
		assertEquals("pills", rows().get(0).getEXTEND());
	}

	@Test
	public void passedClockTimeMovesToTomorrow() throws Exception {
		open();
		setClockIn(-1);
		click(page, R.id.btn_start);

		// A clock time one hour ago moves to the next day, so it lies 23 hours ahead. Because
		// seconds are zeroed, it can fall up to a minute short of that.
		long ahead = Long.parseLong(rows().get(0).getALARM_TIME()) - System.currentTimeMillis();
		assertTrue(ahead > 23 * 3600000L - 60000 && ahead <= 23 * 3600000L);
	}

	@Test
	public void twelveAmIsMidnightAndTwelvePmIsNoon() throws Exception {
		open();
		// Hour item 0 with AM is stored as hour 0, and with PM as hour 12. The first row read back
		// is taken to be the AM alarm.
		wheel(R.id.hour).setCurrentItem(0);
		wheel(R.id.ampm).setCurrentItem(0);
		click(page, R.id.btn_start);
		wheel(R.id.hour).setCurrentItem(0);
		wheel(R.id.ampm).setCurrentItem(1);
		click(page, R.id.btn_start);

		Calendar cal = Calendar.getInstance();
		List<DataInfoVO> rows = rows();
		cal.setTimeInMillis(Long.parseLong(rows.get(0).getALARM_TIME()));
		assertEquals(0, cal.get(Calendar.HOUR_OF_DAY));
		cal.setTimeInMillis(Long.parseLong(rows.get(1).getALARM_TIME()));
		assertEquals(12, cal.get(Calendar.HOUR_OF_DAY));
	}

	@Test
	public void secondAlarmForTheSameMinuteOverwritesTheFirst() throws Exception {
		open();
		Calendar target = setClockIn(3);
		click(page, R.id.btn_start);
		long id = rows().get(0).get_ID();

		// Position 4 of the spinner is CALL. A second start for the same minute keeps a single row
		// with the first id, replaces its label and leaves one schedule.
		choose((Spinner) page.findViewById(R.id.spin_lable), 4);
		setClock(target);
		click(page, R.id.btn_start);

		List<DataInfoVO> rows = rows();
		assertEquals(1, rows.size());
		assertEquals(id, rows.get(0).get_ID());
		assertEquals("CALL", rows.get(0).getTO_DO());
		assertEquals(1, scheduled().size());
	}

	@Test
	public void editModeShowsTheAlarmAndUpdatesItsRowAndSchedule() throws Exception {
		open();
		Calendar target = setClockIn(2);
		click(page, R.id.btn_repeat_03);
		click(page, R.id.btn_start);
		DataInfoVO stored = rows().get(0);

		ListView list = (ListView) page(main, 0).getView().findViewById(R.id.app_list);
		// Clicking the list row switches to page 1 with that alarm's wheels and repeat day loaded
		// and the cancel button shown.
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(target.get(Calendar.HOUR_OF_DAY) % 12, wheel(R.id.hour).getCurrentItem());
		assertEquals(target.get(Calendar.MINUTE), wheel(R.id.mins).getCurrentItem());
		assertTrue(((CompoundButton) page.findViewById(R.id.btn_repeat_03)).isChecked());
		assertEquals(View.VISIBLE, page.findViewById(R.id.btn_cancel).getVisibility());

		// Saving five minutes later updates the same row and replaces its schedule instead of
		// adding a second one.
		target.add(Calendar.MINUTE, 5);
		setClock(target);
		click(page, R.id.btn_start);
		List<DataInfoVO> rows = rows();
		assertEquals(1, rows.size());
		assertEquals(stored.get_ID(), rows.get(0).get_ID());
		assertTrue(Long.parseLong(rows.get(0).getALARM_TIME()) > Long.parseLong(stored.getALARM_TIME()));
		assertEquals(1, scheduled().size());
		assertEquals(Long.parseLong(rows.get(0).getALARM_TIME()), scheduled().get(0).getTriggerAtMs());

		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();
		// Cancel leaves edit mode: the cancel button hides, repeat resets to none, and the next
		// start adds a second row.
		click(page, R.id.btn_cancel);
		assertEquals(View.GONE, page.findViewById(R.id.btn_cancel).getVisibility());
		assertTrue(((CompoundButton) page.findViewById(R.id.btn_repeat_none)).isChecked());
		click(page, R.id.btn_start);
		assertEquals(2, rows().size());
	}

	@Test
	public void savingAnEditedAlarmKeepsTheDetailValuesItShows() throws Exception {
		// The preferences written here differ from the values the saved row is expected to hold.
		// The assertions show that the edited alarm keeps flash speed 5, blue, thickness 30,
		// volume 4, no increase and max time 60 rather than taking these preferences.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("int_flash_speed_time", 2)
				.putInt("screen_color", Color.GREEN).putInt("screen_thick", 50).putInt("alarm_sound_volume", 7)
				.putBoolean("alarm_sound_increase", true).putString("alarm_max_time_label", "5 min")
				.putInt("alarm_max_time_value", 300).commit();
		Common.insertAlarm(context, store(System.currentTimeMillis() + 3600000L, "0000000", "YNNN", "Y"));
		open();
		ListView list = (ListView) page(main, 0).getView().findViewById(R.id.app_list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();
		click(page, R.id.btn_start);

		DataInfoVO row = rows().get(0);
		assertEquals(5, row.getFLASH_SPEED());
		assertEquals(Color.BLUE, row.getSCREEN_COLOR());
		assertEquals(30, row.getSCREEN_THICK());
		assertEquals(4, row.getSOUND_VOLUME());
		assertEquals("N", row.getSOUND_INCREASE());
		assertEquals(60, row.getMAX_TIME());
	}
}
