/*
 * Shows the alarm screen for the alarm that the receiver left in Constant.dataInfoVO and starts
 * each output the alarm enables. The OK button, a snooze choice or onStop ends them. onCreate
 * fills the texts and builds the snooze spinner, then setInit starts the screen, sound, vibration
 * and flash outputs and a 250 ms timer that swaps the bell image. A second timer drops the
 * keep-screen-on flag after MAX_TIME seconds. Timers run on their own threads and reach the views
 * only through a Handler or View.post, while allStop is the shared shutdown path.
 */
package com.calderen.alarmflash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmPopup extends Activity implements AdapterView.OnItemSelectedListener, View.OnTouchListener {

	/**
	 * Fires ShakeTimerTask every 250 ms from setInit until allStop or StopTimerTask cancels it.
	 */
	private Timer shakeTimer;
	/**
	 * One-shot timer that fires StopTimerTask MAX_TIME seconds after onCreate.
	 */
	private Timer stopTimer;
	private Context mContext;
	private DataInfoVO _dataInfoVO;

	private String snooze;
	private Spinner spin_snooze;
	/**
	 * Set when OK or a snooze choice ends the alarm, so onStop does not stop the outputs again or
	 * finish the activity.
	 */
	private boolean isClicked = false;

	private PowerManager powerManager;
	/**
	 * Screen state seen in onCreate before the window flags wake the device; onStop acts only when
	 * it was on.
	 */
	private boolean isScreenOn = true;

	/**
	 * Set by a finger press on the spinner, so only a user's choice, not a selection the Spinner
	 * reports on its own when laid out, triggers a snooze.
	 */
	private boolean isTouch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		setContentView(R.layout.popup);

		// Static hand-off set by AlarmReceiver just before it starts this activity; without it
		// there is nothing to show, so the popup closes at once.
		_dataInfoVO = Constant.dataInfoVO;

		if (_dataInfoVO == null) {
			finish();
		} else {
			TextView pop_txt_todo = (TextView) findViewById(R.id.pop_txt_todo);
			TextView pop_txt_extend = (TextView) findViewById(R.id.pop_txt_extend);
			TextView pop_txt_clock = (TextView) findViewById(R.id.pop_txt_clock);
			Button pop_btn_ok = (Button) findViewById(R.id.pop_btn_ok);

			img_alarm_ani = (ImageView) findViewById(R.id.img_alarm_ani);

			pop_txt_todo.setText(_dataInfoVO.getTO_DO());

			if (_dataInfoVO.getEXTEND() != null && !"".equals(_dataInfoVO.getEXTEND())) {
				pop_txt_extend.setText(_dataInfoVO.getEXTEND());
				pop_txt_extend.setVisibility(View.VISIBLE);
			} else {
				pop_txt_extend.setVisibility(View.GONE);
			}

			Calendar cal = Calendar.getInstance();
			// ALARM_TIME holds epoch milliseconds as text, so it is parsed to a long before
			// formatting.
			cal.setTimeInMillis(Long.valueOf(_dataInfoVO.getALARM_TIME()));

			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			pop_txt_clock.setText(sdf.format(cal.getTime()));

			pop_btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isClicked = true;

					// Outputs stop before the ad activity starts so nothing keeps ringing behind
					// it.
					allStop();

					showFullAD();

					finish();

				}
			});

			snooze = this.getString(R.string.btn_snooze);
			// Index 0 is the label text, treated as no choice in onItemSelected; the other entries
			// are minutes to snooze.
			String[] arrSnooze = { snooze, "1", "2", "3", "5", "10", "15", "20", "30", "40", "50", "60" };

			spin_snooze = (Spinner) findViewById(R.id.spin_snooze);
			SpinnerAdapter adap = new SnoozeSpinnerAdapter(this, R.layout.spinner_item_snooze, arrSnooze);
			spin_snooze.setAdapter(adap);
			spin_snooze.setOnItemSelectedListener(this);
			spin_snooze.setOnTouchListener(this);

			setInit();

			try {
				// Turn the screen on and keep it on, also over the lock screen
				if (powerManager == null) {
					powerManager = (PowerManager) getSystemService(POWER_SERVICE);
				}

				// Records whether the device was awake before the flags below switch the screen
				// on; onStop relies on this value.
				if (!powerManager.isScreenOn()) {
					isScreenOn = false;
				} else {
					isScreenOn = true;
				}

				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

				stopTimer = new Timer();
				StopTimerTask stop = new StopTimerTask();
				// MAX_TIME is in seconds, so 30 schedules the task 30000 ms later.
				stopTimer.schedule(stop, _dataInfoVO.getMAX_TIME() * 1000);			
			} catch (Exception e) {
				MyException.showErrorMsg(mContext, e, false);
			}
		}
	}

	/**
	 * Starts each output whose flag is exactly "Y"; any other value, null included, leaves it off,
	 * and allStop checks the same flags so it stops only what was started.
	 */
	private void setInit() {
		if ("Y".equals(_dataInfoVO.getSCREEN())) {
			AlarmScreen screen = AlarmScreen.getInstance(this);
			screen.start(_dataInfoVO);
		}
		if ("Y".equals(_dataInfoVO.getSOUND())) {
			AlarmSound sound = AlarmSound.getInstance(this);
			sound.start(_dataInfoVO);
		}
		if ("Y".equals(_dataInfoVO.getVIBRATE())) {
			AlarmVib vib = AlarmVib.getInstance(this);
			vib.start(_dataInfoVO);
		}
		
		if ("Y".equals(_dataInfoVO.getFLASH())) {
			AlarmFlash flash = AlarmFlash.getInstance(this);
			flash.start(_dataInfoVO);
		}

		shakeTimer = new Timer();
		ShakeTimerTask taskReady = new ShakeTimerTask();
		// First swap after 250 ms, then every 250 ms.
		shakeTimer.schedule(taskReady, 250, 250);
	}

	/**
	 * Each block has its own try, so a failure in one still lets the others run; the timer fields
	 * are nulled so a second call skips them.
	 */
	private void allStop() {
		try {
			if (stopTimer != null) {
				stopTimer.cancel();
				stopTimer.purge();
				stopTimer = null;
			}
		} catch (Exception e) {
			MyException.showErrorMsg(mContext, e, false);
		}

		try {
			if ("Y".equals(_dataInfoVO.getSOUND())) {
				AlarmSound sound = AlarmSound.getInstance(mContext);
				sound.stop();
			}
			if ("Y".equals(_dataInfoVO.getVIBRATE())) {
				AlarmVib vib = AlarmVib.getInstance(mContext);
				vib.stop();
			}
			if ("Y".equals(_dataInfoVO.getSCREEN())) {
				AlarmScreen screen = AlarmScreen.getInstance(mContext);
				screen.stop();
			}
			if ("Y".equals(_dataInfoVO.getFLASH())) {
				AlarmFlash flash = AlarmFlash.getInstance(mContext);
				flash.stop();
			}
		} catch (Exception e) {
			MyException.showErrorMsg(mContext, e);
		}

		try {
			if (shakeTimer != null) {
				shakeTimer.cancel();
				shakeTimer.purge();
				shakeTimer = null;
			}
		} catch (Exception e) {
			MyException.showErrorMsg(mContext, e, false);
		}
	}

	/**
	 * Empty body keeps the back key from closing the popup, so it ends only by OK, snooze or
	 * onStop.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * If the screen was on at creation and no button ended the alarm, leaving the activity stops
	 * all outputs; it finishes only while the screen is still on, so a screen turning off leaves
	 * the popup in place.
	 */
	protected void onStop() {
		super.onStop();

		if (isScreenOn) {
			boolean isON = true;
			try {
				if (powerManager == null) {
					powerManager = (PowerManager) getSystemService(POWER_SERVICE);
				}
				isON = powerManager.isScreenOn();
			} catch (Exception e) {
				MyException.showErrorMsg(mContext, e, false);
			}

			if (!isClicked) {
				allStop();

				if (isON) {
					finish();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switch (id) {
			case R.id.spin_snooze:
				isTouch = true;
				break;
			default:
				isTouch = false;
				break;
			}

		}
		// Returning false lets the Spinner handle the touch itself and open its list.
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The flag is cleared at once so a later selection needs a new touch.
		if (isTouch) {
			isTouch = false;

			try {
				int gid = parent.getId();
				Object item = parent.getItemAtPosition(position);

				switch (gid) {
				case R.id.spin_snooze:
					String strValue = item.toString();
					if (!snooze.equals(strValue)) {
						// Example: choosing "10" at 08:55 sets the new alarm time to 09:05; the
						// request code is that time as month, day, hour and minute.
						int value = Integer.valueOf(strValue);
						Calendar calendar = Calendar.getInstance();
						calendar.add(Calendar.MINUTE, value);
						long userTime = calendar.getTimeInMillis();
						SimpleDateFormat formatter = new SimpleDateFormat("MMddHHmm");
						String requestCode = formatter.format(calendar.getTime());
						// A clone leaves the shown alarm's data unchanged; the copy becomes an
						// enabled one-shot alarm with no repeat days.
						DataInfoVO snoozeVO = (DataInfoVO) _dataInfoVO.clone();
						snoozeVO.setREQEUST_CODE(requestCode);
						snoozeVO.setALARM_TIME(String.valueOf(userTime));
						snoozeVO.setREPEAT_DAY("0000000");
						snoozeVO.setEXCUTE_YN("Y");

						// Inserting first gives the copy its database id before it is passed to
						// Common.insertAlarm.
						insertData(snoozeVO);
						Common.insertAlarm(this, snoozeVO);
						Common.showRegistTime(this, snoozeVO);

						// Marks the alarm as handled so onStop does not repeat the shutdown.
						isClicked = true;

						allStop();

						finish();
					}
					break;
				default:
					MyException.showToastMsg(this, "Nothing Choice");
					break;
				}
			} catch (Exception e) {
				MyException.showErrorMsg(this, e);
			}
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Opens the database, inserts the row, stores the returned id on the passed object and closes
	 * the helper in finally; errors are reported, not thrown.
	 */
	private boolean insertData(DataInfoVO dataInfoVO) {
		DbOpenHelper dbHelper = null;
		boolean result = true;

		try {
			dbHelper = new DbOpenHelper(this);
			dbHelper.open();
			long newID = dbHelper.insertColumn(dataInfoVO);
			dataInfoVO.set_ID(newID);
			result = true;
		} catch (Exception e) {
			MyException.showErrorMsg(this, e);
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		return result;
	}

	private void showFullAD() {
		try {
			int rnd = new Random().nextInt(100);
			if (rnd <= 100) {
				Intent popupIntent = new Intent(this, ActivityAds.class);
				startActivity(popupIntent);
			}
		} catch (Exception e) {
			MyException.showErrorMsg(mContext, e, false);
		}
	}

	/**
	 * Runs on the Timer thread, so the window flag is cleared through stopHandler on the main
	 * thread; it also ends the image swapping but does not call allStop.
	 */
	class StopTimerTask extends TimerTask {
		public void run() {
			stopHandler.sendEmptyMessage(1);
			try {				
				if (shakeTimer != null) {
					shakeTimer.cancel();
					shakeTimer.purge();
					shakeTimer = null;
				}
			} catch (Exception e) {
				MyException.showErrorMsg(mContext, e, false);
			}
		}
	}

	/**
	 * Built with the no-argument constructor while the activity is created, so it handles messages
	 * on the main thread, where window changes must happen.
	 */
	Handler stopHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {				
				switch (msg.what) {
				case 1:
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				MyException.showErrorMsg(AlarmPopup.this.mContext, e, false);
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * Work from the timer thread is handed to the image view's UI thread with post.
	 */
	class ShakeTimerTask extends TimerTask {
		public void run() {
			try {
				img_alarm_ani.post(shakeImage);
			} catch (Exception e) {
				MyException.showErrorMsg(AlarmPopup.this.mContext, e);
			}
		}
	}

	private ImageView img_alarm_ani;
	/**
	 * Which of the two drawables shows; flipped on each tick.
	 */
	private boolean shake_on = false;
	Runnable shakeImage = new Runnable() {
		@Override
		public void run() {
			try {
				if (shake_on) {
					img_alarm_ani.setBackgroundResource(R.drawable.alarm_ani_1);
					shake_on = false;
				} else {
					img_alarm_ani.setBackgroundResource(R.drawable.alarm_ani_2);
					shake_on = true;
				}
			} catch (Exception e) {
				MyException.showErrorMsg(AlarmPopup.this.mContext, e);
			}
		}
	};

}
