/*
 * Robolectric tests of the private-letter screens, run against the server through AppDriver.
 * Letters are posted straight to the server with send(). letters() opens the app logged in and
 * walks from the drawer to the conversation list, and conversation() goes on into the reply
 * screen. Each test then works the reply box and checks what the server stored through
 * letter/myletterwithsender. letters() requires the newest letter in the list to be "乙的第二封", so
 * every test sends that letter last.
 */
package com.zalrato.village.android;

import static com.zalrato.village.android.BlogJobsTest.drawerReady;
import static com.zalrato.village.android.BlogJobsTest.pullDown;
import static com.zalrato.village.android.BlogJobsTest.row;
import static com.zalrato.village.android.BlogJobsTest.rows;
import static com.zalrato.village.android.BlogJobsTest.text;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalrato.village.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LetterJobsTest {

	static void send(String from, String to, String message) {
		// The sender goes in as its token under "_token" and the receiver as its id, which
		// AppDriver.id derives from the token.
		AppDriver.post("letter/send", "_token", from, "receiverId", AppDriver.id(to), "message", message, "mainId", "0");
	}

	/** Main → drawer 我的私信 → a tap on the first conversation. */
	static MyMessageActivity letters(String me, String[] rowNames) {
		MainActivity main = AppDriver.launchLoggedIn(me);
		drawerReady(main, AppDriver.id(me));
		main.findViewById(R.id.mysixin_villager).performClick();
		MyMessageActivity letters = AppDriver.next(main, MyMessageActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) letters.findViewById(R.id.ptr_list3);
		// Waits until the list holds exactly as many rows as there are expected names, so the name
		// check below sees a fully loaded list.
		AppDriver.waitFor("my letters", () -> rows(list) == rowNames.length);
		for (int i = 0; i < rowNames.length; i++)
			assertEquals(rowNames[i], text(row(list, i), R.id.name_myletters));
		// Only the first row's preview is checked, so the caller's latest letter must be "乙的第二封".
		assertEquals("乙的第二封", text(row(list, 0), R.id.contents_myletters));
		// Clicking the first row starts MyLetterRelayActivity, which callers pick up with
		// AppDriver.next.
		list.getRefreshableView().performItemClick(row(list, 0), 1, 0);
		return letters;
	}

	static View conversation(String me, String[] rowNames) {
		return AppDriver.next(letters(me, rowNames), MyLetterRelayActivity.class).findViewById(R.id.container);
	}

	@Test
	public void j31_myLettersOnePerCorrespondentThenReply() {
		String me = AppDriver.register(AppDriver.newMobile(), "村长甲");
		String b = AppDriver.register(AppDriver.newMobile(), "村民乙");
		String c = AppDriver.register(AppDriver.newMobile(), "村民丙");
		send(b, me, "乙的第一封");
		send(c, me, "丙的信");
		send(b, me, "乙的第二封");
		MyMessageActivity letters = letters(me, new String[] {"村民乙", "村民丙"});
		View talk;
		// Inside the lock, the reply screen's first load and the manual pull both start before
		// either gets an answer, so the two loads overlap.
		synchronized (AppDriver.SERVER) { // holds the server's answers back: pulled before the first one
			talk = AppDriver.next(letters, MyLetterRelayActivity.class).findViewById(R.id.container);
			pullDown((PullToRefreshListView) talk.findViewById(R.id.ptr_list));
		}
		PullToRefreshListView list = (PullToRefreshListView) talk.findViewById(R.id.ptr_list);
		// With b's two letters, the overlapping loads must settle on exactly 2 rows with no
		// refresh still running, so no row is duplicated.
		AppDriver.waitFor("the conversation", () -> rows(list) == 2 && !list.isRefreshing());
		// The conversation screen must not have created a file named "demo" under the app's
		// external files directory "demo".
		assertFalse(new File(talk.getContext().getExternalFilesDir("demo"), "demo").exists());
		((TextView) talk.findViewById(R.id.et_sendmessage)).setText("收到了");
		talk.findViewById(R.id.btn_send).performClick();
		AppDriver.waitFor("the reply shown", () -> rows(list) == 3);
		// A successful send empties the input box.
		assertEquals("", text(talk, R.id.et_sendmessage));
		// The server lists the conversation newest first, so index 0 must be the reply, sent from
		// me to b.
		JsonArray withB = AppDriver.post("letter/myletterwithsender", "_token", me, "senderId", AppDriver.id(b)).getAsJsonArray("data");
		assertEquals(3, withB.size());
		JsonObject reply = withB.get(0).getAsJsonObject();
		assertEquals("收到了", reply.get("message").getAsString());
		assertEquals(AppDriver.id(me), reply.get("senderId").getAsString());
		assertEquals(AppDriver.id(b), reply.get("receiverId").getAsString());
		// The reply must not touch the conversation with c, which still holds its single letter.
		assertEquals(1, AppDriver.post("letter/myletterwithsender", "_token", me, "senderId", AppDriver.id(c)).getAsJsonArray("data").size());
	}

	@Test
	public void j31_aReplyRestartsPaging() {
		String me = AppDriver.register(AppDriver.newMobile(), "村长甲");
		String b = AppDriver.register(AppDriver.newMobile(), "村民乙");
		// Ten letters plus "乙的第二封" make 11, enough for more than two pages of 5.
		for (int i = 1; i <= 10; i++)
			send(b, me, "信" + i);
		send(b, me, "乙的第二封");
		View talk = conversation(me, new String[] {"村民乙"});
		PullToRefreshListView list = (PullToRefreshListView) talk.findViewById(R.id.ptr_list);
		// The first page holds 5 rows, and one pull-down brings in a second page for 10 in all.
		AppDriver.waitFor("page 1", () -> rows(list) == 5);
		pullDown(list);
		AppDriver.waitFor("page 2", () -> rows(list) == 10);
		((TextView) talk.findViewById(R.id.et_sendmessage)).setText("收到了");
		talk.findViewById(R.id.btn_send).performClick();
		// After the reply, the list drops back to the first 5 rows instead of keeping 10, and a
		// pull loads page 2 again.
		AppDriver.waitFor("page 1 again", () -> rows(list) == 5);
		pullDown(list);
		AppDriver.waitFor("page 2 again", () -> rows(list) == 10);
	}

	@Test
	public void j31_emptyReplyIsRefused() {
		String me = AppDriver.register(AppDriver.newMobile(), "村长甲");
		String b = AppDriver.register(AppDriver.newMobile(), "村民乙");
		send(b, me, "乙的第二封");
		View talk = conversation(me, new String[] {"村民乙"});
		PullToRefreshListView list = (PullToRefreshListView) talk.findViewById(R.id.ptr_list);
		AppDriver.waitFor("the conversation", () -> rows(list) == 1);
		// The send button is clicked with the box still empty.
		talk.findViewById(R.id.btn_send).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// Pending work is allowed to run so that any request the click started would reach the
		// server before the count is checked.
		AppDriver.settle();
		assertEquals(1, AppDriver.post("letter/myletterwithsender", "_token", me, "senderId", AppDriver.id(b)).getAsJsonArray("data").size());
	}
}
