package com.zalrato.village.android;

import static org.junit.Assert.*;

import com.zalrato.village.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void resumesSession() {
		MainActivity main = AppDriver.launchLoggedIn(AppDriver.register(AppDriver.newMobile(), "张三"));
		assertNotNull(main);
	}
}
