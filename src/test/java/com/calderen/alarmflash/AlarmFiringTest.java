/*
 * Tests the alarm path from firing to the outputs. Each test stores rows through AppTest, then
 * either schedules a row with Common.insertAlarm and fires the matching AlarmManager entry, or
 * opens AlarmPopup directly with Constant.dataInfoVO set. It then checks the started activity, the
 * stored rows and the visible effect of each output. Outputs run on timer threads, so checks on
 * flashing, the torch and the bell animation go through waitFor. The boot tests send
 * ACTION_BOOT_COMPLETED and read the schedule back.
 */
package com.calderen.alarmflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * What the host calls when an alarm comes due or the device restarts, and the activities these
 * start: AlarmReceiver, AlarmPopup with its outputs, RestartReceiver, ActivityAds.
 */
public class AlarmFiringTest extends AppTest {

	/**
	 * Set only by popup(). JUnit makes a new test instance for each test, so this stays null in
	 * tests that never open a popup.
	 */
	private ActivityController<AlarmPopup> popupController;

	@After
	public void leavePopup() {
		if (popupController != null) {
			popupController.pause().stop();
			idle();
		}
	}

	/** Schedules the alarm as the app does, and lets the host fire that schedule. */
	private void fire(DataInfoVO alarm) {
		Common.insertAlarm(context, alarm);
		// Alarms stored earlier in the same test stay in the shadow schedule, so only entries
		// whose saved intent carries this row's _ID as alarm_id are fired.
		for (ShadowAlarmManager.ScheduledAlarm scheduled : scheduled()) {
			if (shadowOf(scheduled.operation).getSavedIntent().getLongExtra("alarm_id", -1) == alarm.get_ID()) {
				shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).fireAlarm(scheduled);
			}
		}
		// Delivers the fired broadcast to AlarmReceiver and runs whatever it starts.
		idle();
	}

	private Intent startedActivity() {
		// Removes the next started activity from the application's queue. Each call consumes one
		// start, and null means nothing was started since the last call.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** REPEAT_DAY with only the weekday daysAhead from today, as getRepeatDay writes it. */
	private static String repeatOn(int daysAhead) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, daysAhead);
		int day = cal.get(Calendar.DAY_OF_WEEK);
		char[] days = "0000000".toCharArray();
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so (day + 5) % 7 puts Monday at index
		// 0 and Sunday at index 6, and that slot holds the day's own digit. For example, if
		// tomorrow is Wednesday (4), repeatOn(1) fills index 2 and returns "0040000".
		days[(day + 5) % 7] = (char) ('0' + day);
		return new String(days);
	}

	private AlarmPopup popup(DataInfoVO alarm) {
		// AlarmPopup takes its alarm from Constant.dataInfoVO, so this must be set before the
		// activity is built. AppTest clears it after each test.
		Constant.dataInfoVO = alarm;
		// The controller is kept so that leavePopup can stop the popup after the test.
		popupController = Robolectric.buildActivity(AlarmPopup.class).setup();
		idle();
		return popupController.get();
	}

	/** The overlay windows the popup has open: the screen output's edge bars. */
	private List<View> bars(AlarmPopup popup) {
		List<View> bars = new ArrayList<View>();
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(popup.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			// Counts only windows of type 2002, which leaves out any other window the shadow
			// window manager holds.
			if (((WindowManager.LayoutParams) view.getLayoutParams()).type == 2002) {
				bars.add(view);
			}
		}
		return bars;
	}

	private static int color(View view) {
		// The bar backgrounds are ColorDrawables, so this reads the colour currently shown.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	private Vibrator vibrator() {
		return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	private AudioManager audio() {
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	@Test
	public void dueOneTimeAlarmDeletesItsRowAndOpensThePopup() throws Exception {
		// A time 60 s ahead with "0000000" makes insertAlarm use setExact, and fire() triggers it
		// at once.
		DataInfoVO alarm = store(System.currentTimeMillis() + 60000, "0000000", "NNNN", "Y");
		fire(alarm);

		assertEquals(AlarmPopup.class.getName(), startedActivity().getComponent().getClassName());
		assertEquals(alarm.get_ID(), Constant.dataInfoVO.get_ID());
		// The receiver deletes a one-time row when it fires and passes the alarm on through
		// Constant.dataInfoVO.
		assertEquals(0, rows().size());
	}

	@Test
	public void repeatingAlarmOpensOnlyOnItsDaysAndDisabledAlarmNever() throws Exception {
		// repeatOn(1) marks only tomorrow's weekday, so firing it today must open nothing.
		fire(store(System.currentTimeMillis() + 60000, repeatOn(1), "NNNN", "Y"));
		assertNull(startedActivity());
		// EXCUTE_YN "N" disables the alarm, so it opens nothing even as a one-time alarm.
		fire(store(System.currentTimeMillis() + 60000, "0000000", "NNNN", "N"));
		assertNull(startedActivity());
		// Neither skipped alarm lost its row.
		assertEquals(2, rows().size());

		// repeatOn(0) marks today, so this alarm opens the popup and, unlike a one-time alarm,
		// keeps its row.
		fire(store(System.currentTimeMillis() + 60000, repeatOn(0), "NNNN", "Y"));
		assertEquals(AlarmPopup.class.getName(), startedActivity().getComponent().getClassName());
		assertEquals(3, rows().size());
	}

	@Test
	public void popupShowsTheAlarmAndRunsEachOutput() throws Exception {
		DataInfoVO alarm = store(System.currentTimeMillis(), "0000000", "YYYY", "Y");
		alarm.setTO_DO("WAKE");
		AlarmPopup popup = popup(alarm);

		assertEquals("WAKE", ((TextView) popup.findViewById(R.id.pop_txt_todo)).getText().toString());
		// The EXTEND line is hidden when no EXTEND text is set.
		assertEquals(View.GONE, popup.findViewById(R.id.pop_txt_extend).getVisibility());
		assertEquals(new SimpleDateFormat("HH:mm").format(Long.parseLong(alarm.getALARM_TIME())),
				((TextView) popup.findViewById(R.id.pop_txt_clock)).getText().toString());
		int flags = popup.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);

		// Four edge bars of SCREEN_THICK height (30 here), flashing between SCREEN_COLOR blue and
		// a faint black.
		List<View> bars = bars(popup);
		assertEquals(4, bars.size());
		assertEquals(30, bars.get(0).getLayoutParams().height);
		waitFor(() -> color(bars.get(0)) == Color.BLUE);
		waitFor(() -> color(bars.get(0)) == Color.argb(20, 0, 0, 0));

		// AlarmSound plays the default sound on a loop, at SOUND_VOLUME 4 on the music stream.
		MediaPlayer player = (MediaPlayer) field(AlarmSound.getInstance(context), "mediaPlayer");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		assertTrue(player.isLooping());
		assertEquals(4, audio().getStreamVolume(AudioManager.STREAM_MUSIC));

		// A fixed vibration pattern that repeats from index 1.
		assertTrue(Arrays.equals(new long[] { 50, 1000, 1000, 1000, 1000 }, shadowOf(vibrator()).getPattern()));
		assertEquals(1, shadowOf(vibrator()).getRepeat());

		Camera camera = (Camera) field(AlarmFlash.getInstance(context), "cam");
		waitFor(() -> "torch".equals(camera.getParameters().getFlashMode()));

		View bell = popup.findViewById(R.id.img_alarm_ani);
		waitFor(() -> shadowOf(bell.getBackground()).getCreatedFromResId() == R.drawable.alarm_ani_2);
		waitFor(() -> shadowOf(bell.getBackground()).getCreatedFromResId() == R.drawable.alarm_ani_1);
	}

	@Test
	public void soundThatFailsOrBreaksDoesNotSilenceTheNextAlarm() throws Exception {
		// Only ALARM_SOUND is registered with ShadowMediaPlayer, so this URI fails to play.
		// MAX_TIME 1 and the 1100 ms sleep let that alarm's one second run out.
		DataInfoVO missing = store(System.currentTimeMillis(), "0000000", "NYNN", "Y");
		missing.setSOUND_MUSIC("content://media/internal/audio/media/99");
		missing.setMAX_TIME(1);
		popup(missing);
		Thread.sleep(1100);
		// A later alarm using the default sound must still start playing.
		DataInfoVO alarm = store(System.currentTimeMillis(), "0000000", "NYNN", "Y");
		popup(alarm);
		MediaPlayer player = (MediaPlayer) field(AlarmSound.getInstance(context), "mediaPlayer");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// A server-died error while the sound plays. After OK, a third popup must still get a
		// started player.
		shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
		popupController.get().findViewById(R.id.pop_btn_ok).performClick();
		idle();
		popup(alarm);
		player = (MediaPlayer) field(AlarmSound.getInstance(context), "mediaPlayer");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
	}

	@Test
	public void speedZeroKeepsTheEdgeBarsInTheAlarmColour() throws Exception {
		DataInfoVO alarm = store(System.currentTimeMillis(), "0000000", "NNNY", "Y");
		// With FLASH_SPEED 0 and only the screen output on, every bar must still be solid blue
		// after 300 ms, and no error toast may appear.
		alarm.setFLASH_SPEED(0);
		AlarmPopup popup = popup(alarm);
		Thread.sleep(300);
		idle();
		assertEquals(4, bars(popup).size());
		for (View bar : bars(popup)) {
			assertEquals(Color.BLUE, color(bar));
		}
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void okStopsEveryOutputOpensTheAdPageAndCloses() throws Exception {
		// The music stream starts at 9, so the check after OK shows that the user's volume is
		// restored.
		audio().setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
		DataInfoVO alarm = store(System.currentTimeMillis(), "0000000", "YYYY", "Y");
		alarm.setEXTEND("pills");
		AlarmPopup popup = popup(alarm);
		assertEquals("pills", ((TextView) popup.findViewById(R.id.pop_txt_extend)).getText().toString());
		// Back is ignored while the alarm shows.
		popup.onBackPressed();
		assertEquals(false, popup.isFinishing());

		// OK removes the bars, cancels vibration, restores volume 9 and sets cam to null, then
		// opens ActivityAds and finishes the popup.
		popup.findViewById(R.id.pop_btn_ok).performClick();
		idle();
		assertEquals(0, bars(popup).size());
		assertTrue(shadowOf(vibrator()).isCancelled());
		assertEquals(9, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
		assertNull(field(AlarmFlash.getInstance(context), "cam"));
		assertEquals(ActivityAds.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
		assertTrue(popup.isFinishing());
	}

	@Test
	public void popupLeftUnansweredWithTheScreenOnStopsItsOutputs() throws Exception {
		AlarmPopup popup = popup(store(System.currentTimeMillis(), "0000000", "NNYY", "Y"));
		// Leaving the popup without pressing OK also stops the bars and vibration, and finishes
		// the popup.
		popupController.pause().stop();
		idle();
		assertEquals(0, bars(popup).size());
		assertTrue(shadowOf(vibrator()).isCancelled());
		assertTrue(popup.isFinishing());
	}

	@Test
	public void outputsStopByThemselvesAtMaxTime() throws Exception {
		audio().setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
		DataInfoVO alarm = store(System.currentTimeMillis(), "0000000", "YYYY", "Y");
		// MAX_TIME is in seconds. With 1, every output stops well inside waitFor's four seconds
		// and the keep-screen-on flag is cleared, yet the popup stays open.
		alarm.setMAX_TIME(1);
		AlarmPopup popup = popup(alarm);

		waitFor(() -> shadowOf(vibrator()).isCancelled() && bars(popup).isEmpty()
				&& field(AlarmFlash.getInstance(context), "cam") == null
				&& audio().getStreamVolume(AudioManager.STREAM_MUSIC) == 9
				&& (popup.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0);
		assertEquals(false, popup.isFinishing());
	}

	@Test
	public void risingVolumeStepsUpFromOneAndTheVolumeIsPutBack() throws Exception {
		audio().setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
		DataInfoVO alarm = store(System.currentTimeMillis(), "0000000", "NYNN", "Y");
		// With SOUND_INCREASE "Y", the volume starts at 1 rather than SOUND_VOLUME 4 and then
		// rises one step at a time.
		alarm.setSOUND_INCREASE("Y");
		AlarmPopup popup = popup(alarm);
		assertEquals(1, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
		waitFor(() -> audio().getStreamVolume(AudioManager.STREAM_MUSIC) == 2);

		// No idle() is needed, because OK restores the volume before it returns.
		popup.findViewById(R.id.pop_btn_ok).performClick();
		assertEquals(9, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void snoozeStoresAOneTimeCopyAndLeavesTheOriginal() throws Exception {
		// "2345671" marks every weekday.
		DataInfoVO alarm = store(System.currentTimeMillis(), "2345671", "NNYN", "Y");
		AlarmPopup popup = popup(alarm);
		Spinner snooze = (Spinner) popup.findViewById(R.id.spin_snooze);
		// Position 0 is the "Snooze" caption.
		assertEquals("Snooze", snooze.getSelectedItem());

		// Read before choose(), so that the copy's time is bounded on both sides by five minutes
		// past a clock read.
		long before = System.currentTimeMillis();
		choose(snooze, 4);
		List<DataInfoVO> rows = rows();
		assertEquals(2, rows.size());
		assertEquals(alarm.getALARM_TIME(), rows.get(0).getALARM_TIME());
		assertEquals("2345671", rows.get(0).getREPEAT_DAY());
		DataInfoVO copy = rows.get(1);
		assertEquals("0000000", copy.getREPEAT_DAY());
		long snoozeTime = Long.parseLong(copy.getALARM_TIME());
		assertTrue(snoozeTime >= before + 5 * 60000 && snoozeTime <= System.currentTimeMillis() + 5 * 60000);
		assertEquals(snoozeTime, scheduled().get(0).getTriggerAtMs());
		assertEquals(copy.get_ID(), shadowOf(scheduled().get(0).operation).getSavedIntent().getLongExtra("alarm_id", -1));
		// showRegistTime computes (300000 − δ + 30000) / 60000 = 5 for any delay δ under 30 s,
		// which gives "5m".
		assertEquals("The alarm rings in 5m.", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(vibrator()).isCancelled());
		assertTrue(popup.isFinishing());
	}

	@Test
	public void bootReschedulesEnabledAlarms() throws Exception {
		long now = System.currentTimeMillis();
		DataInfoVO ahead = store(now + 3600000L, "0000000", "YNNN", "Y");
		// Disabled, so it must not be scheduled.
		store(now + 7200000L, "0000000", "YNNN", "N");
		// A repeating alarm for today whose time is an hour ago, a week back.
		store(now - 3600000L - 7 * 24 * 3600000L, repeatOn(0), "YNNN", "Y");

		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();

		List<ShadowAlarmManager.ScheduledAlarm> alarms = scheduled();
		assertEquals(2, alarms.size());
		assertEquals(Long.parseLong(ahead.getALARM_TIME()), alarms.get(0).getTriggerAtMs());
		// The repeating alarm's clock time has already passed today, so it is set for one day
		// after now − 1 h, which is 23 h ahead. Comparing whole seconds drops the milliseconds.
		assertEquals((now - 3600000L) / 1000 + 24 * 3600, alarms.get(1).getTriggerAtMs() / 1000);
		assertEquals(AlarmManager.INTERVAL_DAY, alarms.get(1).getIntervalMs());
	}

	@Test
	public void oneTimeAlarmPassedAtBootIsDisabled() throws Exception {
		// A one-time alarm a minute in the past at boot is not scheduled. Its row is kept but
		// switched off.
		store(System.currentTimeMillis() - 60000, "0000000", "YNNN", "Y");
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals(0, scheduled().size());
		assertEquals("N", rows().get(0).getEXCUTE_YN());
	}

	@Test
	public void adPageSlidesInTheLoadedAdAndCloses() {
		ActivityAds ads = Robolectric.buildActivity(ActivityAds.class).setup().get();
		View frame = ads.findViewById(R.id.layout_frame);
		assertEquals(View.VISIBLE, frame.getVisibility());
		// The page body is a translucent black with alpha 60.
		assertEquals(Color.argb(60, 0, 0, 0), color(ads.findViewById(R.id.body)));
		assertTrue(((android.view.ViewGroup) ads.findViewById(R.id.layout_ad)).getChildAt(0) instanceof com.google.android.gms.ads.AdView);

		// Called as a click handler would call it, and it finishes the page.
		ads.close(null);
		assertTrue(ads.isFinishing());
		assertEquals(false, Robolectric.buildActivity(AdActivity.class).setup().get().isFinishing());
	}
}
