package com.calderen.alarmflash;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Static helpers for toasts, logs and dialogs. Every log line goes under the tag "err".
 */
public class MyException {

    /**
     * 토스트를 출력한다
     *
     * @param cxt
     * @param msg
     */
    public static void showToastMsg(Context cxt, CharSequence msg) {
        // Failures are logged here and never reach the caller.
        try {
            Toast toast = Toast.makeText(cxt, msg, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();

        } catch (Exception ee) {
            showLog(ee.getLocalizedMessage());
        }
    }

    /**
     * 토스트를 출력한다
     *
     * @param cxt
     * @param id
     */
    public static void showToastMsg(Context cxt, int id) {
        try {
            // id must be a string resource. An unknown id throws Resources.NotFoundException,
            // which is caught below.
            Toast toast = Toast.makeText(cxt, id, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();

        } catch (Exception ee) {
            showLog(ee.getLocalizedMessage());
        }
    }

    /**
     * 예외가 발생할때 이함수를 사용해서 토스트 띄우기
     *
     * 예외가 발생하면 Log.e("err", ) 로 로그를 출력 내용은
     * -------- EXCEPTION OCCUR -------- 이 찍힌다
     *
     * 그리고 파라매터 에서 msgView 는 true이면 앱 이름과 오류 메시지가 토스트 메사지로 출력된다.
     *
     * @param cxt 컨택스트
     * @param e 발생한 예외
     * @param msgView    true = view msg   false = not view
     */
    public static void showErrorMsg(Context cxt, Exception e, boolean msgView) {
        try {
            Log.e("err", "-------- EXCEPTION OCCUR --------");
            // The stack trace goes to standard error, separate from the "err" line above.
            e.printStackTrace();
            // Shows only the app name and err_msg_01, never the exception text.
            if (msgView) {
                String msg = new StringBuilder("[")
                        .append(cxt.getText(R.string.app_name).toString())
                        .append("]\n")
                        .append(cxt.getText(R.string.err_msg_01).toString())
                        .toString();
                Toast toast = Toast.makeText(cxt,msg, Toast.LENGTH_LONG);
                toast.show();
            }

        } catch (Exception ee) {
            showLog(ee.getLocalizedMessage());
        }
    }

    /**
     * 예외가 발생할때 이함수를 사용해서 토스트 띄우기
     *
     * 예외가 발생하면 Log.e("err", ) 로 로그를 출력 내용은
     * -------- EXCEPTION OCCUR -------- 이 찍힌다
     * 항상 앱 이름과 오류 메시지가 토스트 메사지로 출력된다.
     *@param cxt 컨택스트
     */
    public static void showErrorMsg(Context cxt, Exception e) {
        showErrorMsg(cxt, e, true);
    }

    /**
     * Log.e("err", msg) 로그를 출력한다.
     *
     * @param msg
     *            출력할 내용
     */
    public static void showLog(String msg){
        try {
            // getLocalizedMessage may return null, and Log.e rejects a null message. The empty
            // catch drops that case silently.
            Log.e("err", msg);
        } catch (Exception ee) {}
    }

    /**
     * 알림 창을 띄운다.
     *
     * @param ctx
     * @param msg
     */
    public static void showAlertMsg(Context ctx, CharSequence msg) {
        // ctx must be an Activity context for the dialog to show. The Close button only dismisses
        // it.
        AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
        alert.setTitle("Alert");
        alert.setMessage(msg);
        alert.setNeutralButton("Close", new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface d, int s) {
            }
        });
        alert.show();
    }

}
