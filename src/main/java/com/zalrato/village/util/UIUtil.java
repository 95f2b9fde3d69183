/*
 * Shows short toasts through the application-wide context returned by App.getInstance(), and maps
 * integer action codes to fixed name strings.
 */
package com.zalrato.village.util;

import android.widget.Toast;

import com.zalrato.village.app.App;

/**
 * UI界面通用方法封装
 */
public class UIUtil
{
	/**
	 * 显示一个Toast
	 * 
	 * @param info
	 *            待显示的内容
	 * @return 已显示的Toast
	 */
	public static Toast toast(String info)
	{
		// The application context is used, so callers need no Activity; the toast is shown at once
		// and returned so the caller can still act on it, for example cancel it.
		Toast toast = Toast.makeText(App.getInstance(), info,
				Toast.LENGTH_SHORT);
		toast.show();
		return toast;
	}
	
	/**
	 * 将动作编号转换为可读的名称
	 * 
	 * @param action
	 *            动作编号
	 * @return 动作名称，未知时为"UNKNOWN"
	 */
	public static String actionToString(int action) {
		// Starting from "UNKNOWN" means any code without a case, such as 0, 3 or 4, falls to the
		// default branch and returns this value.
		String name = "UNKNOWN";
		switch (action) {
		case 1:
			name = "ACTION_AUTHORIZING";
			break;
		case 2:
			name = "ACTION_GETTING_FRIEND_LIST";
			break;

		case 5:
			name = "ACTION_SENDING_DIRECT_MESSAGE";
			break;
		case 6:
			name = "ACTION_FOLLOWING_USER";
			break;
		case 7:
			name = "ACTION_TIMELINE";
			break;
		case 8:
			name = "ACTION_USER_INFOR";
			break;
		case 9:
			name = "ACTION_SHARE";
			break;
		default:
			break;
		}
		return name;
	}
}
