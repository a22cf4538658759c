/*
 * Binds a list of DataInfoVO alarms to list rows and handles each row's enable toggle. The
 * constructor copies the caller's items into its own list and records today's year/day key.
 * getView inflates or reuses a row, fills it from the item and tags the toggle and to-do text with
 * the row position. The shared onClickListener reads that tag back to find the item. Switching on
 * moves the alarm to its next occurrence, registers it and marks it Y. Switching off deletes it
 * and marks it N, and both paths then store the flag.
 */
package com.calderen.alarmflash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class AlarmListAdapter extends BaseAdapter {

	private ArrayList<DataInfoVO> listVo;
	private Context context;
	private LayoutInflater inf;
	
	private SimpleDateFormat simpleDateFormat_1;
	private SimpleDateFormat simpleDateFormat_2;
	private Calendar cal;
	private int today_date;
	
	private int layout; 
	
	/**
	 * These view fields are overwritten on every getView call and only hold the row currently
	 * being bound.
	 */
	private ToggleButton btn_excute;
	private TextView  txt_to_do,txt_alarm_time,txt_alarm_ampm,txt_alarm_today,txt_alarm_repeat,txt_alarm_label;  //TO_DO, ALARM_TIME, REPEAT_DAY, EXTEND
	private ImageView img_alaram_flash,img_alaram_sound,img_alaram_vib,img_alaram_screen;
	
	public AlarmListAdapter(Context c, int layout, ArrayList<DataInfoVO> myListVo) {
		context = c;
		this.layout = layout;
		// A new list holding the same items: later changes to the caller's list are not seen, but
		// edits to the items are shared.
		listVo = new ArrayList<DataInfoVO>();
		listVo.addAll(myListVo);
	
		inf = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
		// hh is the 12-hour clock and a gives the am/pm marker, so 19:05 shows as 07:05 plus the
		// PM marker.
		simpleDateFormat_1 = new SimpleDateFormat("hh:mm");
		simpleDateFormat_2 = new SimpleDateFormat("a");
		cal = Calendar.getInstance();
		// Year and day of year when the adapter was created, so a later month or year counts too.
		today_date = cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR);
	
	}
	
	public int getCount() {
		return listVo.size();
	}

	public Object getItem(int position) {
		return listVo.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent){
		
		String strDay = "";
		
		try	{
			if(convertView == null) {
				convertView = inf.inflate(layout, null); //layout을 사용해서 view생성
			}
			
			final DataInfoVO dataInfoVO = listVo.get(position);
			
			
			btn_excute = (ToggleButton)convertView.findViewById(R.id.btn_excute); 
			// onClickListener finds the item through this position tag, so it must be set on every
			// bind, reused rows included.
			btn_excute.setTag(position);
			btn_excute.setOnClickListener(onClickListener);
			
			txt_to_do = (TextView)convertView.findViewById(R.id.txt_to_do); 
			txt_to_do.setTag(position);
			txt_to_do.setOnClickListener(onClickListener);
		    txt_alarm_time =(TextView)convertView.findViewById(R.id.txt_alarm_time);
		    txt_alarm_ampm=(TextView)convertView.findViewById(R.id.txt_alarm_ampm);
		    txt_alarm_today=(TextView)convertView.findViewById(R.id.txt_alarm_today);
		    
		    txt_alarm_repeat=(TextView)convertView.findViewById(R.id.txt_alarm_repeat);
		    
		    img_alaram_flash=(ImageView)convertView.findViewById(R.id.img_alaram_flash);
		    img_alaram_sound=(ImageView)convertView.findViewById(R.id.img_alaram_sound);
		    img_alaram_vib=(ImageView)convertView.findViewById(R.id.img_alaram_vib);
		    img_alaram_screen=(ImageView)convertView.findViewById(R.id.img_alaram_screen);
			
		    String todo=dataInfoVO.getTO_DO();
			// Known to-do codes become short labels; any other value is shown unchanged.
			if("ALARM".equals(todo)) {
				todo="ALM";
			} else if("MEET".equals(todo)) {
				todo="MT";
			} else if("GOTO".equals(todo)) {
				todo="GO";
			} else if("WAKE".equals(todo)) {
				todo="WK";
			} else if("CALL".equals(todo)) { //todo=전화=CL
				todo="CL";
			} else if("MEDICINE".equals(todo)) { //todo=약복용=MDC
				todo="MDC";
			}else if("ETC".equals(todo)) { 
				todo="ETC";
			}
			txt_to_do.setText(todo);
			
			// ALARM_TIME holds epoch milliseconds as a string; a value that does not parse throws
			// into the catch below. cal is shared, so from here it holds the alarm rather than
			// today.
			cal.setTimeInMillis(Long.valueOf(dataInfoVO.getALARM_TIME()));
		    txt_alarm_time.setText(simpleDateFormat_1.format(cal.getTime()));
		    txt_alarm_ampm.setText(simpleDateFormat_2.format(cal.getTime()));
		    
		    // "0000000" marks a one-time alarm; only those can show the tomorrow label.
		    if("0000000".equals(dataInfoVO.getREPEAT_DAY())){
				// Any alarm day after the creation day gets the tomorrow label. Day 45 of a year Y
				// gives Y*1000+45, and an alarm on day 46 gives a larger key. A later year always
				// wins, because day of year stays below 1000.
				if(today_date<cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR)){
					txt_alarm_today.setText(R.string.msg_tomorrow);
				}else{
					txt_alarm_today.setText("");
				}
			}else{
				txt_alarm_today.setText(R.string.msg_repeat);
		    }
		    if("Y".equals(dataInfoVO.getFLASH())){
		    	img_alaram_flash.setImageResource(R.drawable.alarm_flash_on);
		    }else{
		    	img_alaram_flash.setImageResource(R.drawable.alarm_flash_off);
		    }
		    if("Y".equals(dataInfoVO.getSOUND())){
		    	img_alaram_sound.setImageResource(R.drawable.alarm_sound_on);
		    }else{
		    	img_alaram_sound.setImageResource(R.drawable.alarm_sound_off);
		    }
		    
		    if("Y".equals(dataInfoVO.getVIBRATE())){
		    	img_alaram_vib.setImageResource(R.drawable.alarm_vib_on);
		    }else{
		    	img_alaram_vib.setImageResource(R.drawable.alarm_vib_off);
		    }
		    
		    if("Y".equals(dataInfoVO.getSCREEN())){
		    	img_alaram_screen.setImageResource(R.drawable.alarm_screen_on);
		    }else{
		    	img_alaram_screen.setImageResource(R.drawable.alarm_screen_off);
		    }
			
			//repeat day
			String repeat = dataInfoVO.getREPEAT_DAY();
			// Each of the seven characters that is not '0' appends a space and one of repeat_01 to
			// repeat_07. For example, "1000001" gives " "+repeat_01+" "+repeat_07. A shorter or
			// null string throws and is reported by the catch.
			if ("0000000".equals(repeat)) {
				txt_alarm_repeat.setText("");
			}else{
				
				if (!"0".equals(repeat.substring(0, 1))) {
					strDay = strDay+" "+context.getString(R.string.repeat_01);
				}
				if (!"0".equals(repeat.substring(1, 2))) {
					strDay = strDay+" "+context.getString(R.string.repeat_02);
				}
				if (!"0".equals(repeat.substring(2, 3))) {
					strDay = strDay+" "+context.getString(R.string.repeat_03);
				}
				if (!"0".equals(repeat.substring(3, 4))) {
					strDay = strDay+" "+context.getString(R.string.repeat_04);
				}
				if (!"0".equals(repeat.substring(4, 5))) {
					strDay = strDay+" "+context.getString(R.string.repeat_05);
				}
				if (!"0".equals(repeat.substring(5, 6))) {
					strDay = strDay+" "+context.getString(R.string.repeat_06);
				}
				if (!"0".equals(repeat.substring(6, 7))) {
					strDay = strDay+" "+context.getString(R.string.repeat_07);
				}
				txt_alarm_repeat.setText(strDay);
		    }
			
			txt_alarm_label=(TextView)convertView.findViewById(R.id.txt_alarm_label);
			txt_alarm_label.setText(dataInfoVO.getEXTEND());
		    
		    if("Y".equals(dataInfoVO.getEXCUTE_YN())){
		    	btn_excute.setChecked(true);
		    }else{
		    	btn_excute.setChecked(false);
		    }
		  //첫설정시 애니메이션 실행
			if(dataInfoVO.getIS_NEW()){
				// Slides the row in from the screen width while fading from 0.1 to full over 1000
				// ms. This adapter never clears IS_NEW, so the animation replays each time such a
				// row is bound.
				AnimationSet aniSet = new AnimationSet(true);
				Animation aniTran = new TranslateAnimation(Common.getScreenWidth(context), 0, 0, 0);
				AlphaAnimation aniAlpha = new AlphaAnimation(0.1f,1);
				aniSet.addAnimation(aniTran);
				aniSet.addAnimation(aniAlpha);
				aniSet.setDuration(1000);
				convertView.startAnimation(aniSet);
			}
			
		}catch(Exception e){
			MyException.showErrorMsg(context, e);
		}

		return convertView;
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			try {
				int id = v.getId();
				if (v.getTag() != null || !"".equals(v.getTag().toString())) {
					int pos = Integer.valueOf(v.getTag().toString());
					DataInfoVO dataInfoVO = listVo.get(pos);
					switch (id) {
					// A tap on the to-do text does nothing here.
					case R.id.txt_to_do:
						break;
					case R.id.btn_excute:
						boolean checked = ((CompoundButton) v).isChecked();
						if(checked){
							// 현재 시간 구한 후, 하루 이내 일 경우 +1d
							Calendar currCal = Calendar.getInstance();
							// 현재시간
							long currnetTime = currCal.getTimeInMillis();
							
							Calendar alarmCal = Calendar.getInstance();
							// 입력된 알람 시간
							alarmCal.setTimeInMillis(Long.valueOf(dataInfoVO.getALARM_TIME()));
							// 오늘 날짜에 알람 시각을 적용한다
							currCal.set(Calendar.HOUR_OF_DAY, alarmCal.get(Calendar.HOUR_OF_DAY));
							currCal.set(Calendar.MINUTE, alarmCal.get(Calendar.MINUTE));
							currCal.set(Calendar.SECOND, alarmCal.get(Calendar.SECOND));
							long newTimeTime = currCal.getTimeInMillis();
							
							// 현재시간과 알람설정한 시간 비교
							if (newTimeTime < currnetTime) {
								// If today's time has already passed, the alarm moves to tomorrow.
								// For example, an alarm for 07:30 toggled at 09:00 becomes
								// tomorrow 07:30, while at 06:00 the else branch keeps today
								// 07:30.
								alarmCal.setTimeInMillis(newTimeTime);
								alarmCal.add(Calendar.DATE, 1);
								dataInfoVO.setALARM_TIME(String.valueOf(alarmCal.getTimeInMillis()));
							} else {
								dataInfoVO.setALARM_TIME(String.valueOf(newTimeTime));
								
							}
							Common.insertAlarm(context, dataInfoVO);
							dataInfoVO.setEXCUTE_YN("Y");
							Common.showRegistTime(context, dataInfoVO);
						}else{
							Common.deleteAlarm(context, dataInfoVO);
						
						    dataInfoVO.setEXCUTE_YN("N");
						}
						// Runs for both branches, so the stored flag follows the toggle.
						Common.updateEXCUTE_YN(context, dataInfoVO);
						break;
					default:
						break;
					}
				}
			}catch(Exception e){
				MyException.showErrorMsg(context, e);
			}
		}
	};
	

}
