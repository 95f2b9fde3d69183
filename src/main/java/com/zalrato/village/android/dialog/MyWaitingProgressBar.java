/*
 * Shows a waiting dialog with no title and a transparent window, holding one line of text from the
 * progress_dialog layout. It carries an integer id so that a shared cancel listener can tell which
 * dialog was cancelled. Cancel callbacks arrive only after setProgressBarCancelListener has been
 * called.
 */
package com.zalrato.village.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.zalrato.village.android.R;
import com.zalrato.village.util.StringUtil;

public class MyWaitingProgressBar extends Dialog implements DialogInterface.OnCancelListener {
	
	public MyWaitingProgressBar(Context context) {
		super(context);
		mContext = context;
	}
	
	public MyWaitingProgressBar(Context context, int dlgId) {
		super(context);
		mDialogId = dlgId;
		// Default text used when no text is given.
		txt = "正在加载...";
		mContext = context;
	}
	
	public MyWaitingProgressBar(Context context, int dlgId, String text) {
		super(context);
		mDialogId = dlgId;
		txt = text;
		mContext = context;
	}
			
	/**
	 * Registers this dialog as its own cancel listener, so a cancel is passed to the listener
	 * together with this dialog. It also stops touches outside the dialog from cancelling it.
	 */
	public void setProgressBarCancelListener(IProgressBarCancelListener listener) {
		mListener = listener;
		setOnCancelListener(this);
		setCanceledOnTouchOutside(false);
	}
	
	public int getDialogId() {
		return mDialogId;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.progress_dialog);
		// A transparent background, so only the layout's own content is visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The text is read only here, when the dialog view is built, so txt must be set before the
		// dialog is first shown.
		TextView txt_dlg=(TextView)findViewById(R.id.progress_txt);
		txt_dlg.setText(txt);
		
		if(StringUtil.isEmpty(txt)){
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// With no listener set, a cancel just closes the dialog.
		if (mListener != null) {
			mListener.onCancelProgressBar(this);
		}
	}

	public interface IProgressBarCancelListener {
		public void onCancelProgressBar(MyWaitingProgressBar dialog);
	}
	
	private MyWaitingProgressBar.IProgressBarCancelListener mListener;
	/**
	 * Keeps this value when the one-argument constructor is used, meaning no id was given.
	 */
	private int mDialogId = Integer.MIN_VALUE;
	private Context mContext = null;
	String txt="";
}
