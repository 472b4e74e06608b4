/*
 * Shows a themed dialog holding one message line from a fixed layout, and dismisses itself
 * whenever its window loses focus.
 */
package com.jalrimex.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.jalrimex.photosharing.R;

public class MyProgressDialog extends Dialog {

	private TextView messagetv;
	public MyProgressDialog(Context context,String message,Boolean cancelable) {
		// Without an explicit theme, the custom progress dialog style is applied.
		this(context, R.style.CustomProgressDialog,message,cancelable);
	}
	public MyProgressDialog(Context context, int theme,String message,Boolean cancelable) {
		super(context, theme);
		setContentView(R.layout.myprogressdialog);
		messagetv=(TextView) this.findViewById(R.id.progress_msg);
		messagetv.setText(message);
		// cancelable is unboxed here, so a null value throws.
		setCancelable(cancelable);
		
	}
	
	public void onWindowFocusChanged(boolean hasFocus){
		
		// Any loss of window focus closes the dialog, not only a user cancel.
		if (!hasFocus) {
			dismiss();
		}
		
	}

}
