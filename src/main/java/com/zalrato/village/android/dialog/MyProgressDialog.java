/*
 * Shows a progress dialog that swallows the search key and tells an optional listener about the
 * back key. The listener runs before the default handling, which still takes place.
 */
package com.zalrato.village.android.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

public class MyProgressDialog extends ProgressDialog{
	
	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public MyProgressDialog(Context context) {
		super(context);
	}

	public void setDownloadDialogListener(IDownloadDialogListener listener) {
		this.mListener = listener;
	}
	private IDownloadDialogListener mListener;
	
	public interface IDownloadDialogListener {
		public void onKeyBack();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stays true only on the search key, so that key is reported as handled and goes no
		// further.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// the search key is consumed
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The callback fires before the superclass handles the key.
			if (mListener != null)
				mListener.onKeyBack();
			
			ret = super.onKeyDown(keyCode, event);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

}
