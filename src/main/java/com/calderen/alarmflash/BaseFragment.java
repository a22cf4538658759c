/*
 * Fragment base class bundling a Privacy menu item that opens a web page, a toggle-styling helper,
 * store links, and two animations that fan out or collapse a stack of layers onto the first one.
 * aniFrameON and aniFrameOFF mirror each other: the line views are hidden while layers slide, and
 * an end listener on the first layer applies the final visibility. Dialogs go through nested
 * static DialogFragment classes; AlertDialogFragment keeps its message across recreation through
 * saved state.
 */
package com.calderen.alarmflash;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BaseFragment extends Fragment {
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{
		// The item gets id Menu.NONE (0), which onOptionsItemSelected matches to open the privacy
		// page.
		menu.add( Menu.NONE, Menu.NONE, Menu.NONE, "Privacy");
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override    
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{      
		// Any item whose id is Menu.NONE opens the page in a browser; every path still returns
		// what super returns.
		switch(menuItem.getItemId())        
		{
			case Menu.NONE :
				Uri uri = Uri.parse("http://app-policy.example/privacy/privacy_alarm.html"); 
				Intent it  = new Intent(Intent.ACTION_VIEW, uri); 
				startActivity( it );
				break;
		 }         
		return super.onOptionsItemSelected(menuItem); 
	}

	public void setToggleView(CompoundButton buttonView, boolean isChecked)
			throws Exception {

		buttonView.setChecked(isChecked);
		if (isChecked) {
			buttonView.setTextColor(Color.WHITE);
		} else {
			buttonView.setTextColor(Constant.TEXT_COLOR_GRAY);
		}

	}

	/**
	 * startActivity throws ActivityNotFoundException if no installed app handles the market URI.
	 */
	public void openMyApp() throws Exception {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.calderen.alarmflash")));
	}
	
	/**
	 * Skipped when layout[1] is already visible, so repeat calls do nothing. layout[0] gets the
	 * background, then every layer is shown. With isInit the lines show at once; otherwise they
	 * stay hidden through a 400 ms slide and appear when layout[0]'s animation ends.
	 */
	public void aniFrameON(RelativeLayout[] layout, TextView[] line, final int backgroundResource, boolean isInit) {

		final int size = layout.length;
		if (size < 2 || layout[1].getVisibility() != View.VISIBLE) {
			layout[0].setBackgroundResource(backgroundResource);

			int i = 0;

			for (i = 0; i < size; i++) {
				layout[i].setVisibility(View.VISIBLE);
			}

			final int size2 = line.length;

			if (isInit) {
				for (i = 0; i < size2; i++) {
					line[i].setVisibility(View.VISIBLE);
				}
			} else {
				for (i = 0; i < size2; i++) {
					line[i].setVisibility(View.INVISIBLE);
				}

				// Offsets use layout[0]'s height, so layers are taken to be equal in height: with
				// height 60, layer 2 starts 120 px up and slides to 0. Before layout the height is
				// 0, and no slide is seen.
				int height = layout[0].getHeight();

				AnimationSet[] aniSet = new AnimationSet[size];
				// One alpha animation is shared by every set but the first, so layout[0] stays
				// opaque while the others fade in.
				Animation ani_alpha = new AlphaAnimation(0, 1);
				Animation[] ani_tran = new Animation[size];
				// each layer slides down from the position of the first one
				for (i = 0; i < size; i++) {
					ani_tran[i] = new TranslateAnimation(0, 0, (height * i) * -1, 0);
				}
				for (i = 0; i < size; i++) {
					aniSet[i] = new AnimationSet(true);
					aniSet[i].addAnimation(ani_tran[i]);
					if (i != 0) {
						aniSet[i].addAnimation(ani_alpha);
					}
					aniSet[i].setDuration(400);
					aniSet[i].setFillAfter(false);
					// Z adjustment -1 draws the moving layers beneath other content.
					aniSet[i].setZAdjustment(-1);
				}

				final TextView[] lineOnEnd = line;
				// Only layout[0]'s set has a listener; all sets last 400 ms, so its end marks the
				// end of the whole slide.
				aniSet[0].setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						// Do Nothing;
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						// Do Nothing;
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						int size = lineOnEnd.length;
						for (int i = 0; i < size; i++) {
							lineOnEnd[i].setVisibility(View.VISIBLE);
						}
					}
				});

				for (i = 0; i < size; i++) {
					layout[i].startAnimation(aniSet[i]);
				}
			}
		}
	}

	/**
	 * Skipped when layout[1] is already GONE. A backgroundResource of 0 hides every layer; any
	 * other value keeps layout[0] visible with that background and hides only the rest.
	 */
	public void aniFrameOFF(RelativeLayout[] layout, TextView[] line, final int backgroundResource, boolean isInit) {

		final int size = layout.length;
		if (size < 2 || layout[1].getVisibility() != View.GONE) {

			if (isInit) {
				for (int i = 0; i < line.length; i++) {
					line[i].setVisibility(View.GONE);
				}
				if (backgroundResource == 0) {
					for (int i = 0; i < size; i++) {
						layout[i].setVisibility(View.GONE);
					}
				} else {
					for (int i = 1; i < size; i++) {
						layout[i].setVisibility(View.GONE);
					}
					layout[0].setBackgroundResource(backgroundResource);
				}
			} else {
				for (int i = 0; i < line.length; i++) {
					line[i].setVisibility(View.INVISIBLE);
				}

				// Layer i slides from its place up by height * i px onto layout[0] while fading
				// out; with height 60, layer 3 moves 180 px.
				int height = layout[0].getHeight();

				AnimationSet[] aniSet = new AnimationSet[size];
				Animation ani_alpha = new AlphaAnimation(1, 0);
				Animation[] ani_tran = new Animation[size];
				// each layer slides up into the position of the first one
				for (int i = 0; i < size; i++) {
					ani_tran[i] = new TranslateAnimation(0, 0, 0, (height * i) * -1);
				}
				for (int i = 0; i < size; i++) {
					aniSet[i] = new AnimationSet(true);
					aniSet[i].addAnimation(ani_tran[i]);
					if (i != 0) {
						aniSet[i].addAnimation(ani_alpha);
					}
					aniSet[i].setDuration(400);
					// Views return to their layout position after the slide; the GONE set in
					// onAnimationEnd is what hides them.
					aniSet[i].setFillAfter(false);
					aniSet[i].setZAdjustment(-1);
				}

				final RelativeLayout[] layoutOnEnd = layout;
				final TextView[] lineOnEnd = line;
				// Copied into finals for the listener; hiding and the background change wait until
				// the slide ends, so the layers stay visible while they move.
				final int bgResource = backgroundResource;
				aniSet[0].setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						// Do Nothing;
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						// Do Nothing;
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						int size = layoutOnEnd.length;
						if (bgResource == 0) {
							for (int i = 0; i < size; i++) {
								layoutOnEnd[i].setVisibility(View.GONE);
							}
						} else {
							for (int i = 1; i < size; i++) {
								layoutOnEnd[i].setVisibility(View.GONE);
							}
							layoutOnEnd[0].setBackgroundResource(bgResource);
						}
						int size2 = lineOnEnd.length;
						for (int i = 0; i < size2; i++) {
							lineOnEnd[i].setVisibility(View.GONE);
						}
					}
				});

				for (int i = 0; i < size; i++) {
					layout[i].startAnimation(aniSet[i]);
				}
			}
		}
	}
	
	/**
	 * Shows the dialog under the tag alertPaid through this fragment's fragment manager.
	 */
	public void alertPaidDialog(int messageId) {
        
        FragmentManager fm = getFragmentManager();
        AlertPaidDialogFragment dialog = new AlertPaidDialogFragment();
        dialog.setMsg(messageId);
        dialog.show(fm, "alertPaid");
    }
    
    public void openPaidVersionApp() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.calderen.bellaftervibplus"));
        this.startActivity(intent);
    }
	
    /**
     * onCreateDialog builds an AlertDialog for the host activity and sets no title, message or
     * buttons on it.
     */
    public static class AlertPaidDialogFragment extends DialogFragment {
    	private int messageId;
    	
    	public void setMsg(int msg) {
    		this.messageId = msg;
    	}
    	
    	@Override
    	public Dialog onCreateDialog(Bundle savedInstanceState) {
    		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
    		return alert.create();
    	}
    }
    
    /**
     * Single Close button. Its listener is empty because AlertDialog buttons dismiss the dialog on
     * their own. Static, so the system can recreate it; the message is kept in its saved state.
     */
    public static class AlertDialogFragment extends DialogFragment {
    	/**
    	 * Starts empty so a dialog shown without setMsg still builds.
    	 */
    	private CharSequence message = "";
    	
    	public void setMsg(CharSequence msg) {
    		this.message = msg;
    	}
    	
    	@Override
    	public void onSaveInstanceState(Bundle outState) {
    		super.onSaveInstanceState(outState);
    		outState.putCharSequence("message", message);
    	}
    	
    	@Override
    	public Dialog onCreateDialog(Bundle savedInstanceState) {
    		// Non-null only when the system recreates the fragment; the message saved in
    		// onSaveInstanceState then replaces the empty default.
    		if (savedInstanceState != null) {
    			message = savedInstanceState.getCharSequence("message");
    		}
    		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
    		alert.setTitle("Alert");
    		alert.setMessage(this.message);
    		alert.setNeutralButton("Close", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int which) {}
    		});
    		return alert.create();
    	}
    }
	
    /**
     * Each call adds a new dialog fragment under the tag Aler, so two calls show two dialogs.
     */
    public void showAlertMsg(Context context, CharSequence msg){
    	AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setMsg(msg);
        dialog.show(getFragmentManager(), "Aler");
	}
}
