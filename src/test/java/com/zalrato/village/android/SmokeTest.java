package com.zalrato.village.android;

import static org.junit.Assert.*;

import com.zalrato.village.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void resumesSession() {
		String token = AppDriver.register(AppDriver.newMobile(), "张三");
		AppDriver.loggedIn(token);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppDriver.waitFor("main", () -> org.robolectric.Shadows.shadowOf(splash).peekNextStartedActivity() != null);
		MainActivity main = AppDriver.next(splash, MainActivity.class);
		AppDriver.settle();
		assertNotNull(main);
	}
}
