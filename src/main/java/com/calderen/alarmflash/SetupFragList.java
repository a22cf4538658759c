/*
 * Shows the stored alarms in a list and offers sharing and store shortcuts. Each onResume reloads
 * the alarms from the database into arrDataInfoVo and rebuilds the list adapter. A tap hands the
 * row's item to the host activity through OnRequestEditListener, which onAttach requires the
 * activity to implement. A long press opens a confirm dialog whose OK deletes that alarm and
 * reloads. The row position is the shared key: the adapter, the tap handler and the delete all
 * index arrDataInfoVo, so it must be refilled after any change before positions are used again.
 * The share buttons build send intents aimed at a matching installed app, with a web or store page
 * as the fallback.
 */
package com.calderen.alarmflash;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class SetupFragList extends BaseFragment implements
		ListView.OnItemClickListener, View.OnClickListener,ListView.OnItemLongClickListener{
	private Context context;
	private SettingInfo setting;
	private ListView listView;
	public static final String ARG_SECTION_NUMBER = "section_number";
	/**
	 * Filled from the fragment arguments in onCreateView. getInt gives 0 when the key is absent,
	 * but getArguments() itself must not be null there.
	 */
	int sectionNumber = 0;
	private boolean isTouch = false;  
    private boolean isFirst = true;
	private View layout_1;
    /**
     * The list rows in cursor order. Index i here is row i of the list view, which onItemClick and
     * deleteSelectedData both rely on.
     */
    ArrayList<DataInfoVO> arrDataInfoVo = new ArrayList<DataInfoVO>();
    /**
     * Set by getAlarmList(DataInfoVO). Its _ID marks the matching reloaded row as new, and it is
     * cleared after each load so the mark shows only once.
     */
    private DataInfoVO newInfoVO = null;

    // Singleton Start
    public static SetupFragList instance = null;
    public SetupFragList() {
        super();
        instance = this;
    }
    // Singleton End


	// Components Start
  OnRequestEditListener mCallback;
	/**
	 * The host activity implements this. onItemClick passes the tapped row's item to it so the
	 * activity can open an editor.
	 */
	public interface OnRequestEditListener{
		 public void onRequestEdit(DataInfoVO dataInfoVO);
	 }
	// Components End
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The application context is used for settings, the adapter and error messages, so none of
		// them hold on to the activity.
		context = getActivity().getApplicationContext();
		setHasOptionsMenu(true); // Add ActionBar(top) Menu
		sectionNumber = getArguments().getInt(ARG_SECTION_NUMBER);
		
		// Kept in layout_1 because openShare looks up the share box through it long after this
		// method returns.
		layout_1 = inflater.inflate(R.layout.setup_1, container, false);
        
		initView(layout_1);
		
		return layout_1;
	}
 
	/**
	 * Registers this fragment for taps and long presses on the list and for clicks on every
	 * button. If a lookup fails, for example when an id is absent from the layout so the listener
	 * call hits null, the exception is shown through MyException instead of being thrown.
	 */
	protected void initView(View v) {
    	try {
    		setting = new SettingInfo(context,true);
            
    		listView = (ListView) v.findViewById(R.id.app_list);
    		listView.setOnItemClickListener(this);
            listView.setOnItemLongClickListener(this);

            Button btn_share_app = (Button) v.findViewById(R.id.btn_share_app);
            btn_share_app.setOnClickListener(this);

            Button btn_i_like = (Button) v.findViewById(R.id.btn_i_like);
            btn_i_like.setOnClickListener(this);

            ImageButton setup_btn_pop_kakao = (ImageButton) v.findViewById(R.id.setup_btn_pop_kakao);
            setup_btn_pop_kakao.setOnClickListener(this);
            ImageButton setup_btn_pop_twitter = (ImageButton) v.findViewById(R.id.setup_btn_pop_twitter);
            setup_btn_pop_twitter.setOnClickListener(this);
            ImageButton setup_btn_pop_facebook = (ImageButton) v.findViewById(R.id.setup_btn_pop_facebook);
            setup_btn_pop_facebook.setOnClickListener(this);
            ImageButton setup_btn_pop_share = (ImageButton) v.findViewById(R.id.setup_btn_pop_share);
            setup_btn_pop_share.setOnClickListener(this);
            ImageButton setup_btn_pop_whatsapp = (ImageButton) v.findViewById(R.id.setup_btn_pop_whatsapp);
            setup_btn_pop_whatsapp.setOnClickListener(this);


    		isFirst = true;
    		initSetValue(true);
    		
    	}catch(Exception e) {
    		MyException.showErrorMsg(context,e);
    	}
    }
    
    private void initSetValue(boolean isInit) throws Exception {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /*(non-Javadoc)
     * @see android.view.View.OnClickListener (non-Javadoc)
     */
    @Override
    public void onClick(View v) {
    	// openShare and openMyApp declare Exception. Catching it here turns a failed store launch
    	// or a missing view into an error message instead of a crash.
    	try {
            // Each case matches a button registered in initView. Any other id does nothing.
            switch (v.getId()) {
                case R.id.setup_btn_pop_kakao: //카카오톡
                    sendKakao();
                    break;
                case R.id.setup_btn_pop_whatsapp: //왓츠앱
                    sendWhatsapp();
                    break;
                case R.id.setup_btn_pop_twitter: //트위터
                    sendTwitter();
                    break;
                case R.id.setup_btn_pop_facebook: //페이스북
                    sendFacebook();
                    break;
                case R.id.setup_btn_pop_share: //기타
                    sendShare();
                    break;
                case R.id.btn_share_app: //추천하기
                    openShare();
                    break;
                case R.id.btn_i_like: //마음에 들어요
                    openMyApp();
                    break;
            }
    		
    	}catch(Exception e) {
    		MyException.showErrorMsg(context,e);
    	}
    }

    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    }

    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view,int position, long id) {
        // position indexes arrDataInfoVo directly, so it matches only while the adapter was built
        // from that same list in getAlarmList.
        mCallback.onRequestEdit(arrDataInfoVo.get(position));
    }

    /**
     * Reloads and highlights one row. For example, after alarm 7 is saved, the reloaded row whose
     * _ID is 7 gets IS_NEW set to true.
     */
    public void getAlarmList(DataInfoVO dataInfoVO) {
        newInfoVO = dataInfoVO;
        getAlarmList();
    }

    /**
     * Rebuilds arrDataInfoVo from DbOpenHelper.getAlarmList, passing the current epoch
     * milliseconds as a string. It then maps each cursor row into a DataInfoVO and installs a
     * fresh AlarmListAdapter. The adapter is set even when the query fails, so the list then shows
     * the rows read before the failure, or none.
     */
    @SuppressWarnings("resource")
	public void getAlarmList(){
        DbOpenHelper mDbOpenHelper = null;
        Cursor mCursor = null;
        // Cleared first so that repeated loads, one on every onResume, do not append duplicate
        // rows.
        if(arrDataInfoVo.size() > 0)
			arrDataInfoVo.clear();
		try {
			mDbOpenHelper = new DbOpenHelper(getActivity());
			mDbOpenHelper.open();
			Calendar cal = Calendar.getInstance();
			mCursor = mDbOpenHelper.getAlarmList(String.valueOf(cal.getTimeInMillis()));
			while (mCursor.moveToNext()) {
				DataInfoVO dataInfoVO = new DataInfoVO();
				// Columns map to setters by name. The eighth field comes from exten8 rather than
				// data08, so renaming a column in DbOpenHelper means changing the matching name
				// here too.
				dataInfoVO.set_ID(mCursor.getInt(mCursor
    					.getColumnIndex("_id")));
				dataInfoVO.setREQEUST_CODE(mCursor.getString(mCursor
						.getColumnIndex("data01")));
				dataInfoVO.setALARM_TIME(mCursor.getString(mCursor
						.getColumnIndex("data02")));
				dataInfoVO.setFLASH(mCursor.getString(mCursor
						.getColumnIndex("data03")));
				dataInfoVO.setSOUND(mCursor.getString(mCursor
						.getColumnIndex("data04")));
				dataInfoVO.setVIBRATE(mCursor.getString(mCursor
						.getColumnIndex("data05")));
				dataInfoVO.setSCREEN(mCursor.getString(mCursor
						.getColumnIndex("data06")));
				dataInfoVO.setTO_DO(mCursor.getString(mCursor
						.getColumnIndex("data07")));
				dataInfoVO.setEXTEND(mCursor.getString(mCursor
	    				.getColumnIndex("exten8")));
				dataInfoVO.setREPEAT_DAY(mCursor.getString(mCursor
						.getColumnIndex("data09")));

				dataInfoVO.setFLASH_SPEED(mCursor.getInt(mCursor
						.getColumnIndex("data10")));
				dataInfoVO.setSOUND_MUSIC(mCursor.getString(mCursor
						.getColumnIndex("data11")));
				dataInfoVO.setSOUND_VOLUME(mCursor.getInt(mCursor
						.getColumnIndex("data12")));
				dataInfoVO.setSOUND_INCREASE(mCursor.getString(mCursor
						.getColumnIndex("data13")));
				dataInfoVO.setSCREEN_COLOR(mCursor.getInt(mCursor
						.getColumnIndex("data14")));
				dataInfoVO.setSCREEN_THICK(mCursor.getInt(mCursor
						.getColumnIndex("data15")));
				dataInfoVO.setMAX_TIME(mCursor.getInt(mCursor
						.getColumnIndex("data16")));
                dataInfoVO.setEXCUTE_YN(mCursor.getString(mCursor
                        .getColumnIndex("data17")));

                // Compared by _ID because the reloaded rows are new objects and are never the same
                // instance as newInfoVO.
                if(newInfoVO != null && newInfoVO.get_ID() == dataInfoVO.get_ID()){
                    dataInfoVO.setIS_NEW(true);
                }
					
				arrDataInfoVo.add(dataInfoVO);
			}
			
		}catch(Exception e){
			MyException.showErrorMsg(getActivity(),e);
		}finally {
			// Closed in finally so the cursor and database are released on both success and
			// failure. The null checks cover a failure that happens before either one was created.
			if(mCursor != null) mCursor.close();
			if(mDbOpenHelper != null) mDbOpenHelper.close();
		}
		
		// A new adapter over the same list object on each load. The list view shows whatever
		// arrDataInfoVo holds at this point.
		AlarmListAdapter adapter = new AlarmListAdapter(context,R.layout.app_detail_row,arrDataInfoVo);
    	listView.setAdapter(adapter);
        // Reset so that a later plain reload, such as on onResume, marks nothing as new.
        newInfoVO = null;
    }
	
	@Override
	public void onResume() {
        super.onResume();
		// Reloads every time the page returns to the foreground, so alarms added, edited or fired
		// elsewhere show up.
		getAlarmList();

	}

    // Container Activity must implement this callback Interface
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails here, at attach time, with a readable message, rather than later at
            // the first row tap.
            mCallback = (OnRequestEditListener) activity;
        }catch (ClassCastException e) {
        	throw new ClassCastException(activity.toString()+ " must implement OnRequestEditListener");
        }
    }

    /*(non-Javadoc)
	 * @see android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
        // The dialog reaches back to this page through setTargetFragment. Returning true consumes
        // the long press so onItemClick does not also fire for it.
        AlertDialogFragment newFragment = new AlertDialogFragment();
        newFragment.setMsg(getString(R.string.msg_delete));
        newFragment.setPosition(position);
        newFragment.setTargetFragment(this, 0);
        newFragment.show(getFragmentManager(), "Confirm");
        return true;
    }
    
    /**
     * Static, so the system can recreate it; position and message are kept in its saved state.
     * The OK handler calls deleteSelectedData on its target fragment, this page.
     */
    public static class AlertDialogFragment extends DialogFragment {
    	/**
    	 * Row index into the target's arrDataInfoVo, fixed at the time of the long press.
    	 */
    	private int position;
    	private CharSequence message = "";
    	
    	public void setPosition(int position){
    		this.position = position;
    	}
    	
    	public void setMsg(CharSequence message){
    		this.message = message;
    	}
    	
        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putInt("position", position);
            outState.putCharSequence("message", message);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Restores the values on recreation, because the setters are not called again on the
            // new instance the system builds.
            if (savedInstanceState != null) {
                position = savedInstanceState.getInt("position");
                message = savedInstanceState.getCharSequence("message");
            }
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle(R.string.msg_alert_title);
            alert.setMessage(message);
            // Close only dismisses the dialog; nothing is changed.
            alert.setNeutralButton("Close", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            // OK deletes the stored position. The target fragment must be a SetupFragList, or the
            // cast throws.
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					((SetupFragList) getTargetFragment()).deleteSelectedData(position);
				}
			});
            return alert.create();
        }
    }
    
 	/**
 	 * Cancels the scheduled alarm for that row and removes its stored record through Common, then
 	 * reloads so positions match the table again. pos must be within arrDataInfoVo, or get throws.
 	 */
 	public void deleteSelectedData(int pos){
 		Common.deleteAlarm(context, arrDataInfoVo.get(pos));
		Common.deleteData(context, arrDataInfoVo.get(pos));
    	getAlarmList();
    }

    /**
     * Builds a one-entry meta list that describes the install and launch targets for an Android
     * phone. The app link opens only when KakaoLink reports its intent is available; otherwise
     * nothing happens and no error is shown.
     */
    private void sendKakao() {
        try {
            ArrayList<Map<String, String>> metaInfoArray = new ArrayList<Map<String, String>>();

            Map<String, String> metaInfoAndroid  = new Hashtable<String, String>(1);
            metaInfoAndroid.put("os", "android");
            metaInfoAndroid.put("devicetype", "phone");
            metaInfoAndroid.put("installurl", "market://details?id=com.calderen.alarmflash");
            metaInfoAndroid.put("executeurl", "alarmflashExe://startActivity");

            metaInfoArray.add(metaInfoAndroid);

            KakaoLink kakaoLink = KakaoLink.getLink(context);

            if (kakaoLink.isAvailableIntent()) {
                String msg = getString(R.string.link_msg_01);
                // The version sent is this app's own versionName, read through getPackageInfo on
                // its package name.
                kakaoLink.openKakaoAppLink(getActivity(),
                        "http://goo.gl/wCrgN",
                        msg,
                        context.getPackageName(),
                        context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName,
                        getString(R.string.app_name),
                        "UTF-8",
                        metaInfoArray);
            }
        } catch (Exception e) {
            MyException.showErrorMsg(context, e);
        }
    }

    /**
     * Opens a text message through a custom URI scheme. If no activity handles that scheme,
     * startActivity throws and the store page for the handling app opens instead.
     */
    public void sendLine() throws Exception{
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("line://msg/text/[Flash Alarm]\nhttp://goo.gl/wCrgN\n"));
            startActivity(intent);
        }catch(Exception e){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=jp.naver.line.android"));
            startActivity(intent);
        }
    }

    /**
     * Searches the activities that accept plain text for one whose package starts with the given
     * prefix, and sends straight to it. With no match, it opens the web share page in a browser.
     * The first match in queryIntentActivities order wins.
     */
    private void sendTwitter(){
        try {
            Intent tweetIntent = new Intent(Intent.ACTION_SEND);
            tweetIntent.putExtra(Intent.EXTRA_TEXT, "[Flash Alarm] http://goo.gl/wCrgN");
            tweetIntent.setType("text/plain");

            PackageManager packManager = context.getPackageManager();
            List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent,  PackageManager.MATCH_DEFAULT_ONLY);

            boolean resolved = false;
            for(ResolveInfo resolveInfo: resolvedInfoList){
                if(resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")){
                    // Pinning the intent to that activity skips the system chooser.
                    tweetIntent.setClassName(
                            resolveInfo.activityInfo.packageName,
                            resolveInfo.activityInfo.name );
                    resolved = true;
                    break;
                }
            }
            if(resolved){
                startActivity(tweetIntent);
            }else{
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/share/?text=[Flash Alarm]&url=http://goo.gl/wCrgN"));
                    startActivity(intent);
                } catch (Exception e) {
                    MyException.showErrorMsg(context, e);
                }
            }
        } catch (Exception e) {
            MyException.showErrorMsg(context, e);
        }

    }

    /**
     * Uses the same lookup as sendTwitter, but matches on the activity class name containing the
     * text. Before the intent is pinned to the matched component, it gets the launcher category
     * and the new-task flags.
     */
    private void sendFacebook() {
        try {
            Intent facebookIntent = new Intent(Intent.ACTION_SEND);
            facebookIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.calderen.alarmflash");
            facebookIntent.setType("text/plain");

            PackageManager packManager = context.getPackageManager();
            List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(facebookIntent, PackageManager.MATCH_DEFAULT_ONLY);

            boolean resolved = false;
            for (ResolveInfo resolveInfo : resolvedInfoList) {
                if (resolveInfo.activityInfo.name.contains("facebook")) {
                    ActivityInfo activity = resolveInfo.activityInfo;
                    ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                    facebookIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    facebookIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    facebookIntent.setComponent(name);
                    resolved = true;
                    break;
                }
            }
            // With no installed match, a web sharer page opens instead. A failure there is
            // reported separately from failures in the lookup.
            if (resolved) {
                startActivity(facebookIntent);
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/sharer.php?u=http://goo.gl/sxfVE"));
                    startActivity(intent);
                } catch (Exception e) {
                    MyException.showErrorMsg(context, e);
                }
            }
        } catch (Exception e) {
            MyException.showErrorMsg(context, e);
        }

    }

    /**
     * Lets the user pick any app that accepts plain text.
     */
    private void sendShare(){
        try {

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "[Flash Alarm] https://play.google.com/store/apps/details?id=com.calderen.alarmflash");
                shareIntent.setType("text/plain");

                // createChooser shows the picker every time, even when the user has set a default
                // app for this kind of intent.
                startActivity(Intent.createChooser(shareIntent, "Share"));


        } catch (Exception e) {
            MyException.showErrorMsg(context, e);
        }

    }

    /**
     * Uses the same matching as sendFacebook. With no match, it opens that app's store page rather
     * than a web page.
     */
    private void sendWhatsapp(){
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, "[Flash Alarm] https://play.google.com/store/apps/details?id=com.calderen.alarmflash");
            intent.setType("text/plain");

            PackageManager packManager = context.getPackageManager();
            List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            boolean resolved = false;
            for (ResolveInfo resolveInfo : resolvedInfoList) {
                if (resolveInfo.activityInfo.name.contains("whatsapp")) {
                    ActivityInfo activity = resolveInfo.activityInfo;
                    ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.setComponent(name);
                    resolved = true;
                    break;
                }
            }
            if (resolved) {
                startActivity(intent);
            } else {
                try {
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.whatsapp"));
                    startActivity(intent2);

                } catch (Exception e) {
                    MyException.showErrorMsg(context, e);
                }
            }
        } catch (Exception e) {
            MyException.showErrorMsg(context, e);
        }

    }

    /**
     * Toggles the share box. When it is visible, it slides 150 px down over 500 ms and is set to
     * GONE when the animation ends. When it is hidden, it is made visible first and then slides up
     * from 150 px below to its place.
     */
    private void openShare() throws Exception{
        LinearLayout v = (LinearLayout) layout_1.findViewById(R.id.btn_group_share_inner);
        int visibility = v.getVisibility();
        if(visibility == View.VISIBLE){

            TranslateAnimation ani_share_box_gone = new TranslateAnimation(0,0,0,150);
            ani_share_box_gone.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    LinearLayout v = (LinearLayout) layout_1.findViewById(R.id.btn_group_share_inner);
                    int visibility = v.getVisibility();
                    // Checked again at the end, because the visibility may have changed while the
                    // animation ran.
                    if(visibility == View.VISIBLE){
                        v.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            ani_share_box_gone.setDuration(500);
            // With fill-after off, the view returns to its laid-out position once the animation
            // finishes, so it is the GONE set in onAnimationEnd that actually removes the box.
            ani_share_box_gone.setFillAfter(false);
            v.startAnimation(ani_share_box_gone);


        }else{
            // Made visible before the slide starts, since a hidden view would not draw the
            // animation.
            v.setVisibility(View.VISIBLE);
            TranslateAnimation ani_share_box_visible = new TranslateAnimation(0,0,150,0);
            ani_share_box_visible.setDuration(500);
            ani_share_box_visible.setFillAfter(false);
            v.startAnimation(ani_share_box_visible);
        }
    }
    
    /**
     * Opens a store page through the market scheme. If no app handles that scheme, startActivity
     * throws to the caller.
     */
    public void openMoreApp() throws Exception{

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.manager.act"));
        startActivity(intent);
        
    }
    
    
    @Override
    public void openMyApp() throws Exception{

        // If no store app handles market links, this throws back to onClick, which shows the
        // error.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.calderen.alarmflash"));
        startActivity(intent);
        
    }

}
