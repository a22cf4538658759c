/*
 * Opens MainActivity, takes the view of pager page 1 and opens its detail panel with btn_detail.
 * Each control is then driven as a finger would drive it: spinners through choose(), seek bars
 * through drag() and taps through click(). Each test reads the saved value back through a new
 * SettingInfo(context, true). It also checks the preview the control gives: the torch, the
 * edge-bar windows, the bell sound and volume, or the row layout. openDetail() sets main and page
 * anew in each test.
 */
package com.calderen.alarmflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

/**
 * The detail panel of page 1: flash speed, screen colour and thickness, bell volume and sound,
 * rising volume and the alarm's maximum time.
 */
public class DetailPanelTest extends AppTest {

	private MainActivity main;
	private View page;

	private void openDetail() {
		main = startMain();
		page = page(main, 1).getView();
		click(page, R.id.btn_detail);
	}

	/** A finger drags along the seek bar, then lets go when release is true. */
	private static void drag(SeekBar bar, float fromX, float toX, boolean release) {
		// All events share the down time t, so the seek bar treats them as one gesture, and y = 5
		// falls inside the bar. Without ACTION_UP the finger stays down, as in a drag still in
		// progress.
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 5, 0));
		if (release) {
			bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 5, 0));
		}
		idle();
	}

	private static List<View> views(WindowManager windows) {
		return ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
	}

	private static int drawableOf(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void detailButtonOpensAndClosesThePanel() {
		openDetail();
		assertEquals(View.VISIBLE, page.findViewById(R.id.detail_setting).getVisibility());
		// Opening the panel shrinks the wheel area to 44 dp, converted with the device density.
		// Closing it restores the full height.
		assertEquals(Common.convertDPtoPixel(context, 44), page.findViewById(R.id.area_wheelview).getLayoutParams().height);
		click(page, R.id.btn_detail);
		assertEquals(View.GONE, page.findViewById(R.id.detail_setting).getVisibility());
		assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, page.findViewById(R.id.area_wheelview).getLayoutParams().height);
	}

	@Test
	public void eachDetailControlHasItsCaptionBeforeIt() {
		openDetail();
		int[][] captions = { { R.id.int_flash_speed_time, R.string.desc_01 }, { R.id.pop_int_color_blink, R.string.desc_02 },
				{ R.id.pop_int_thick, R.string.desc_03 }, { R.id.int_bell_volume, R.string.desc_04 },
				{ R.id.ringtone_picker, R.string.desc_06 }, { R.id.alarm_max_time, R.string.desc_08 } };
		for (int[] pair : captions) {
			View control = page.findViewById(pair[0]);
			ViewGroup row = (ViewGroup) control.getParent();
			// The caption is the control's immediately preceding sibling in the same parent.
			TextView caption = (TextView) row.getChildAt(row.indexOfChild(control) - 1);
			assertEquals(context.getString(pair[1]), caption.getText().toString());
			// The caption sits above the control or to its left.
			assertTrue(caption.getBottom() <= control.getTop() || caption.getRight() <= control.getLeft());
		}
	}

	@Test
	public void flashSpeedIsSavedAndPreviewed() throws Exception {
		openDetail();
		Spinner speed = (Spinner) page.findViewById(R.id.int_flash_speed_time);
		// The default is position 5, and picking position 2 saves 2.
		assertEquals(5, speed.getSelectedItemPosition());
		choose(speed, 2);

		assertEquals(2, new SettingInfo(context, true).getInt_flash_speed_time());
		// Choosing a speed previews it on the flash, so the torch turns on.
		Camera camera = (Camera) field(AlarmFlash.getInstance(context), "cam");
		waitFor(() -> "torch".equals(camera.getParameters().getFlashMode()));
	}

	@Test
	public void screenColourPickedIsSavedWithAlpha230() throws Exception {
		openDetail();
		click(page, R.id.pop_int_color_blink);
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		// The first SeekBar found in the dialog leads to the parent that holds the picker's bars.
		// Children 1 and 2 are then set.
		ViewGroup bars = (ViewGroup) ((SeekBar) find(picker.getWindow().getDecorView(), SeekBar.class)).getParent();
		((SeekBar) bars.getChildAt(1)).setProgress(0);
		((SeekBar) bars.getChildAt(2)).setProgress(255);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		// The picked colour is saved with alpha 230 and also becomes the button's background.
		int color = Color.argb(230, 0, 255, 0);
		assertEquals(color, new SettingInfo(context, true).getScreen_color());
		assertEquals(color, ((ColorDrawable) page.findViewById(R.id.pop_int_color_blink).getBackground()).getColor());
	}

	/**
	 * Depth-first search in child order that returns the first view of the type, or null if none
	 * matches.
	 */
	private static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void thicknessDragShowsEdgeBarsAndReleaseSavesIt() {
		openDetail();
		SeekBar thick = (SeekBar) page.findViewById(R.id.pop_int_thick);
		WindowManager windows = (WindowManager) main.getSystemService(Context.WINDOW_SERVICE);
		int before = views(windows).size();

		// While the finger stays down, four edge-bar windows are added as a preview, the first of
		// them in red.
		drag(thick, 10, thick.getWidth() / 2, false);
		assertEquals(before + 4, views(windows).size());
		View top = views(windows).get(before);
		assertEquals(Color.RED, ((ColorDrawable) top.getBackground()).getColor());

		// This drag stays at the midpoint, so it only lifts the finger. That removes the preview
		// windows and saves the thickness.
		drag(thick, thick.getWidth() / 2, thick.getWidth() / 2, true);
		assertEquals(before, views(windows).size());
		// The saved thickness is the progress plus 10, so a progress of 40 is saved as 50.
		assertEquals(thick.getProgress() + 10, new SettingInfo(context, true).getScreen_thick());
	}

	@Test
	public void bellVolumeIsSavedOnReleaseAndTappingPlaysAtThatVolume() throws Exception {
		openDetail();
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
		SeekBar volume = (SeekBar) page.findViewById(R.id.int_bell_volume);
		TextView value = (TextView) page.findViewById(R.id.bell_volume_value);
		// Releasing the volume bar saves the value and shows the progress in the label.
		drag(volume, 10, volume.getWidth() / 2, true);
		int chosen = volume.getProgress();
		assertEquals(String.valueOf(chosen), value.getText().toString());
		assertEquals(chosen, new SettingInfo(context, true).getAlarm_sound_volume());

		// Tapping the number plays the bell at the chosen volume and switches the toggle and
		// speaker images on. A second tap stops it, restores volume 9 and switches both images
		// off.
		click(page, R.id.bell_volume_value);
		assertEquals(chosen, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The page fragment's private sound object holds a private mediaPlayer.
		Object player = field(field(page(main, 1), "sound"), "mediaPlayer");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf((android.media.MediaPlayer) player).getState());
		assertEquals(R.drawable.toggle_on, drawableOf(value));
		assertEquals(R.drawable.speaker_on, drawableOf(page.findViewById(R.id.bell_volume_unit)));

		click(page, R.id.bell_volume_value);
		assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(R.drawable.toggle_off, drawableOf(value));
		assertEquals(R.drawable.speaker_off, drawableOf(page.findViewById(R.id.bell_volume_unit)));
	}

	@Test
	public void bellSoundLeftPlayingStopsWhenTheScreenIsLeft() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		page = page(controller.get(), 1).getView();
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
		click(page, R.id.btn_detail);
		click(page, R.id.bell_volume_value);
		Object player = field(field(page(controller.get(), 1), "sound"), "mediaPlayer");

		// Leaving the screen without a second tap releases the player (END state) and restores the
		// volume.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf((android.media.MediaPlayer) player).getState());
		assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void ringtonePickedIsSavedAndItsTitleShown() {
		openDetail();
		TextView ringtone = (TextView) page.findViewById(R.id.ringtone_picker);
		// The label starts with the title of the default alarm sound set by AppTest, "7".
		assertEquals("7", ringtone.getText().toString());

		click(page, R.id.ringtone_picker);
		Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());

		Uri picked = Uri.parse("content://media/internal/audio/media/9");
		// Registering the picked URI lets the shadow player load it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, picked), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Delivers the result the way the ringtone picker returns it.
		shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));
		idle();
		assertEquals(picked.toString(), new SettingInfo(context, true).getAlarm_sound_uri());
		assertEquals("9", ringtone.getText().toString());
	}

	@Test
	public void risingVolumeIsSavedAndSwapsTheVolumeRow() {
		openDetail();
		View volumeRow = page.findViewById(R.id.frame_int_bell_volume);
		View risingRow = page.findViewById(R.id.frame_bell_sound_increase);
		assertEquals(View.VISIBLE, volumeRow.getVisibility());

		click(page, R.id.bell_sound_increase);
		// idleFor runs main-looper work posted up to 500 ms ahead before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(new SettingInfo(context, true).getAlarm_sound_increase());
		assertEquals(View.GONE, volumeRow.getVisibility());
		// The rising row uses frame_bottom while the volume row is hidden, and frame_center once
		// the volume row shows again.
		assertEquals(R.drawable.frame_bottom, drawableOf(risingRow));

		click(page, R.id.bell_sound_increase);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(false, new SettingInfo(context, true).getAlarm_sound_increase());
		assertEquals(View.VISIBLE, volumeRow.getVisibility());
		assertEquals(R.drawable.frame_center, drawableOf(risingRow));
	}

	@Test
	public void maxTimeLabelsMapToTheirSeconds() {
		openDetail();
		Spinner maxTime = (Spinner) page.findViewById(R.id.alarm_max_time);
		assertEquals("1 min", maxTime.getSelectedItem());
		// Seconds for each spinner position in order; the default label is "1 min".
		int[] seconds = { 5, 10, 20, 30, 60, 120, 180, 300, 600, 1200, 1800 };
		for (int i = 0; i < seconds.length; i++) {
			choose(maxTime, i);
			SettingInfo setting = new SettingInfo(context, true);
			// The saved label matches the item shown at that position.
			assertEquals(maxTime.getItemAtPosition(i), setting.getAlarm_max_time_label());
			assertEquals(seconds[i], setting.getAlarm_max_time_value());
		}
	}
}
