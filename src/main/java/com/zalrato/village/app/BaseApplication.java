package com.zalrato.village.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用单例
 * 
 */
public class BaseApplication extends Application {
	private List<Activity> mActivityList = new ArrayList<Activity>();

	/**
	 * Before BaseApplication.onCreate has run, the static instance is null.
	 */
	public static Context globalContext() {
		return getInstance().getApplicationContext();
	}
	public static BaseApplication getInstance() {
		return appInstance;
	}
	public static void setAppInstance(BaseApplication appInstance) {
		BaseApplication.appInstance = appInstance;
	}
	private static BaseApplication appInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		setAppInstance(this);
	}

	/**
	 * add an activity to the list.
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		// Null and duplicate activities are ignored.
		if (activity != null && !mActivityList.contains(activity)) {
			mActivityList.add(activity);
		}
	}

	/**
	 * finish the activity if it is in the list, then remove it from the list.
	 * 
	 * @param activity
	 * @return true if the activity was in the list
	 */
	public boolean removeActivity(Activity activity) {
		// finish() is called only if the activity is not already finishing.
		if (mActivityList.contains(activity)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
			mActivityList.remove(activity);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * finish all activity that saved in the list
	 */
	public void clearAllActivity() {
		// Every tracked activity is finished, then the list is emptied.
		for (int i = 0; i < mActivityList.size(); i++) {
			mActivityList.get(i).finish();
		}
		mActivityList.clear();
	}

}
