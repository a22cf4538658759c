/*
 * Shows an ad screen. onCreate inflates the layout and calls initAdmob, which adds a
 * medium-rectangle AdMob view into layout_ad and requests an ad. The listener decides what happens
 * next. A loaded ad slides layout_frame in from a random edge through animationAd, shows it and
 * dims body. A failed load, or any exception while the view is built, finishes the activity.
 * onDestroy destroys the ad view before the activity goes.
 */
package com.calderen.alarmflash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class ActivityAds extends Activity{
	private LinearLayout adLayout;
	private AdView admobView;
	private RelativeLayout layout_frame,body;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_ads);
		adLayout = (LinearLayout) findViewById(R.id.layout_ad);
		layout_frame=(RelativeLayout)findViewById(R.id.layout_frame);
		body=(RelativeLayout)findViewById(R.id.body);
		
		
		initAdmob();
	}
	/**
	 * Takes a View so it can serve as a click handler; all it does is finish the activity.
	 */
	public void close(View v){
		this.finish();
	}
	@Override
	public void onDestroy(){
		// admobView is still null if initAdmob threw before creating it; errors are only logged,
		// so super.onDestroy still runs.
		try{
			if(admobView!=null)
				admobView.destroy();
		}catch(Exception e){
			MyException.showLog("admobView="+e.toString());
		}
		super.onDestroy();
	}

	private void initAdmob(){
        try{
   
        	admobView = new AdView(this);
 		   admobView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
 		   admobView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        	adLayout = (LinearLayout)findViewById(R.id.layout_ad);
        	adLayout.addView(admobView);
        	admobView.setAdListener(new AdListener() {
        		@Override
        		public void onAdLoaded() {
        			animationAd(layout_frame);
        			layout_frame.setVisibility(View.VISIBLE);
        			// Alpha 60 of 255 lays a light translucent black behind the frame.
        			body.setBackgroundColor(Color.argb(60, 0, 0, 0));
        		}
        		@Override
        		public void onAdFailedToLoad(int errorcode) {
        			// With no ad to show, the activity closes at once.
        			finish();
        		}
        	});
           
            AdRequest adRequest = new AdRequest.Builder().build();
            admobView.loadAd(adRequest);
           

        }catch(Exception e){
        	MyException.showLog(e.toString());
        	finish();
        }
    }
	static void animationAd(View currentAD){
		try{
			Animation ad_ani=null;
			// nextInt(4) yields 0 to 3, one per edge. For example, 2 starts the view one parent
			// height above its place (-1.0 on Y) and moves it to 0.
			int rnd=new Random().nextInt(4);
			if(rnd==0){//왼쪽
				 ad_ani=new TranslateAnimation(Animation.RELATIVE_TO_PARENT,-1.0f,Animation.RELATIVE_TO_PARENT,0.0f,Animation.RELATIVE_TO_PARENT,0.0f,Animation.RELATIVE_TO_PARENT,0.0f);
			}else if(rnd==1){//오른쪽
				 ad_ani=new TranslateAnimation(Animation.RELATIVE_TO_PARENT,1.0f,Animation.RELATIVE_TO_PARENT,0.0f,Animation.RELATIVE_TO_PARENT,0.0f,Animation.RELATIVE_TO_PARENT,0.0f);
			}else if(rnd==2){//위
				 ad_ani=new TranslateAnimation(Animation.RELATIVE_TO_PARENT,0.0f,Animation.RELATIVE_TO_PARENT,0.0f,Animation.RELATIVE_TO_PARENT,-1.0f,Animation.RELATIVE_TO_PARENT,0.0f);
			}else { //아래
				 ad_ani=new TranslateAnimation(Animation.RELATIVE_TO_PARENT,0.0f,Animation.RELATIVE_TO_PARENT,0.0f,Animation.RELATIVE_TO_PARENT,1.0f,Animation.RELATIVE_TO_PARENT,0.0f);
			}
			
			ad_ani.setDuration(1500);
			ad_ani.setFillAfter(false);
			// setAnimation attaches the 1500 ms animation without starting it, and onAdLoaded
			// makes the frame visible right after. Because fill-after is false, the view keeps its
			// laid-out position once the animation ends.
			currentAD.setAnimation(ad_ani);
		}catch(Exception e){
			MyException.showLog("animationAd="+e.toString());
		}
	}
}
