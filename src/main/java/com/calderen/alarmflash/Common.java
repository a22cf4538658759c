package com.calderen.alarmflash;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Static helpers shared by the screens and receivers: sizes, the ad animation, the alarm schedule
 * and the stored rows.
 */
public class Common {

	public static int convertDPtoPixel(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static void animationAd(View currentAD) {
		ActivityAds.animationAd(currentAD);
	}

	/**
	 * Schedules the broadcast that AlarmReceiver turns into the popup, at ALARM_TIME: once for a
	 * one-time alarm, every day for a repeating one (AlarmReceiver checks the weekday).
	 */
	public static void insertAlarm(Context context, DataInfoVO dataInfoVO) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		long alarmTime = Long.parseLong(dataInfoVO.getALARM_TIME());

		if ("0000000".equals(dataInfoVO.getREPEAT_DAY())) {
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime, getAlarmIntent(context, dataInfoVO));
		} else {
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, AlarmManager.INTERVAL_DAY,
					getAlarmIntent(context, dataInfoVO));
		}
	}

	public static void deleteAlarm(Context context, DataInfoVO dataInfoVO) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(getAlarmIntent(context, dataInfoVO));
	}

	/**
	 * The request code is the row's _ID, so an edited alarm (same _ID, new REQEUST_CODE) still
	 * finds its old schedule.
	 */
	private static PendingIntent getAlarmIntent(Context context, DataInfoVO dataInfoVO) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction("android.intent.action.QUICK_ALARM");
		intent.putExtra("alarm_id", dataInfoVO.get_ID());
		return PendingIntent.getBroadcast(context, (int) dataInfoVO.get_ID(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public static void deleteData(Context context, DataInfoVO dataInfoVO) {
		storeRow(context, dataInfoVO, true);
	}

	public static void updateEXCUTE_YN(Context context, DataInfoVO dataInfoVO) {
		storeRow(context, dataInfoVO, false);
	}

	private static void storeRow(Context context, DataInfoVO dataInfoVO, boolean delete) {
		DbOpenHelper dbHelper = null;
		try {
			dbHelper = new DbOpenHelper(context);
			dbHelper.open();
			if (delete) {
				dbHelper.deleteColumn(dataInfoVO.get_ID());
			} else {
				dbHelper.updateColumnEXCUTE_YN(dataInfoVO);
			}
		} catch (Exception e) {
			MyException.showErrorMsg(context, e);
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}

	/**
	 * Toasts how long from now until ALARM_TIME, rounded to the minute, e.g. "1d 2h 5m".
	 */
	public static void showRegistTime(Context context, DataInfoVO dataInfoVO) {
		long minutes = (Long.parseLong(dataInfoVO.getALARM_TIME()) - System.currentTimeMillis() + 30000) / 60000;

		StringBuilder time = new StringBuilder();
		if (minutes >= 1440) {
			time.append(minutes / 1440).append(context.getString(R.string.msg_day)).append(' ');
		}
		if (minutes % 1440 >= 60) {
			time.append(minutes % 1440 / 60).append(context.getString(R.string.msg_hour)).append(' ');
		}
		time.append(minutes % 60).append(context.getString(R.string.msg_minute));

		MyException.showToastMsg(context, context.getString(R.string.msg_regist, time));
	}
}
