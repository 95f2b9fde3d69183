package com.zalrato.village;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrato.village.android.MainActivity;
import com.zalrato.village.android.SplashActivity;
import com.zalrato.village.app.App;
import com.zalrato.village.http.RequestManager;
import com.zalrato.village.util.MySharePreference;
import com.zalrato.village.util.SPUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubs.server.VillageServer;

/** Test support: the stand-in server in-process, the main looper driven until the app's answers are in. */
public final class AppDriver {

	public static final VillageServer SERVER = VillageServer.start(0);

	static {
		System.setProperty("village.baseUrl", SERVER.baseUrl());
	}

	private static final AtomicInteger MOBILE = new AtomicInteger((int) (System.nanoTime() % 1000000));

	private AppDriver() {
	}

	/** A mobile number no test has used yet. */
	public static String newMobile() {
		return String.format("139%08d", MOBILE.incrementAndGet());
	}

	/** Runs the main looper (and its clock) until the condition holds; fails after 15 s. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets the looper and the network settle for a while (when nothing visible is awaited). */
	public static void settle() {
		long end = System.currentTimeMillis() + 600;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Builds and shows the activity that {@code from} started last (the intent it sent). */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null)
			fail(from.getClass().getSimpleName() + " started nothing");
		if (!expected.getName().equals(intent.getComponent().getClassName()))
			fail("expected " + expected.getSimpleName() + " but got " + intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Starts the launcher with a saved session and returns the main screen it opens. */
	public static MainActivity launchLoggedIn(String token) {
		freshRequestQueue();
		loggedIn(token);
		// screens an earlier part of the test started are not the launcher's
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor("the launcher to open the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
		MainActivity main = next(splash, MainActivity.class);
		settle();
		return main;
	}

	/** Posts a form to the server (as another villager's phone would) and returns the parsed answer. */
	public static JsonObject post(String path, String... keyValues) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < keyValues.length; i += 2) {
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(SERVER.baseUrl() + path).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Registers a villager on the server and returns his login token. */
	public static String register(String mobile, String name) {
		post("villager/registe", "mobile", mobile, "name", name, "password", "secret1");
		return post("villager/login", "mobile", mobile, "password", "secret1").get("data").getAsString();
	}

	/** The villager's id, as the server has it. */
	public static String id(String token) {
		return post("villager/get", "_token", token).getAsJsonObject("data").get("id").getAsString();
	}

	/** The head takes the villager into his village: the head invites, the villager agrees, from their phones. */
	public static void join(String head, String villager) {
		post("villager/invite", "_token", head, "villagerId", id(villager));
		String invite = post("villager/inviteme", "_token", villager, "status", "0").getAsJsonArray("data").get(0)
				.getAsJsonObject().get("id").getAsString();
		post("villager/dealinvite", "_token", villager, "inviteid", invite, "status", "1");
	}

	/** Saves the token in every store that LoginActivity writes, as an earlier login would have. */
	public static void loggedIn(String token) {
		App.setToken(token);
		SPUtil.getInstance().putString("token", token);
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("_token", token);
		MySharePreference.writerSharePreference(RuntimeEnvironment.getApplication(), "info", info);
	}

	/**
	 * Drops the app's shared Volley queue (RequestManager keeps it in a static field, so it outlives a
	 * test). A request still in flight when a test ends never finishes (its delivery dies with that
	 * test's looper), and Volley then holds back every later request to the same URL behind it; or
	 * its answer arrives in the next test. The old queue's requests are cancelled, so none is delivered.
	 */
	public static void freshRequestQueue() {
		try {
			Field f = RequestManager.class.getDeclaredField("requestQueue");
			f.setAccessible(true);
			RequestQueue old = (RequestQueue) f.get(null);
			if (old != null) {
				old.cancelAll(new RequestQueue.RequestFilter() {
					public boolean apply(Request<?> request) {
						return true;
					}
				});
				old.stop();
			}
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
