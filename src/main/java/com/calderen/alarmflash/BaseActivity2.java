/*
 * FragmentActivity subclass from the support library that adds nothing of its own.
 */
package com.calderen.alarmflash;

import android.support.v4.app.FragmentActivity;

public class BaseActivity2 extends FragmentActivity {
}
