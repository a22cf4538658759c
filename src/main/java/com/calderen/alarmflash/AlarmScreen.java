/*
 * Draws four bars along the top, bottom, left and right edges of the screen as overlay windows and
 * blinks them between the alarm color and a faint tint until the alarm's duration ends. One shared
 * instance comes from getInstance; start reads color, thickness, speed and duration, then
 * flashStart shows the bars and starts a blink timer and a stop timer. Timer threads never touch
 * views: they send message codes to stopHandler, which shows, hides or recolors the bars in the
 * order sent. lightState carries the blink phase and also the ended states that make a late tick
 * call stop.
 */
package com.calderen.alarmflash;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class AlarmScreen {

    /**
     * Built in the constructor with no Looper argument, so it runs on the thread that first calls
     * getInstance.
     */
    Handler stopHandler;
    private Context mContext;
    private static AlarmScreen screen;

    // 스크린 색상
    public int _COLOR_BLINK = 0;
    public int _COLOR_THICK = 30;

    /**
     * Black at alpha 20 out of 255, the faint tint shown during the off phase.
     */
    private final int _COLOR_BLINK_BACKGROUND = Color.argb(20, 0, 0, 0);

    /**
     * Message codes handled by stopHandler.
     */
    private final int CHANGE_COLOR_ON = 1;
    private final int CHANGE_COLOR_OFF = 2;
    private final int BLINK_SCREEN_HIDE = 3;
    private final int BLINK_SCREEN_SHOW = 4;

    // layout 변경위해
    public TextView mViewLine_1, mViewLine_2, mViewLine_3, mViewLine_4;
    public WindowManager.LayoutParams mParams_1, mParams_2, mParams_3, mParams_4;
    private WindowManager.LayoutParams mParams;
    private TextView mPopupView;
    private WindowManager mWindowManager;

    // FLASH
    private DataInfoVO dataInfoVO;
    private PowerManager powerManager;

    private Timer startTimer;
    private Timer stopTimer;
    private StartTimerTask startTimerTask;
    /**
     * 1 and 2 alternate while blinking, 8 marks a normal stop and 9 an error; StartTimerTask stops
     * on any value other than 1 or 2.
     */
    private int lightState = 0;

    private boolean isActive = false;
    private boolean isExit = false;

    private AlarmScreen(Context context) {
        mContext = context;

        stopHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case CHANGE_COLOR_ON:
                            changeColor(CHANGE_COLOR_ON);
                            break;
                        case CHANGE_COLOR_OFF:
                            changeColor(CHANGE_COLOR_OFF);
                            break;
                        case BLINK_SCREEN_HIDE:
                            hideBlinkScreen();
                            break;
                        case BLINK_SCREEN_SHOW:
                            showBlinkScreen();
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    MyException.showErrorMsg(mContext, e, false);
                }

                super.handleMessage(msg);
            }
        };

    }

    /**
     * The instance keeps the first context given; contexts passed on later calls are ignored.
     */
    public static AlarmScreen getInstance(Context context) {

        if (screen == null) {

            screen = new AlarmScreen(context);

        }

        return screen;
    }


    /**
     * State 1 sends the color and moves to 2; any other value sends the tint and moves to 1.
     * Starting at 2, the ticks go tint, color, tint and so on.
     */
    public synchronized void lightOnOff() throws Exception {

        if (lightState == 1) {
            stopHandler.sendEmptyMessage(CHANGE_COLOR_ON);
            lightState = 2;
        } else {
            stopHandler.sendEmptyMessage(CHANGE_COLOR_OFF);
            lightState = 1;
        }

    }

    public void start(DataInfoVO info) {
        try {
            dataInfoVO = info;

            int int_flash_speed_time = dataInfoVO.getFLASH_SPEED();
            int int_flash_duration_time = dataInfoVO.getMAX_TIME();

            // 색상 지정
            _COLOR_BLINK = dataInfoVO.getSCREEN_COLOR();
            // Thickness is the bars' height or width in pixels and is read only when
            // showBlinkScreen builds new layout params.
            _COLOR_THICK = dataInfoVO.getSCREEN_THICK();

            flashStart(int_flash_speed_time, int_flash_duration_time, true);
        } catch (Exception e) {
            MyException.showErrorMsg(mContext, e);
        }


    }


    public void flashStart(int speed_time, int duration_time, boolean checkTime) throws Exception {

        // A second start while bars are active is ignored, its duration included, so the first
        // stop timer decides the end.
        if (isActive || startTimer != null) {
            return;
        }

        isActive = true;

        // off 부터 시작
        lightState = 2;
        // Sent before any color message, and the handler runs messages in order, so the views
        // exist before changeColor touches them.
        stopHandler.sendEmptyMessage(BLINK_SCREEN_SHOW);

        if (speed_time == 0) {
            // Speed 0 keeps the bars in the alarm color, as AlarmFlash keeps its light on.
            stopHandler.sendEmptyMessage(CHANGE_COLOR_ON);
        } else {
            // Blink period in ms: 500 divided by the speed setting
            startTimer = new Timer();
            startTimerTask = new StartTimerTask();
            // Integer division: speed 1 gives 500 ms, 2 gives 250 and 3 gives 166. Above 500 the
            // period is 0, which schedule rejects, ending in start's catch.
            int ratio = (int) (500 / speed_time * 1.0f);
            startTimer.schedule(startTimerTask, ratio, ratio);
        }


        stopTimer = new Timer();
        StopTimerTask stop = new StopTimerTask();
        // duration_time is in seconds; 60 stops the bars 60000 ms later, also with speed 0.
        stopTimer.schedule(stop, duration_time * 1000);


    }


    /**
     * Called from the popup, from StopTimerTask and from StartTimerTask on timer threads;
     * synchronized with lightOnOff so a tick cannot toggle the state mid-stop.
     */
    public synchronized void stop() {

        // Start Timer Flush
        try {
            if (startTimer != null) {
                startTimerTask.cancel();
                startTimerTask = null;
                startTimer.cancel();
                startTimer.purge();
                startTimer = null;
            }

            if (stopTimer != null) {
                stopTimer.cancel();
                stopTimer.purge();
                stopTimer = null;
            }
        } catch (Exception e) {
            lightState = 9;
            MyException.showErrorMsg(mContext, e, false);
        }

        // 미리 지우개
        try {
            // The views are removed through the handler because this may run on a timer thread.
            stopHandler.sendEmptyMessage(BLINK_SCREEN_HIDE);
        } catch (Exception e) {
            lightState = 9;
            MyException.showErrorMsg(mContext, e, false);
        } finally {
            // Reset in finally, so a later CHANGE_COLOR_ON before a new start draws 0, a fully
            // transparent color.
            _COLOR_BLINK = 0;
        }


        isActive = false;

        // State 8 makes any tick still queued on the blink timer call stop instead of toggling; an
        // error state 9 is kept, and with isExit set the state is left as it was.
        if (!getIsExit() && lightState != 9) {
            lightState = 8;
        }
    }

    public void setIsExit(boolean flag) {
        isExit = flag;
    }

    private boolean getIsExit() {
        return isExit;
    }

    public void showBlinkScreen() throws Exception {

        // Views and params are rebuilt only after hideBlinkScreen has nulled them, so each start
        // picks up the current _COLOR_THICK.
        if (mViewLine_1 == null) {

            mViewLine_1 = new TextView(mContext);
            mViewLine_2 = new TextView(mContext);
            mViewLine_3 = new TextView(mContext);
            mViewLine_4 = new TextView(mContext);
        }

        if (powerManager == null) {
            powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        }

        if (mParams_1 == null) {
            mParams_1 = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.FILL_PARENT // Width of the overlay
                    , _COLOR_THICK // Height of the overlay
                    , WindowManager.LayoutParams.TYPE_PHONE    // Type - phone-level system overlay
                    , WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE    // Put the overlay un-focusable
                    , PixelFormat.TRANSLUCENT);                            // Translucent

            mParams_1.gravity = Gravity.TOP;


            mParams_2 = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.FILL_PARENT // Width of the overlay
                    , _COLOR_THICK // Height of the overlay
                    , WindowManager.LayoutParams.TYPE_PHONE    // Type - phone-level system overlay
                    , WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE    // Put the overlay un-focusable
                    , PixelFormat.TRANSLUCENT);                            // Translucent

            mParams_2.gravity = Gravity.BOTTOM;


            mParams_3 = new WindowManager.LayoutParams(_COLOR_THICK // Width of the overlay
                    , WindowManager.LayoutParams.FILL_PARENT // Height of the overlay
                    , WindowManager.LayoutParams.TYPE_PHONE    // Type - phone-level system overlay
                    , WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE    // Put the overlay un-focusable
                    , PixelFormat.TRANSLUCENT);                            // Translucent

            mParams_3.gravity = Gravity.LEFT;

            mParams_4 = new WindowManager.LayoutParams(_COLOR_THICK // Width of the overlay
                    , WindowManager.LayoutParams.FILL_PARENT // Height of the overlay
                    , WindowManager.LayoutParams.TYPE_PHONE    // Type - phone-level system overlay
                    , WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE    // Put the overlay un-focusable
                    , PixelFormat.TRANSLUCENT);                            // Translucent

            mParams_4.gravity = Gravity.RIGHT;
        }

        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }

        // Each show adds the four views, so hideBlinkScreen must run before the next show, since a
        // view already added cannot be added again.
        mWindowManager.addView(mViewLine_1, mParams_1);
        mWindowManager.addView(mViewLine_2, mParams_2);
        mWindowManager.addView(mViewLine_3, mParams_3);
        mWindowManager.addView(mViewLine_4, mParams_4);
    }

    private void hideBlinkScreen() throws Exception {

        // Does nothing when the bars were never shown, so an extra hide has no effect.
        if (mWindowManager != null && mViewLine_1 != null) {

            mWindowManager.removeView(mViewLine_1);
            mWindowManager.removeView(mViewLine_2);
            mWindowManager.removeView(mViewLine_3);
            mWindowManager.removeView(mViewLine_4);

            mViewLine_1 = null;
            mViewLine_2 = null;
            mViewLine_3 = null;
            mViewLine_4 = null;

            mParams_1 = null;
            mParams_2 = null;
            mParams_3 = null;
            mParams_4 = null;

        }
    }

    /**
     * Needs the views made by showBlinkScreen; if they are already gone the handler's catch
     * reports the failure.
     */
    public void changeColor(int gubun) {

        int color = 0;

        if (gubun == CHANGE_COLOR_ON) {
            color = _COLOR_BLINK;
        } else {
            color = _COLOR_BLINK_BACKGROUND;
        }

        mViewLine_1.setBackgroundColor(color);
        mViewLine_2.setBackgroundColor(color);
        mViewLine_3.setBackgroundColor(color);
        mViewLine_4.setBackgroundColor(color);
    }


    /**
     * Each tick toggles the color while blinking; once stop has set another state, or an error
     * occurs, it calls stop.
     */
    class StartTimerTask extends TimerTask {
        public void run() {
            try {
                if (lightState == 1 || lightState == 2) {
                    lightOnOff();
                } else {
                    stop();
                }
            } catch (Exception e) {
                lightState = 9;
                stop();
            }

        }
    }

    /**
     * Ends the bars after the duration, running on the timer thread.
     */
    class StopTimerTask extends TimerTask {
        public void run() {

            stop();
        }
    }

}
