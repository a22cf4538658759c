/*
 * Reschedules stored alarms once the device finishes booting. onReceive keeps the context in
 * mContext, then restartAlarmList reads alarm rows from DbOpenHelper and copies each one into a
 * DataInfoVO. Active one-time alarms still in the future are handed to Common.insertAlarm, and
 * past ones are switched off. Active repeating alarms are moved to their next time of day and then
 * scheduled.
 */
package com.calderen.alarmflash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.util.Calendar;

public class RestartReceiver extends BroadcastReceiver {
	
	/**
	 * Set on every onReceive before restartAlarmList runs, because that method and its helpers
	 * read the context from here.
	 */
	private Context mContext = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		try {
			mContext = context;
			
			String action = intent.getAction();
			
			// Any other action is ignored, so nothing gets rescheduled.
			if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
				restartAlarmList();
			} 
			
		} catch (Exception e) {
			MyException.showErrorMsg(context, e);
		}
	}
	
	private void restartAlarmList() {
		DbOpenHelper dbHelper = null;
		Cursor cursor= null;
		try {
			dbHelper = new DbOpenHelper(mContext);
			dbHelper.open();
			Calendar cal = Calendar.getInstance();
			// The current time is taken once before the loop, so the later reuse of cal for each
			// row does not change it.
			long currTime = cal.getTimeInMillis();
			int currDay = cal.get(Calendar.DAY_OF_MONTH);

			cursor = dbHelper.getAlarmRestartList();
			while (cursor.moveToNext()) {
				// Each row gets a fresh DataInfoVO with every stored column copied in by column
				// name.
				DataInfoVO dataInfoVO = new DataInfoVO();
				
				dataInfoVO.set_ID(cursor.getInt(cursor.getColumnIndex("_id")));
				dataInfoVO.setREQEUST_CODE(cursor.getString(cursor.getColumnIndex("data01")));
				dataInfoVO.setALARM_TIME(cursor.getString(cursor.getColumnIndex("data02")));
				dataInfoVO.setFLASH(cursor.getString(cursor.getColumnIndex("data03")));
				dataInfoVO.setSOUND(cursor.getString(cursor.getColumnIndex("data04")));
				dataInfoVO.setVIBRATE(cursor.getString(cursor.getColumnIndex("data05")));
				dataInfoVO.setSCREEN(cursor.getString(cursor.getColumnIndex("data06")));
				dataInfoVO.setTO_DO(cursor.getString(cursor.getColumnIndex("data07")));
				dataInfoVO.setEXTEND(cursor.getString(cursor.getColumnIndex("exten8")));
				dataInfoVO.setREPEAT_DAY(cursor.getString(cursor.getColumnIndex("data09")));
				dataInfoVO.setFLASH_SPEED(cursor.getInt(cursor.getColumnIndex("data10")));
				dataInfoVO.setSOUND_MUSIC(cursor.getString(cursor.getColumnIndex("data11")));
				dataInfoVO.setSOUND_VOLUME(cursor.getInt(cursor.getColumnIndex("data12")));
				dataInfoVO.setSOUND_INCREASE(cursor.getString(cursor.getColumnIndex("data13")));
				dataInfoVO.setSCREEN_COLOR(cursor.getInt(cursor.getColumnIndex("data14")));
				dataInfoVO.setSCREEN_THICK(cursor.getInt(cursor.getColumnIndex("data15")));
				dataInfoVO.setMAX_TIME(cursor.getInt(cursor.getColumnIndex("data16")));
				dataInfoVO.setEXCUTE_YN(cursor.getString(cursor.getColumnIndex("data17")));
				
				// Only rows flagged "Y" are acted on; other rows are read and then dropped.
				if ("Y".equals(dataInfoVO.getEXCUTE_YN())) {
					// "0000000": no repeat day selected, a one-time alarm
					if("0000000".equals(dataInfoVO.getREPEAT_DAY())) {

						// ALARM_TIME must hold epoch milliseconds as a decimal string; a parse
						// failure jumps to the outer catch and ends the loop for all remaining
						// rows.
						cal.setTimeInMillis(Long.valueOf(dataInfoVO.getALARM_TIME()));
						long restartTime = cal.getTimeInMillis();

						if (restartTime>currTime) {
							Common.insertAlarm(mContext, dataInfoVO);
						} else {
							// A one-time alarm whose time has already passed is not scheduled; it
							// is marked "N" and saved so it stays off.
							dataInfoVO.setEXCUTE_YN("N");
							Common.updateEXCUTE_YN(mContext,dataInfoVO);
						}
					} else {
						cal.setTimeInMillis(Long.valueOf(dataInfoVO.getALARM_TIME()));
						
						// next occurrence of the alarm's time of day
						Calendar currCal = Calendar.getInstance(); 
						// Only hour, minute and second come from the stored alarm, on today's
						// date. For example, stored 07:30:00 with now 09:00 gives today 07:30,
						// which is earlier, so it moves to tomorrow 07:30.
						currCal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
						currCal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
						currCal.set(Calendar.SECOND, cal.get(Calendar.SECOND));
						long restartTime = currCal.getTimeInMillis();
						if ( restartTime < currTime ) {
							currCal.add(Calendar.DATE, 1);
							
							restartTime = currCal.getTimeInMillis();
						} 
						
						// The stored time is replaced by the computed next occurrence before
						// scheduling.
						dataInfoVO.setALARM_TIME(String.valueOf(restartTime));
						Common.insertAlarm(mContext, dataInfoVO);

					}
				}
			}
		} catch (Exception e) {
			MyException.showErrorMsg(mContext, e);
		}finally{
			// The cursor is closed before its helper, even when a row failed.
			if (cursor != null) {
				cursor.close();
			}
			if(dbHelper != null){
				dbHelper.close();
			}
		}
	}
}
