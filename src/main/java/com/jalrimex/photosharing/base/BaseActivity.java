/*
 * Base screen for the app: it removes the title bar, offers short and long toasts, and manages two
 * kinds of progress dialog, each held in its own field. It also reports each resume and pause to
 * Umeng analytics. Subclasses must call super.onCreate before setting their content, because the
 * title feature has to be requested first.
 */
package com.jalrimex.photosharing.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.jalrimex.view.MyProgressDialog;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
    private ProgressDialog mProgressDialog;
    private MyProgressDialog myProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this must run
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected void showShortToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    protected void showLongToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }

    /**
     * The dialog is created only once. A second call before dismissal shows the held dialog again
     * with its first message, e.g. calling with "A" and then "B" still shows "A".
     */
    public void showMyProgress(Context context, String strMsg, boolean cancel) {
        if (myProgressDialog == null)
            myProgressDialog = new MyProgressDialog(this, strMsg, cancel);
        myProgressDialog.show();
    }

    /**
     * If the user cancels the dialog it is no longer showing, so the field is kept and the next
     * showMyProgress call reuses that dialog.
     */
    public void dismissMyProgress() {
        if (myProgressDialog != null && myProgressDialog.isShowing()) {
            myProgressDialog.dismiss();
            myProgressDialog = null;
        }
    }

    /**
     * 提示动画
     *
     * @param strMsg
     */
    protected void showProgress(Context context, String strMsg, boolean cancel) {
        // While a dialog is showing, new calls are ignored, even with a different message;
        // otherwise a new non-indeterminate dialog is shown, and cancel decides whether the back
        // key cancels it.
        if (mProgressDialog == null || !mProgressDialog.isShowing())
            mProgressDialog = ProgressDialog.show(context, "", strMsg, false, cancel);
    }

    /**
     * 隐藏动画
     */
    protected void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The onResume and onPause calls must come in pairs for Umeng to measure sessions, so
        // subclasses that override either must call super.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
