/*
 * Drives the account screens end to end under Robolectric, talking to a server through AppDriver:
 * launch, the intro pager, login, two-step registration, the disclaimer, the update prompt and
 * logout. The helpers chain together. launch follows whatever screen the splash starts, openLogin
 * clears the token and steps past the intro when it appears, and login fills the form and then
 * waits until App holds the user for that mobile. Most tests check both what the screen shows and
 * what the server holds, read back with direct posts.
 */
package com.zalrato.village.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalrato.village.AppDriver;
import com.zalrato.village.app.App;
import com.zalrato.village.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/** Starts the launcher on a fresh install (no session) and returns the screen it opens. */
	static Activity launch() {
		// setup() takes the splash screen through create, start and resume, but its next screen is
		// not necessarily started by then, so the test polls until a start intent is recorded
		// before reading it.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppDriver.waitFor("the launcher to move on", () -> shadowOf(splash).peekNextStartedActivity() != null);
		String cls = shadowOf(splash).peekNextStartedActivity().getComponent().getClassName();
		// Maps the started class name to a type by suffix: WhatsnewActivity gives the intro,
		// LoginActivity the login screen, and anything else is taken as the main screen;
		// AppDriver.next then opens that activity from the splash.
		Class<? extends Activity> expected = cls.endsWith("WhatsnewActivity") ? WhatsnewActivity.class
				: cls.endsWith("LoginActivity") ? LoginActivity.class : MainActivity.class;
		return AppDriver.next(splash, expected);
	}

	/** No session: launcher → (intro on a first start) → login screen. */
	static LoginActivity openLogin() {
		// Clearing the token first means the launcher finds no session, so it cannot go straight
		// to the main screen.
		App.setToken("");
		Activity intro = launch();
		// When the intro is not due, the launcher opens login directly and no pager steps are
		// needed.
		if (intro instanceof LoginActivity)
			return (LoginActivity) intro;
		ViewPager pages = (ViewPager) intro.findViewById(R.id.whatsnew_viewpager);
		// Jumping to the last index without animation replaces swiping through every page; settle
		// flushes pending work before the start button is clicked.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1, false); // swiped through the pages
		AppDriver.settle();
		intro.findViewById(R.id.startBtn).performClick();
		return AppDriver.next(intro, LoginActivity.class);
	}

	/** Logs in on the login screen and returns the main screen it opens. */
	static MainActivity login(String mobile, String pwd) {
		LoginActivity login = openLogin();
		((EditText) login.findViewById(R.id.et_account)).setText(mobile);
		((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
		login.findViewById(R.id.btn_login).performClick();
		// The main screen only starts after the server answers the login, so the test waits for a
		// started intent instead of checking at once.
		AppDriver.waitFor("login", () -> shadowOf(login).peekNextStartedActivity() != null);
		MainActivity main = AppDriver.next(login, MainActivity.class);
		// App's user is filled in after the main screen opens; matching the mobile makes sure the
		// data belongs to this login and not to an earlier user.
		AppDriver.waitFor("the user info", () -> App.getInstance().getUser_2() != null
				&& mobile.equals(App.getInstance().getUser_2().mobile));
		return main;
	}

	/**
	 * Reads the token copy kept in the "info" preferences under "_token", a second store besides
	 * SPUtil's "token" key, so tests can check that both stores agree.
	 */
	static String infoToken() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE).getString("_token", null);
	}

	@Test
	public void j1_savedTokenResumes_rejectedTokenGoesToIntroThenLogin() {
		String mobile = AppDriver.newMobile();
		// register returns the new villager's token, and launchLoggedIn starts the app with that
		// session already stored.
		MainActivity main = AppDriver.launchLoggedIn(AppDriver.register(mobile, "张三"));
		AppDriver.waitFor("the user info", () -> mobile.equals(App.getInstance().getUser_2().mobile));
		assertFalse(main.isFinishing());
		assertNull(App.getApplicationDirectory()); // no external storage here, so no app folder

		// The server refuses this token. The first launch with it shows the intro, and a second
		// launch with the same token goes to login, so the intro appears only on the first start.
		AppDriver.loggedIn("rejected-token");
		assertTrue(launch() instanceof WhatsnewActivity);
		AppDriver.loggedIn("rejected-token");
		assertTrue(launch() instanceof LoginActivity);
	}

	@Test
	public void j2_loginWithMobileAndPassword_wrongPasswordShowsServerMessage() {
		String mobile = AppDriver.newMobile();
		// The account is created directly on the server, so only the login screen itself is
		// exercised.
		AppDriver.post("villager/registe", "mobile", mobile, "password", "pw123", "name", "李四", "villageName", "李家村");
		LoginActivity login = openLogin();
		((EditText) login.findViewById(R.id.et_account)).setText(mobile);
		((EditText) login.findViewById(R.id.et_pwd)).setText("wrong");
		login.findViewById(R.id.btn_login).performClick();
		// The server's refusal is shown as a toast, and no screen is started.
		AppDriver.waitFor("the failure toast", () -> ShadowToast.showedToast("登录失败，手机号或密码错误"));
		assertNull(shadowOf(login).peekNextStartedActivity());

		MainActivity main = login(mobile, "pw123");
		String token = App.getToken();
		// After a good login the same token must be held by App, by SPUtil under "token" and by
		// the "info" preferences; checktoken then returns result 0 for it.
		assertEquals(token, SPUtil.getInstance().getString("token", ""));
		assertEquals(token, infoToken());
		assertEquals(0, AppDriver.post("villager/checktoken", "_token", token).get("result").getAsInt());
		// The main screen's title shows the village name given at registration.
		AppDriver.waitFor("the village name", () -> "李家村".equals(((TextView) main.findViewById(R.id.t_name)).getText().toString()));
	}

	@Test
	public void j3_registerVillager_backToLoginWithPhoneAndPasswordFilled() {
		String mobile = AppDriver.newMobile();
		LoginActivity login = openLogin();
		((EditText) login.findViewById(R.id.et_account)).setText(mobile);
		// The mobile typed on login carries into registration, whose first screen, titled 注册, asks
		// for the password twice.
		login.findViewById(R.id.tv_reg).performClick();
		RegesterActivitymore pwdScreen = AppDriver.next(login, RegesterActivitymore.class);
		assertEquals("注册", ((TextView) pwdScreen.findViewById(R.id.title_findPwd)).getText().toString());
		((EditText) pwdScreen.findViewById(R.id.pwd_findpwd)).setText("pw456");
		((EditText) pwdScreen.findViewById(R.id.repwd_findpwd)).setText("pw456");
		pwdScreen.findViewById(R.id.sure_findpwd).performClick();
		RegEndActivity end = AppDriver.next(pwdScreen, RegEndActivity.class);
		// fill takes, in order: name, village, job, city, introduction and company.
		fill(end, "王五", "王家村", "木匠", "杭州", "手艺人", "木器厂");
		((CheckBox) end.findViewById(R.id.reg_agree)).setChecked(true);
		end.findViewById(R.id.wancheng_zhuce).performClick();
		AppDriver.waitFor("registration", () -> shadowOf(end).peekNextStartedActivity() != null);
		// On success a toast is shown and login reopens with the mobile and password already
		// filled in.
		assertTrue(ShadowToast.showedToast("恭喜你注册成功！"));

		LoginActivity back = AppDriver.next(end, LoginActivity.class);
		assertEquals(mobile, ((EditText) back.findViewById(R.id.et_account)).getText().toString());
		assertEquals("pw456", ((EditText) back.findViewById(R.id.et_pwd)).getText().toString());
		// Logging in directly with the new password and reading the villager back confirms that
		// the form fields reached the server.
		String token = AppDriver.post("villager/login", "mobile", mobile, "password", "pw456").get("data").getAsString();
		JsonObject me = AppDriver.post("villager/get", "_token", token, "id", "").getAsJsonObject("data");
		assertEquals("王五", me.get("name").getAsString());
		assertEquals("王家村", me.get("villageName").getAsString());
		assertEquals("木器厂", me.get("company").getAsString());
	}

	@Test
	public void j3_checksDisclaimerBoxAndMissingFields() {
		String mobile = AppDriver.newMobile();
		LoginActivity login = openLogin();
		((EditText) login.findViewById(R.id.et_account)).setText(mobile);
		login.findViewById(R.id.tv_reg).performClick();
		RegesterActivitymore pwdScreen = AppDriver.next(login, RegesterActivitymore.class);
		((EditText) pwdScreen.findViewById(R.id.pwd_findpwd)).setText("pw456");
		((EditText) pwdScreen.findViewById(R.id.repwd_findpwd)).setText("pw465");
		pwdScreen.findViewById(R.id.sure_findpwd).performClick();
		// Passwords that differ are refused with a toast, and no next screen is started.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pwdScreen).peekNextStartedActivity());
		((EditText) pwdScreen.findViewById(R.id.repwd_findpwd)).setText("pw456");
		pwdScreen.findViewById(R.id.sure_findpwd).performClick();
		RegEndActivity end = AppDriver.next(pwdScreen, RegEndActivity.class);
		// Company is left empty. The first click, with the box unchecked, is refused because of
		// the disclaimer; only after the box is checked does the missing-field check answer.
		fill(end, "王五", "王家村", "木匠", "杭州", "手艺人", "");
		end.findViewById(R.id.wancheng_zhuce).performClick();
		assertEquals("请您先同意我们的免责声明，谢谢合作.", ShadowToast.getTextOfLatestToast());
		((CheckBox) end.findViewById(R.id.reg_agree)).setChecked(true);
		end.findViewById(R.id.wancheng_zhuce).performClick();
		assertEquals("请您完善必填信息.", ShadowToast.getTextOfLatestToast());
		AppDriver.settle();
		// After settling, checkmobile still reports the mobile as unused (false), so neither
		// refused click registered anything.
		assertFalse(AppDriver.post("villager/checkmobile", "mobile", mobile).get("data").getAsBoolean());

		((EditText) end.findViewById(R.id.et_company)).setText("木器厂");
		end.findViewById(R.id.wancheng_zhuce).performClick();
		// Destroying the screen while the request is in flight checks that registration still
		// completes on the server and that the late answer reaches no live screen.
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(end); // gone before the answer
		AppDriver.waitFor("the registration", () -> AppDriver.post("villager/checkmobile", "mobile", mobile).get("data").getAsBoolean());
		AppDriver.settle();
	}

	@Test
	public void j4_disclaimerOpensFromRegistrationAndCloses() {
		LoginActivity login = openLogin();
		login.findViewById(R.id.tv_reg).performClick();
		RegesterActivitymore pwdScreen = AppDriver.next(login, RegesterActivitymore.class);
		// The passwords are left empty and the next screen still opens; the test only needs to
		// reach the disclaimer link.
		pwdScreen.findViewById(R.id.sure_findpwd).performClick();
		RegEndActivity end = AppDriver.next(pwdScreen, RegEndActivity.class);
		end.findViewById(R.id.reg_agree_content).performClick();
		MianZe mianze = AppDriver.next(end, MianZe.class);
		mianze.findViewById(R.id.i_kown).performClick();
		assertTrue(mianze.isFinishing());
	}

	@Test
	public void j6_updatePromptOnlyWhenServerVersionDiffers() {
		String token = AppDriver.register(AppDriver.newMobile(), "赵六");
		try {
			// These system properties set the version name and apk link the server reports. They
			// are cleared in finally so that later tests see the defaults.
			System.setProperty("village.server.versionName", "2.0");
			System.setProperty("village.server.apkUrl", "http://127.0.0.1/village.apk");
			MainActivity main = AppDriver.launchLoggedIn(token);
			AppDriver.waitFor("the update prompt", () -> latestPopup() != null && latestPopup().isShowing());
			PopupWindow prompt = latestPopup();
			ComponentName browser = new ComponentName(main, "org.example.Browser"); // not the stock one
			IntentFilter views = new IntentFilter(Intent.ACTION_VIEW);
			views.addCategory(Intent.CATEGORY_DEFAULT);
			views.addDataScheme("http");
			shadowOf(main.getPackageManager()).addActivityIfNotPresent(browser);
			shadowOf(main.getPackageManager()).addIntentFilterForActivity(browser, views);
			// A browser activity for http view intents is registered, and checkActivities(true)
			// makes any start that cannot be resolved throw, so the download link must really
			// resolve.
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
			prompt.getContentView().findViewById(R.id.btn_update).performClick();
			// The update button opens the apk link as the data of a view intent.
			assertEquals("http://127.0.0.1/village.apk", shadowOf(main).getNextStartedActivity().getDataString());
			prompt.getContentView().findViewById(R.id.btn_update_no).performClick();
			assertFalse(prompt.isShowing());

			System.setProperty("village.server.versionName", "1.0");
			AppDriver.launchLoggedIn(token);
			AppDriver.settle();
			// With 1.0 reported, the second launch creates no popup, so the latest popup is still
			// the one from the first launch.
			assertSame(prompt, latestPopup());
		} finally {
			System.clearProperty("village.server.versionName");
			System.clearProperty("village.server.apkUrl");
		}
	}

	@Test
	public void j7_logOutFromDrawer() {
		String mobile = AppDriver.newMobile();
		AppDriver.register(mobile, "孙七");
		MainActivity main = login(mobile, "secret1");
		// Logout must finish the main screen and empty the token in both App and SPUtil, so the
		// next launch lands on login.
		main.findViewById(R.id.t_right_iv).performClick();
		main.findViewById(R.id.tuichu_villager).performClick();
		assertTrue(main.isFinishing());
		assertEquals("", App.getToken());
		assertEquals("", SPUtil.getInstance().getString("token", null));
		assertTrue(launch() instanceof LoginActivity);
	}

	private static PopupWindow latestPopup() {
		// Robolectric records the most recently shown popup on the application's shadow; it is
		// null until one is shown.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void fill(RegEndActivity end, String name, String village, String job, String city, String intro, String company) {
		((EditText) end.findViewById(R.id.et_name)).setText(name);
		((EditText) end.findViewById(R.id.et_villageName)).setText(village);
		((EditText) end.findViewById(R.id.et_job)).setText(job);
		((EditText) end.findViewById(R.id.et_city)).setText(city);
		((EditText) end.findViewById(R.id.et_introduction)).setText(intro);
		((EditText) end.findViewById(R.id.et_company)).setText(company);
	}
}
