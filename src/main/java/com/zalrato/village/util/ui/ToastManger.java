/*
 * Shows toasts from either a literal string or a string resource id, always built with the
 * application context. The Activity overloads post the work to the UI thread with runOnUiThread,
 * so they can be called from background threads. The Context overloads show the toast on the
 * calling thread. Every method does nothing when its activity or context is null.
 */
package com.zalrato.village.util.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class ToastManger {

	/**
	 * 注释：在Activity的UI线程中执行Toast.
	 * 
	 * @param msg
	 *            待显示的内容
	 */
	public static void showToastInUiThread(final Activity activity, final String msg) {
		if (null != activity) {
			//UI thread
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// The toast is created inside the Runnable, so both creating and showing it
					// happen on the UI thread.
					Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT)
							.show();
				}
			});
		}
	}
	
	   /**
     * 注释：在Activity中执行.
     *  
     * @param stringId
     *            待显示的内容
     */
    public static void showToastInUiThread(final Activity activity, final int stringId) {
	    	if (null != activity) {
				//UI thread
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// The resource id is resolved only when the Runnable runs, so an unknown
						// id throws on the UI thread, not in the caller.
						Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getString(stringId), Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
	   }
    
   

	/**
	 * 注释：默认的Toast输出，显示时间为short
	 * 
	 * @param context
	 * @param msg
	 *            待显示的内容
	 */
	public static void showToastOfDefault(Context context, String msg) {
		if (null != context) {
			Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
     * 注释：默认的Toast输出，显示时间为short
     * 
     * @param context
     * @param stringId
     *            待显示的内容
     */
    public static void showToastOfDefault(Context context, int stringId) {
        if (null != context) {
            Toast.makeText(context.getApplicationContext(), context.getApplicationContext().getString(stringId), Toast.LENGTH_SHORT).show();
        }
    }
	
	
	/**
     * 注释：默认的Toast输出，显示时间为Toast.LENGTH_LONG;
     * 
     * @param context
     * @param stringId
     *            待显示的内容
     */
    public static void showToastOfDefaultLong(Context context, int stringId) {
    	  if (null != context) {
              // The only difference from the short string-id overload is the Toast.LENGTH_LONG
              // duration.
              Toast.makeText(context.getApplicationContext(), context.getApplicationContext().getString(stringId), Toast.LENGTH_LONG).show();
          }
    	}
}
