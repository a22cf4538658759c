/*
 * Hosts a two-page ViewPager, with a list fragment on page 0 and an alarm setup fragment on page
 * 1, opening on page 1, plus a smart-banner ad at the bottom. The fragments do not talk to each
 * other directly: they call onRequestRefresh or onRequestEdit through listener interfaces, and the
 * activity finds the other page by the tag FragmentPagerAdapter gives it and calls a method on it.
 * onStop finishes the activity, so leaving the screen ends it.
 */
package com.calderen.alarmflash;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MainActivity extends BaseActivity2 implements SetupFragAlarm.OnRequestRefreshListener, SetupFragList.OnRequestEditListener {

	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;
	private TextView txt_hr;

	private AdView admobView 	= null;

	private LinearLayout adLayout;
	private RelativeLayout.LayoutParams layoutParam;
	/**
	 * Set to 1 after the first ad load, so the layout change in onReceiveAd happens once even when
	 * later ads load.
	 */
	private int cnt = 0;
	//==========================================================================
	//메인 액티비티
	//
	//==========================================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_main);
		// Create the adapter that will return a fragment for each of the primary sections of the app.
		mSectionsPagerAdapter = new SectionsPagerAdapter(super.getSupportFragmentManager());
		mSectionsPagerAdapter.notifyDataSetChanged();

		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// Starts on the setup page (position 1) rather than the list.
		mViewPager.setCurrentItem(1);

		//광고
		adLayout = (LinearLayout) findViewById(R.id.layout_ad_4);
		// Must follow the findViewById above, because initAdmob adds the banner to adLayout.
		initAdmob();

	}

	@Override
	public void onDestroy() {
		try {
			if (admobView != null) {
				admobView.destroy();
			}
		} catch (Exception e) {
			MyException.showLog("admobView=" + e.toString());
		}

		// The ad view is destroyed before super.onDestroy; a failure is only logged so the
		// activity still finishes tearing down.
		super.onDestroy();

	}

	private void initAdmob()
	{
		try{
			admobView = new AdView(this);
			admobView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

			admobView.setAdSize(AdSize.SMART_BANNER);

			// Clears any earlier children so the layout only ever holds this one banner.
			adLayout.removeAllViewsInLayout();
			adLayout.addView(admobView);

			admobView.setAdListener(new AdListener(){
				@Override
				public void onAdLoaded(){
					onReceiveAd();

				}

				@Override
				public void onAdFailedToLoad(int errorCode){
					// A failed ad load leaves the strip empty and the pages usable.
					MyException.showLog("onAdFailedToLoad=" + errorCode);
				}
			});

			AdRequest adRequest = new AdRequest.Builder().build();
			admobView.loadAd(adRequest);

		}catch(Exception e){
			MyException.showLog(e.toString());
		}

	}

	public void onReceiveAd(){
		Common.animationAd(admobView);
		if(cnt == 0)
		{
			cnt = 1;
			//layout margin 변경
			adLayout.post(new Runnable() {
				@Override
				public void run() {
					// Runs after layout so adLayout.getHeight() is measured; the new params keep
					// full width and that height and pin the strip to the parent's bottom, which
					// requires adLayout's parent to be a RelativeLayout.
					layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, adLayout.getHeight());
					layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					adLayout.setLayoutParams(layoutParam);					
				}
			});
		}
	}

	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to one of the sections/tabs/pages.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions other than 0 and 1 would get a plain Fragment, but getCount limits the
			// pager to those two; section_number becomes 1 or 2.
			Fragment fragment = new Fragment();
			Bundle args = new Bundle();

			switch (position) {
				case 0:
					fragment = new SetupFragList();
					args.putInt("section_number", position + 1);
					break;
				case 1:
					fragment = new SetupFragAlarm();
					args.putInt("section_number", position + 1);
					break;
				default:
					break;
			}
			fragment.setArguments(args);
			return fragment;

		}

		/**
		 * With this left empty, pages are not detached when swiped away, so the tag lookups in
		 * onRequestRefresh and onRequestEdit keep finding both fragments.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String s = null;
			switch (position) {
				case 0:
					s = MainActivity.this.getString(R.string.title_section1);
					break;
				case 1:
					s = MainActivity.this.getString(R.string.title_section2);
					break;
				case 2:
					s = MainActivity.this.getString(R.string.title_section3);
					break;
			}
			return s;
		}
	}

	/**
	 * Fragment Alarm regist 에서 멤버에게 값을 보내줘야 할때 사용한다
	 */
	public void onRequestRefresh(DataInfoVO paramArg, boolean pageMove) {
		//페이지 0의 SetupFragList 멤버함수 getAlarmList() 메소드를 호출
		SetupFragList frag = (SetupFragList) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		// The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<position>" scheme;
		// it is null if page 0 has not been created yet, in which case the refresh is only logged.
		if (frag != null) {
			frag.getAlarmList(paramArg);
		} else {
			MyException.showLog("frag=null");
		}
		// Scrolls to the list with animation only when the caller asks for it.
		if(pageMove) {
			mViewPager.setCurrentItem(0, true);
		}
	}

	/**
	 * SetupFragList 에서 리스트 항목을 수정할 때 실행한다.
	 */
	public void onRequestEdit(DataInfoVO paramArg) {
		//페이지 1의 SetupFragAlarm 멤버함수 setEditView() 메소드를 호출
		SetupFragAlarm frag = (SetupFragAlarm) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
		// Switches to page 1 before filling it, so the edit form is on screen while setEditView
		// loads the chosen alarm.
		if (frag != null) {
			mViewPager.setCurrentItem(1, true);
			frag.setEditView(paramArg);
		} else {
			MyException.showLog("frag=null");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Any stop, such as pressing Home, ends the activity instead of leaving it in the back
		// stack.
		finish();
	}
}
