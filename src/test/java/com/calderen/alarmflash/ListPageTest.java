/*
 * Checks the alarm list page (pager page 0) of the main activity under Robolectric. Each test
 * seeds alarm rows with the shared helpers and opens the activity on page 0. It then reads rows,
 * icons and switches through the list adapter, or sends clicks and touches. Assertions check the
 * stored rows, the alarms registered with the shadow alarm manager, toasts, started intents and
 * dialogs. open must run before any helper that reads main, page or list, since those fields stay
 * null until it does.
 */
package com.calderen.alarmflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

/**
 * Page 0 of MainActivity, SetupFragList and AlarmListAdapter as the pager creates them.
 */
public class ListPageTest extends AppTest {

	/**
	 * Milliseconds in 24 hours (86,400,000), used to shift stored times by whole days and to
	 * compute expected trigger times.
	 */
	private static final long DAY = 24 * 3600000L;

	/**
	 * Set by open, or directly in the recreation test, and rebuilt for every test.
	 */
	private MainActivity main;
	private View page;
	private ListView list;

	/**
	 * Switches the pager to page 0 and idles the main looper, so the fragment's view and its list
	 * exist before they are looked up.
	 */
	private void open() {
		main = startMain();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(0);
		idle();
		page = page(main, 0).getView();
		list = (ListView) page.findViewById(R.id.app_list);
	}

	/** The row the list shows for the stored alarm. */
	private View row(DataInfoVO alarm) {
		// Matches by stored id rather than by position, because rows are ordered by time of day
		// and not by insert order. A fresh view is built from the adapter, so rows off screen can
		// be read too.
		for (int i = 0; i < list.getCount(); i++) {
			if (((DataInfoVO) list.getItemAtPosition(i)).get_ID() == alarm.get_ID()) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		// No row has that id; text and icon then fail with a null pointer.
		return null;
	}

	private String text(DataInfoVO alarm, int id) {
		return ((TextView) row(alarm).findViewById(id)).getText().toString();
	}

	/**
	 * Reports the drawable resource the image was created from, so the assertions compare against
	 * R.drawable ids.
	 */
	private int icon(DataInfoVO alarm, int id) {
		return shadowOf(((ImageView) row(alarm).findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Builds a time daysAhead days from today at the given clock time, with seconds zeroed; for
	 * example, at(1, 7, 5) is tomorrow at 07:05.
	 */
	private static long at(int daysAhead, int hour, int minute) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, daysAhead);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, 0);
		return cal.getTimeInMillis();
	}

	@Test
	public void rowsShowTimeLabelNoteOutputsAndSwitchInTimeOfDayOrder() throws Exception {
		// The evening alarm is stored before the morning one, so the position check below shows
		// ordering by time of day. Its label and note are set after storing and saved with
		// updateColumn.
		DataInfoVO evening = store(at(1, 19, 30), "2040001", "NYNY", "N");
		evening.setTO_DO("MEDICINE");
		evening.setEXTEND("pills");
		DbOpenHelper db = new DbOpenHelper(context).open();
		db.updateColumn(evening);
		db.close();
		DataInfoVO morning = store(at(1, 7, 5), "0000000", "YNYN", "Y");
		open();

		// The four output letters map to the flash, sound, vibrate and screen icons in that order:
		// YNYN gives flash on, sound off, vibrate on and screen off. A row whose label was never
		// set shows ALM, and MEDICINE shows as MDC.
		assertEquals(2, list.getCount());
		assertEquals(morning.get_ID(), ((DataInfoVO) list.getItemAtPosition(0)).get_ID());
		assertEquals("07:05", text(morning, R.id.txt_alarm_time));
		assertEquals("AM", text(morning, R.id.txt_alarm_ampm));
		assertEquals("ALM", text(morning, R.id.txt_to_do));
		assertEquals(R.drawable.alarm_flash_on, icon(morning, R.id.img_alaram_flash));
		assertEquals(R.drawable.alarm_sound_off, icon(morning, R.id.img_alaram_sound));
		assertEquals(R.drawable.alarm_vib_on, icon(morning, R.id.img_alaram_vib));
		assertEquals(R.drawable.alarm_screen_off, icon(morning, R.id.img_alaram_screen));
		assertTrue(((CompoundButton) row(morning).findViewById(R.id.btn_excute)).isChecked());

		// 19:30 is shown as 07:30 with a separate PM field, so hours use a 12-hour face.
		assertEquals("07:30", text(evening, R.id.txt_alarm_time));
		assertEquals("PM", text(evening, R.id.txt_alarm_ampm));
		assertEquals("MDC", text(evening, R.id.txt_to_do));
		assertEquals("pills", text(evening, R.id.txt_alarm_label));
		assertEquals(R.drawable.alarm_screen_on, icon(evening, R.id.img_alaram_screen));
		assertEquals(false, ((CompoundButton) row(evening).findViewById(R.id.btn_excute)).isChecked());
	}

	@Test
	public void rowLabelsFollowRepeatDaysAndDate() throws Exception {
		// All three alarms sit near the current time and differ only in date and repeat string, so
		// the day labels come from those two.
		long now = System.currentTimeMillis();
		DataInfoVO today = store(now, "0000000", "YNNN", "Y");
		DataInfoVO tomorrow = store(now + DAY, "0000000", "YNNN", "Y");
		DataInfoVO repeating = store(now + DAY, "2040001", "YNNN", "Y");
		open();

		// An alarm for today shows neither a day label nor repeat text.
		assertEquals("", text(today, R.id.txt_alarm_today));
		assertEquals("", text(today, R.id.txt_alarm_repeat));
		assertEquals("Tomorrow", text(tomorrow, R.id.txt_alarm_today));
		// A repeating alarm reads Repeat even though its date is tomorrow, and each day name in
		// its text is preceded by a space.
		assertEquals("Repeat", text(repeating, R.id.txt_alarm_today));
		assertEquals(" Mon Wed Sun", text(repeating, R.id.txt_alarm_repeat));
	}

	@Test
	public void justSavedRowSlidesIn() {
		// Saving from page 1 with the page's initial settings adds a row, and the view built for
		// position 0 then has an animation attached.
		open();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		idle();
		click(page(main, 1).getView(), R.id.btn_start);
		assertNotNull(list.getAdapter().getView(0, null, list).getAnimation());
	}

	@Test
	public void longPressAsksThenDeletesRowAndSchedule() throws Exception {
		DataInfoVO alarm = store(at(1, 8, 0), "0000000", "YNNN", "Y");
		// insertAlarm also registers the schedule, so the last checks can see it go away together
		// with the row.
		Common.insertAlarm(context, alarm);
		open();

		longPress(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete this alarm?", shadowOf(dialog).getMessage().toString());
		assertEquals("Delete", shadowOf(dialog).getTitle().toString());
		// The neutral button only closes the dialog and the row stays. The positive button below
		// removes the row, its schedule and its list entry.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals(1, rows().size());

		longPress(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, rows().size());
		assertEquals(0, scheduled().size());
		assertEquals(0, list.getCount());
	}

	@Test
	public void openDialogsOutliveTheActivityBeingRecreated() throws Exception {
		store(at(1, 8, 0), "0000000", "YNNN", "Y");
		// Built with a controller rather than startMain, so that the same activity can be
		// recreated.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(0);
		idle();
		list = (ListView) page(main, 0).getView().findViewById(R.id.app_list);
		// Three dialogs are open at once: the delete confirmation, a message from showAlertMsg and
		// the note editor from page 1 holding typed text.
		longPress(0);
		((BaseFragment) page(main, 0)).showAlertMsg(main, "Saved");
		click(page(main, 1).getView(), R.id.edit_expand);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text)).setText("pills");

		controller.recreate();
		idle();
		// recreate replaces the activity instance, so main must be fetched again before dialog
		// looks up fragments by tag. Each dialog is found again and still holds its message or its
		// typed text.
		main = controller.get();
		assertEquals("Saved", shadowOf(dialog("Aler")).getMessage().toString());
		dialog("Edit").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("pills", ((TextView) page(main, 1).getView().findViewById(R.id.edit_expand)).getText().toString());
		AlertDialog confirm = dialog("Confirm");
		assertEquals("Delete this alarm?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, rows().size());
	}

	private AlertDialog dialog(String tag) {
		// Looks up the DialogFragment by tag in the current activity's fragment manager; it throws
		// if no fragment has that tag.
		return (AlertDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	private void longPress(int position) {
		// The position is a child index, so it matches the adapter position only while the list is
		// scrolled to the top.
		View row = list.getChildAt(position);
		float x = row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advances the main looper past the platform long-press timeout, plus a 200 ms margin, so
		// the long-click fires before the up event arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	@Test
	public void switchOnSchedulesTheNextTimeOfDayAndSwitchOffCancels() throws Exception {
		Calendar later = Calendar.getInstance();
		later.add(Calendar.MINUTE, 90);
		later.set(Calendar.SECOND, 0);
		// The stored time is 90 minutes from now but a week in the past, and the alarm is off.
		// Switching it on must schedule today's next occurrence of that time of day, not the
		// stored date.
		long lastWeek = later.getTimeInMillis() - 7 * DAY;
		store(lastWeek, "0000000", "YNNN", "N");
		open();

		View toggle = list.getChildAt(0).findViewById(R.id.btn_excute);
		toggle.performClick();
		idle();
		assertEquals(later.getTimeInMillis() / 1000, scheduled().get(0).getTriggerAtMs() / 1000);
		assertEquals("Y", rows().get(0).getEXCUTE_YN());
		// Seconds were zeroed, so the alarm is 89 to 90 minutes away and the toast may read either
		// value.
		assertTrue(ShadowToast.getTextOfLatestToast().matches("The alarm rings in (1h 29m|1h 30m)\\."));

		toggle.performClick();
		idle();
		assertEquals(0, scheduled().size());
		assertEquals("N", rows().get(0).getEXCUTE_YN());
	}

	@Test
	public void switchOnForATimePassedTodayGoesToTomorrow() throws Exception {
		// That time of day already passed an hour ago, so switching on lands on the same time
		// tomorrow. For example, at 10:00 the trigger is 09:00 the next day; times are compared in
		// whole seconds.
		long hourAgo = System.currentTimeMillis() - 3600000L;
		store(hourAgo - 7 * DAY, "0000000", "YNNN", "N");
		open();

		list.getChildAt(0).findViewById(R.id.btn_excute).performClick();
		idle();
		assertEquals(hourAgo / 1000 + DAY / 1000, scheduled().get(0).getTriggerAtMs() / 1000);
	}

	@Test
	public void sharePanelSlidesAndItsButtonsOpenInstalledApps() {
		// Registers a resolving activity for the link scheme and for plain-text sends to three
		// packages, so that every share button finds an installed app.
		answer(new Intent(Intent.ACTION_VIEW, Uri.parse("kakaolink://sendurl")), "com.kakao.talk", "com.kakao.talk.activity.SplashActivity");
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		answer(send, "com.whatsapp", "com.whatsapp.ContactPicker");
		answer(send, "com.twitter.android", "com.twitter.composer.ComposerActivity");
		answer(send, "com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandler");
		open();

		View panel = page.findViewById(R.id.btn_group_share_inner);
		click(page, R.id.btn_share_app);
		assertEquals(View.VISIBLE, panel.getVisibility());

		click(page, R.id.setup_btn_pop_kakao);
		// The link carries the link_msg_01 text and app version 1.0 as query parameters.
		Uri link = shadowOf(main).getNextStartedActivity().getData();
		assertEquals("kakaolink", link.getScheme());
		assertEquals(context.getString(R.string.link_msg_01), link.getQueryParameter("msg"));
		assertEquals("1.0", link.getQueryParameter("appver"));
		click(page, R.id.setup_btn_pop_whatsapp);
		assertEquals("com.whatsapp.ContactPicker", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(page, R.id.setup_btn_pop_twitter);
		assertEquals("com.twitter.composer.ComposerActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(page, R.id.setup_btn_pop_facebook);
		assertEquals("com.facebook.katana", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
		click(page, R.id.setup_btn_pop_share);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
		// The like button opens the market page for this app's own package.
		click(page, R.id.btn_i_like);
		assertEquals("market://details?id=com.calderen.alarmflash", shadowOf(main).getNextStartedActivity().getDataString());

		click(page, R.id.btn_share_app);
		// Clicking the share button again hides the panel, but only after its slide-out, so the
		// looper is idled for 600 ms before checking GONE.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(View.GONE, panel.getVisibility());
	}

	private void answer(Intent intent, String packageName, String activityName) {
		// Makes the shadow package manager answer this intent with the given package and activity;
		// the package name is set on the application info too.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = activityName;
		info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	@Test
	public void shareButtonsFallBackWhenNoAppAnswers() {
		// With no resolver registered, the link button starts nothing. One button falls back to
		// the market page for its package, and the other two open the web hosts checked below.
		open();
		click(page, R.id.btn_share_app);
		click(page, R.id.setup_btn_pop_kakao);
		assertNull(shadowOf(main).getNextStartedActivity());
		click(page, R.id.setup_btn_pop_whatsapp);
		assertEquals("market://details?id=com.whatsapp", shadowOf(main).getNextStartedActivity().getDataString());
		click(page, R.id.setup_btn_pop_twitter);
		assertEquals("twitter.com", shadowOf(main).getNextStartedActivity().getData().getHost());
		click(page, R.id.setup_btn_pop_facebook);
		assertEquals("m.facebook.com", shadowOf(main).getNextStartedActivity().getData().getHost());
	}

	@Test
	public void privacyMenuItemOpensThePrivacyPage() {
		open();
		// The first options menu item is titled Privacy; selecting it through the options panel
		// starts a view intent for the privacy page address.
		Menu menu = shadowOf(main).getOptionsMenu();
		MenuItem privacy = menu.getItem(0);
		assertEquals("Privacy", privacy.getTitle().toString());
		main.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, privacy);
		assertEquals("http://app-policy.example/privacy/privacy_alarm.html", shadowOf(main).getNextStartedActivity().getDataString());
	}
}
