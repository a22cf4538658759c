/*
 * Vibrates in a repeating pattern for a set number of seconds through one shared instance, in the
 * same shape as AlarmSound. start() stores the settings and calls flashStart(), which starts the
 * vibrator and schedules StopTimerTask to call stop(). stop() cancels the timer, cancels the
 * vibration and clears isActive.
 */
package com.calderen.alarmflash;

import android.content.Context;
import android.os.Vibrator;

import java.util.Timer;
import java.util.TimerTask;

public class AlarmVib {
	private static AlarmVib vib;
	private Context mContext;
	private DataInfoVO dataInfoVO;
	private int lightState = 0;

	private Timer stopTimer;
	private Vibrator vibrator;

	private boolean isActive = false;

	private AlarmVib(Context context) {
		mContext = context;
	}

	public static AlarmVib getInstance(Context context) {
		if (vib == null) {
			vib = new AlarmVib(context);
		}
		return vib;
	}

	public void start(DataInfoVO info) {
		try {
			dataInfoVO = info;
			flashStart(dataInfoVO.getMAX_TIME());
		} catch (Exception e) {
			MyException.showErrorMsg(mContext, e);
		}
	}

	/**
	 * Ignored while isActive is set; duration_time is in seconds, so 10 schedules the stop after
	 * 10000 ms.
	 */
	public void flashStart(int duration_time) throws Exception {
		if (!isActive) {
			isActive = true;

			startVib();

			stopTimer = new Timer();
			StopTimerTask stopTimerTask = new StopTimerTask();
			stopTimer.schedule(stopTimerTask, duration_time * 1000);
		}
	}

	public synchronized void stop() {
		try {
			if (stopTimer != null) {
				stopTimer.cancel();
				stopTimer.purge();
				stopTimer = null;
			}
		} catch (Exception e) {
			lightState = 9;
			MyException.showErrorMsg(mContext, e, false);
		}
		try {
			stopVib();
		} catch (Exception e) {
			lightState = 9;
			MyException.showErrorMsg(mContext, e, false);
		}

		isActive = false;
		if (lightState != 9) {
			lightState = 8;
		}
	}

	class StopTimerTask extends TimerTask {
		@Override
		public void run() {
			stop();
		}
	}

	public void startVib() throws Exception {
		if (vibrator == null) {
			vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		}
		// Off and on times in ms, alternating: wait 50, vibrate 1000, pause 1000, vibrate 1000,
		// pause 1000.
		long[] patten = { 50, 1000, 1000, 1000, 1000 };
		vibrator.vibrate(patten, 1); // repeats from index 1 until cancelled
	}

	public void stopVib() throws Exception {
		if (vibrator != null) {
			vibrator.cancel();
			// Dropped so the next startVib() fetches the service again.
			vibrator = null;
		}
	}
}
