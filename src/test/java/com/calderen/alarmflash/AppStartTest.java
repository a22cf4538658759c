/*
 * Finds the activity the manifest registers for MAIN with the LAUNCHER category through the
 * package manager, not by class name, and opens it with that intent. It checks the start state: a
 * two-page ViewPager showing the setup page, the page titles, and an ad strip pinned to the bottom
 * that keeps the activity open after a failed load. print() then walks each page's view tree and
 * writes what is visible to standard output.
 */
package com.calderen.alarmflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: the launcher activity that the manifest names, as the host opens it. Run alone, it
 * prints what both pages show.
 */
public class AppStartTest extends AppTest {

	@Test
	public void launcherOpensSetupPageBesideListWithAdStrip() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		ResolveInfo launcher = context.getPackageManager().resolveActivity(launch, 0);
		Activity main = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
		idle();

		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// Item 1 is the setup page.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(2, pager.getAdapter().getCount());
		PagerTitleStrip titles = (PagerTitleStrip) main.findViewById(R.id.pager_title_strip);
		// PagerTitleStrip holds the previous, current and next titles in children 0, 1 and 2. On
		// page 1, the previous title is "Alarms" and the current one is "Setup".
		assertEquals("Alarms", ((TextView) titles.getChildAt(0)).getText().toString());
		assertEquals("Setup", ((TextView) titles.getChildAt(1)).getText().toString());

		ViewGroup adStrip = (ViewGroup) main.findViewById(R.id.layout_ad_4);
		assertTrue(adStrip.getChildAt(0) instanceof AdView);
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) adStrip.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		// After layout, the strip's bottom edge meets the bottom of its parent.
		assertEquals(((View) adStrip.getParent()).getHeight(), adStrip.getBottom());
		assertNull(ShadowToast.getTextOfLatestToast());
		((AdListener) field(adStrip.getChildAt(0), "adListener")).onAdFailedToLoad(3);
		// A failed ad load, passed straight to the ad's listener with code 3, must not close the
		// activity.
		assertEquals(false, main.isFinishing());

		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			System.out.println("Page " + page + ", " + pager.getAdapter().getPageTitle(page) + ":");
			// FragmentPagerAdapter tags each page fragment "android:switcher:<pager
			// id>:<position>", which is how this finds each page.
			print(((FragmentActivity) main).getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView(), "  ");
		}
		System.out.println("Ad strip: " + ((TextView) adStrip.getChildAt(0)).getText());
	}

	private static void print(View view, String indent) {
		// Skips a hidden view together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// WheelView and ListView are both ViewGroups, so they are matched before the ViewGroup
		// branch and their children are not walked. Child 1 of the wheel holds its centred value.
		if (view instanceof WheelView) {
			System.out.println(indent + "WheelView at \"" + ((TextView) ((ViewGroup) view).getChildAt(1)).getText() + "\"");
		} else if (view instanceof ListView) {
			System.out.println(indent + "ListView with " + ((ListView) view).getCount() + " alarms");
		} else if (view instanceof TextView) {
			// CompoundButton extends TextView, so toggles print here with "on" or "off".
			String state = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? " on" : " off") : "";
			System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"" + state);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
