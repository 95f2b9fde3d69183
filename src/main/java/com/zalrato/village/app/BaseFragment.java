package com.zalrato.village.app;

import android.support.v4.app.Fragment;
import android.view.WindowManager;

import com.zalrato.village.android.dialog.MyWaitingProgressBar;

/**
 * Base for the support fragments: the same waiting dialog and window dimming as BaseActivity,
 * shown on the hosting activity.
 */
public class BaseFragment extends Fragment implements MyWaitingProgressBar.IProgressBarCancelListener {

	private MyWaitingProgressBar mWaitingDlg;

	@Override
	public void onCancelProgressBar(MyWaitingProgressBar dialog) {
	}

	/**
	 * Any earlier dialog of this kind is dismissed first, so at most one is shown.
	 */
	protected void showWaitingDlg(int dlgId) {
		dismissWaitingDlg();

		mWaitingDlg = new MyWaitingProgressBar(getActivity(), dlgId);
		mWaitingDlg.setCancelable(true);
		mWaitingDlg.setProgressBarCancelListener(this);
		mWaitingDlg.show();
	}

	protected void dismissWaitingDlg() {
		if (null != mWaitingDlg && mWaitingDlg.isShowing()) {
			mWaitingDlg.dismiss();
			mWaitingDlg = null;
		}
	}

	/**
	 * Sets alpha for the hosting activity's window, from 0 (transparent) to 1 (opaque).
	 */
	protected void setBgAlpha(float f) {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = f;
		getActivity().getWindow().setAttributes(lp);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissWaitingDlg();
	}

}
