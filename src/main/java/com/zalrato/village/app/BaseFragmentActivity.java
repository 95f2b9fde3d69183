package com.zalrato.village.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.zalrato.village.android.dialog.MyWaitingProgressBar;

/**
 * Base for support fragment activities: registers with the application so clearAllActivity()
 * can finish it, and provides the waiting dialog and window dimming of BaseActivity.
 */
public class BaseFragmentActivity extends FragmentActivity implements MyWaitingProgressBar.IProgressBarCancelListener {

	private MyWaitingProgressBar mWaitingDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
	}

	@Override
	public void onCancelProgressBar(MyWaitingProgressBar dialog) {
	}

	protected void dismissWaitingDlg() {
		if (null != mWaitingDlg && mWaitingDlg.isShowing()) {
			mWaitingDlg.dismiss();
			mWaitingDlg = null;
		}
	}

	/**
	 * Sets alpha for the whole window, from 0 (transparent) to 1 (opaque).
	 */
	protected void setBgAlpha(float f) {
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = f;
		this.getWindow().setAttributes(lp);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissWaitingDlg();
	}

}
