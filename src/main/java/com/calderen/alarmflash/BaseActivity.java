/*
 * Activity base with helpers that open a store page by a market URI and style a toggle as checked
 * (white text) or unchecked (gray text); alertPaidDialog does nothing here.
 */
package com.calderen.alarmflash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.CompoundButton;

public class BaseActivity extends Activity {

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    public void alertPaidDialog(int messageId) {
    }

    public void openPaidVersionApp() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.calderen.bellaftervibplus"));
        this.startActivity(intent);
    }

    /**
     * setChecked fires any change listener synchronously, before the text color is set.
     */
    public void setToggleView(CompoundButton buttonView, boolean isChecked) throws Exception {

        buttonView.setChecked(isChecked);
        if (isChecked) {
            buttonView.setTextColor(Color.WHITE);
        } else {
            buttonView.setTextColor(Constant.TEXT_COLOR_GRAY);
        }

    }

}
