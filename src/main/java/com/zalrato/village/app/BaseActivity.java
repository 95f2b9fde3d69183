/*
 * Serves as a base activity that registers itself with the application's activity list and manages
 * two separate waiting dialogs: one with default text and one with caller text. It also runs a
 * small title bar made of views found in the content layout. Title, button text, icons and
 * background are kept in fields and reapplied by resetActionbar, so these setters work before or
 * after setContentView(int). The bar views are bound only by that overload of setContentView.
 */
package com.zalrato.village.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrato.village.android.R;
import com.zalrato.village.android.dialog.MyWaitingProgressBar;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseActivity extends Activity implements MyWaitingProgressBar.IProgressBarCancelListener {

	private MyWaitingProgressBar mWaitingDlg,mWaitingDlg_txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets BaseApplication.clearAllActivity finish this activity later.
		App.getInstance().addActivity(this);
	}

	/**
	 * Does nothing by default. Subclasses override it to react when the user cancels either
	 * dialog, and dialog.getDialogId() tells which one.
	 */
	@Override
	public void onCancelProgressBar(MyWaitingProgressBar dialog) {
	}

	protected void showWaitingDlg(int dlgId) {
		// Closing the previous dialog first keeps one default-text dialog tracked at a time.
		dismissWaitingDlg();

		mWaitingDlg = new MyWaitingProgressBar(this, dlgId);
		mWaitingDlg.setCancelable(true);
		mWaitingDlg.setProgressBarCancelListener(this);
		mWaitingDlg.show();

		
	}
	protected void showWaitingDlg_net(int dlgId,String txt) {
		dismissWaitingDlg_net();

		mWaitingDlg_txt = new MyWaitingProgressBar(this, dlgId,txt);
		mWaitingDlg_txt.setCancelable(true);
		mWaitingDlg_txt.setProgressBarCancelListener(this);
		mWaitingDlg_txt.show();
		
	}

	protected void dismissWaitingDlg() {
		// The field is cleared only if the dialog was showing. A dialog that is already hidden
		// stays referenced until the next show replaces it.
		if (null != mWaitingDlg && mWaitingDlg.isShowing()) {
			mWaitingDlg.dismiss();
			mWaitingDlg = null;
		}
	}
	protected void dismissWaitingDlg_net() {
		if (null != mWaitingDlg_txt && mWaitingDlg_txt.isShowing()) {
			mWaitingDlg_txt.dismiss();
			mWaitingDlg_txt = null;
		}
	}

	protected void setBgAlpha(float f) {
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// Window alpha runs from 0.0, fully transparent, to 1.0, opaque.
		lp.alpha = f;
		this.getWindow().setAttributes(lp);
	}

	protected String getCurrentDateTime() {
		// A new formatter is made on each call and uses the default locale and time zone. HH gives
		// the hour in 24-hour form.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(new Date());
	}

	protected String getCurrentDate() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(new Date());
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Sends the left view to onLeftClick and the right view to onRightClick. The title
			// view also gets this listener but falls to default, so clicking it does nothing.
			switch (v.getId()) {
			case R.dimen.activity_vertical_margin:
				onLeftClick(v);
				break;
			case R.dimen.activity_horizontal_margin:
				onRightClick(v);
				break;
			default:
				break;
			}
		}
	};
	private boolean isResume = false;
	/**
	 * 0 means no icon, and setBackgroundResource(0) removes any background.
	 */
	private int rLeft = 0, rRight = 0;
	private CharSequence sLeft = "", sRight = "", sTitle;
	private TextView v_right, v_left;
	private int titleBg = 0;
	private ProgressBar v_progress;
	private TextView v_title;

	private void initActionbar() {

		// find returns null when the layout lacks a view, so each view is null-checked before use.
		v_left = (TextView) find(R.dimen.activity_vertical_margin);
		v_title = (TextView) find(R.dimen.frag_dail_choose_item_padding);
		v_right = (TextView) find(R.dimen.activity_horizontal_margin);
		v_progress = (ProgressBar) find(R.dimen.frag_dail_choose_item_textSize);

		if (v_left != null)
			v_left.setOnClickListener(clickListener);
		if (v_right != null)
			v_right.setOnClickListener(clickListener);
		if (v_title != null) {
			v_title.setOnClickListener(clickListener);
		}
		resetActionbar();
	}

	public <T extends View> T find(int id) {
		// Unchecked cast: a view of the wrong type throws ClassCastException where the caller
		// assigns it.
		return (T) findViewById(id);
	}

	public View getLeft() {
		return v_left;
	}

	public TextView getRight() {
		return v_right;
	}

	public void hidePbar() {
		// Switches the progress bar and the right button. It needs both views to be present in the
		// layout.
		v_progress.setVisibility(View.GONE);
		v_right.setVisibility(View.VISIBLE);
	}

	public void hideTitle() {
		v_title.setVisibility(View.GONE);
	}

	public boolean isResume() {
		return isResume;
	}

	protected void onDestroy() {
		super.onDestroy();
		dismissWaitingDlg();
	}

	public void onLeftClick(View v) {

	}

	protected void onPause() {
		super.onPause();
		// isResume is true only between onResume and onPause.
		this.isResume = false;
	}

	protected void onResume() {
		super.onResume();
		this.isResume = true;
	}

	public void onRightClick(View v) {

	}

	protected void resetActionbar() {
		if (v_title != null) {
			v_title.setText(sTitle);
		}
		if (v_left != null) {
			v_left.setBackgroundResource(rLeft);
			v_left.setText(sLeft);
		}
		if (v_right != null) {
			v_right.setBackgroundResource(rRight);
			v_right.setText(sRight);
		}
		// A titleBg of 0 keeps the layout's own title background, while 0 for the left or right
		// icon clears it.
		if (titleBg != 0 && v_title != null) {
			v_title.setBackgroundResource(titleBg);
		}

	}

	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Binds the bar after the layout is inflated, then applies any values set earlier.
		initActionbar();

	}

	public void setLeft(int iconRes) {
		this.rLeft = iconRes;
		resetActionbar();
	}

	public void setLeft(CharSequence name) {
		this.sLeft = name;
		resetActionbar();
	}

	public void setRight(int iconRes) {
		this.rRight = iconRes;
		resetActionbar();
	}

	public void setRight(CharSequence name) {
		this.sRight = name;
		resetActionbar();
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// The title is stored so that resetActionbar can apply it to the custom title view as
		// well.
		this.sTitle = title;
		resetActionbar();
	}
	public void setTitleBackground(int bg) {
		this.titleBg = bg;
		resetActionbar();
	}

	public void showPbar() {
		v_progress.setVisibility(View.VISIBLE);
		v_right.setVisibility(View.GONE);
	}

	public void showTitle() {
		v_title.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
