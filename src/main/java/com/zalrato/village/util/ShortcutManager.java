/*
 * Creates a launcher shortcut by broadcasting the install-shortcut intent, and checks for an
 * existing one by querying the launcher favorites provider for a row titled with the app's label.
 * Both use the label from getAppName, so a shortcut made here matches the title the check looks
 * for.
 */
package com.zalrato.village.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

/**
 * Home-screen shortcut of the app, made once on first launch.
 */
public class ShortcutManager {

	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	private static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/**
	 * Asks the launcher's favorites for a shortcut with the app's name.
	 */
	public static boolean isExistShortCut(Context context) {
		boolean isExist = false;
		// When no provider answers to this authority, query returns null and the method reports
		// that no shortcut exists.
		Uri uri = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");
		Cursor c = context.getContentResolver().query(uri, new String[] { "title" }, "title=?",
				new String[] { getAppName(context) }, null);
		if (c != null) {
			isExist = c.getCount() > 0;
			c.close();
		}
		return isExist;
	}

	public static void createShortcut(Context context) {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		// The component is the calling context's own class, so this must be called from the
		// activity the shortcut should open.
		launch.setComponent(new ComponentName(context, context.getClass()));

		Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getAppName(context));
		// false asks the launcher not to add a second shortcut with the same name.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, context.getApplicationInfo().icon));
		context.sendBroadcast(shortcut);
	}
}
