package com.calderen.alarmflash;

import android.app.AlarmManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for every test: a default alarm sound that the device's media player knows, and
 * the output singletons stopped and dropped after each test, as a new process would start them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static final Uri ALARM_SOUND = Uri.parse("content://media/internal/audio/media/7");

	protected Context context;

	@Before
	public void giveHostAlarmSound() {
		context = RuntimeEnvironment.getApplication();
		Settings.System.putString(context.getContentResolver(), Settings.System.ALARM_ALERT, ALARM_SOUND.toString());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, ALARM_SOUND), new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@After
	public void dropOutputs() throws Exception {
		for (Class<?> output : new Class<?>[] { AlarmFlash.class, AlarmScreen.class, AlarmSound.class, AlarmVib.class }) {
			for (Field field : output.getDeclaredFields()) {
				if (field.getType() == output) {
					field.setAccessible(true);
					Object instance = field.get(null);
					if (instance != null) {
						output.getMethod("stop").invoke(instance);
						field.set(null, null);
					}
				}
			}
		}
		Constant.dataInfoVO = null;
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits, in real time, for what the outputs' timer threads do, running what they hand to the
	 * main looper.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 4000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			idle();
		}
	}

	/** A private field of the app's, read where no view shows it. */
	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static MainActivity startMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return main;
	}

	static Fragment page(MainActivity main, int position) {
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	static void click(View page, int id) {
		page.findViewById(id).performClick();
		idle();
	}

	/**
	 * A user's choice: the finger goes down on the spinner, then picks the item.
	 */
	static void choose(Spinner spinner, int position) {
		spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
		spinner.setSelection(position);
		idle();
	}

	/**
	 * Stores an alarm as the setup page would: outputs are four Y/N letters for flash, sound,
	 * vibration and screen.
	 */
	DataInfoVO store(long time, String repeatDay, String outputs, String enabled) throws Exception {
		DataInfoVO alarm = new DataInfoVO();
		alarm.setREQEUST_CODE(new SimpleDateFormat("MMddHHmm").format(new Date(time)));
		alarm.setALARM_TIME(String.valueOf(time));
		alarm.setFLASH(outputs.substring(0, 1));
		alarm.setSOUND(outputs.substring(1, 2));
		alarm.setVIBRATE(outputs.substring(2, 3));
		alarm.setSCREEN(outputs.substring(3, 4));
		alarm.setTO_DO("ALARM");
		alarm.setREPEAT_DAY(repeatDay);
		alarm.setFLASH_SPEED(5);
		alarm.setSOUND_VOLUME(4);
		alarm.setSOUND_INCREASE("N");
		alarm.setSCREEN_COLOR(Color.BLUE);
		alarm.setSCREEN_THICK(30);
		alarm.setMAX_TIME(60);
		alarm.setEXCUTE_YN(enabled);
		DbOpenHelper db = new DbOpenHelper(context).open();
		alarm.set_ID(db.insertColumn(alarm));
		db.close();
		return alarm;
	}

	List<DataInfoVO> rows() throws Exception {
		List<DataInfoVO> rows = new ArrayList<DataInfoVO>();
		DbOpenHelper db = new DbOpenHelper(context).open();
		Cursor cursor = db.getAllColumns();
		while (cursor.moveToNext()) {
			rows.add(db.selectColumn(cursor.getLong(cursor.getColumnIndex("_id"))));
		}
		cursor.close();
		db.close();
		return rows;
	}

	List<ShadowAlarmManager.ScheduledAlarm> scheduled() {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}
}
