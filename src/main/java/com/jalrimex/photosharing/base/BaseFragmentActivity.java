/*
 * FragmentActivity base that removes the title bar, offers short and long toasts, and manages two
 * progress dialog kinds held in fields. Subclasses must call super.onCreate before setting their
 * content, because the title feature has to be requested first.
 */
package com.jalrimex.photosharing.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.Toast;

import com.jalrimex.view.MyProgressDialog;

public class BaseFragmentActivity extends FragmentActivity {
    /**
     * Each activity holds its own dialog of each kind. While its dialog shows, showProgress does
     * nothing, and showMyProgress shows the held one again.
     */
    private ProgressDialog mProgressDialog;
    private MyProgressDialog myProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    protected void showShortToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    protected void showLongToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }
    /**
     * The dialog is built with the given context, and that context is used only when no dialog is
     * held yet.
     */
    protected void showMyProgress(Context context, String strMsg, boolean cancel) {
        if (myProgressDialog == null)
        	myProgressDialog = new MyProgressDialog(context, strMsg, cancel);
        myProgressDialog.show();
    }
    /**
     * A dialog the user cancelled is no longer showing, so it is kept and reused by the next
     * showMyProgress call.
     */
    protected void dismissMyProgress() {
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
    protected void showProgress(String strMsg, boolean cancel) {
        // The dialog always uses this activity as its context; cancel decides whether the back key
        // cancels it.
        if (mProgressDialog == null || !mProgressDialog.isShowing())
            mProgressDialog = ProgressDialog.show(this, "", strMsg, false, cancel);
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
}
