/*
 * Declares an empty Activity subclass with no behavior of its own.
 */
package com.calderen.alarmflash;

import android.app.Activity;

public class AdActivity extends Activity {
}
