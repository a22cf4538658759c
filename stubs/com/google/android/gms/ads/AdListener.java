/*
 * Stand-in for the ad service's listener: the stand-in AdView calls onAdLoaded on every load.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
