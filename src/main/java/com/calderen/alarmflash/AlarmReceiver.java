/*
 * Handles the quick-alarm broadcast: it loads the alarm row by the id in the intent, ignores
 * alarms firing on a day outside their repeat set, deletes one-shot alarms, and opens AlarmPopup
 * with the row placed in Constant.dataInfoVO.
 */
package com.calderen.alarmflash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

	private Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			mContext = context;

			String action = intent.getAction();

			if ("android.intent.action.QUICK_ALARM".equals(action)) {
				long alarmID = intent.getLongExtra("alarm_id", 0);

				DataInfoVO dataInfoVO = selectAlarm(alarmID);

				if (dataInfoVO != null) {
					Calendar calToday = Calendar.getInstance();
					// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; that digit is searched
					// for in REPEAT_DAY.
					String day = String.valueOf(calToday.get(Calendar.DAY_OF_WEEK));

					if (!"N".equals(dataInfoVO.getEXCUTE_YN())) {
						// 반복 요일이 없는 경우
						if (dataInfoVO.getREPEAT_DAY().equals("0000000")) {
							// The popup reads the object from Constant, not the database, so
							// deleting the row first still lets it show.
							Common.deleteData(context, dataInfoVO);
						} else {
							// 반복 요일이 해당 요일이 아닌 경우
							if (dataInfoVO.getREPEAT_DAY().indexOf(day) <= -1) {
								return;
							}
						}

						Constant.dataInfoVO = dataInfoVO;

						Intent popupIntent = new Intent(context, AlarmPopup.class);
						// NEW_TASK is needed to start an activity from a receiver's context.
						popupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
						mContext.startActivity(popupIntent);
					}

				}

			}
		} catch (Exception e) {
			MyException.showErrorMsg(context, e);
		}
	}

	private DataInfoVO selectAlarm(long id) {
		DbOpenHelper dbHelper = null;
		DataInfoVO dataInfoVO = null;

		try {
			dbHelper = new DbOpenHelper(mContext);
			dbHelper.open();
			dataInfoVO = dbHelper.selectColumn(id);

		} catch (Exception e) {
			MyException.showErrorMsg(mContext, e);
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}

		return dataInfoVO;
	}

}
