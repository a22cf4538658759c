package com.calderen.alarmflash;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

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
}
