package com.zalrato.village;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrato.village.android.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Not a test: the start command of README (mvn -q test -Dtest=AppStart). It starts the launcher activity
 * against the stand-in server started in-process and prints the screen it lands on. The app's preferences
 * are kept in target/app-state between runs, as a phone keeps them between launches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		File state = new File(System.getProperty("village.state", "target/app-state"));
		File prefs = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs");
		copy(state, prefs);
		System.out.println("server: " + AppDriver.SERVER.baseUrl());
		Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppDriver.waitFor("the launcher to open a screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent next = shadowOf(screen).getNextStartedActivity();
		Activity landed = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		AppDriver.settle();
		System.out.println("screen: " + landed.getClass().getName());
		print(landed.getWindow().getDecorView());
		copy(prefs, state);
	}

	private static void print(View view) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}

	private static void copy(File from, File to) throws Exception {
		File[] files = from.listFiles();
		if (files == null)
			return;
		to.mkdirs();
		for (File f : files)
			Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
