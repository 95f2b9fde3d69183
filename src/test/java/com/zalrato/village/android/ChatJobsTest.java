/*
 * Robolectric tests drive the chat-bar screens through taps, touches and broadcasts, and check
 * both what the screen shows and what the server holds. Each test registers two fresh accounts in
 * meAndLi, seeds messages straight through AppDriver.post, then opens ChatActivity from the main
 * screen with openChat, which waits for the list's adapter before returning. The helpers read the
 * pull-to-refresh list: rows gets its inner ListView, count leaves out header and footer items,
 * row and at find a message by its text, and pull fakes a downward drag. AppDriver.waitFor or
 * AppDriver.settle runs after each action and before the assertions that depend on it.
 */
package com.zalrato.village.android;

import static org.junit.Assert.*;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalrato.village.AppDriver;
import com.zalrato.village.bean.ChatBarInfoData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	/**
	 * Posts to the given path with the caller's token and the bar owner's id as headerId, and
	 * returns the response's data array; the tests use message/last for a bar's messages and
	 * message/essence for its marked ones.
	 */
	private static JsonArray messages(String token, String owner, String path) {
		return AppDriver.post(path, "_token", token, "headerId", owner).getAsJsonArray("data");
	}

	/**
	 * The list sits inside a PullToRefreshListView, and getRefreshableView gives the plain
	 * ListView whose adapter and children the assertions read.
	 */
	private static ListView rows(ChatActivity chat) {
		return ((PullToRefreshListView) chat.findViewById(R.id.listview)).getRefreshableView();
	}

	/** The row showing this text (the list is laid out on the screen). */
	private static TextView row(ListView list, String text) {
		// Only rows laid out as children are searched, not every adapter item, so pending layout
		// and loads are settled first.
		AppDriver.settle();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView tv = (TextView) list.getChildAt(i).findViewById(R.id.tv_chatcontent);
			// A prefix match is used because a marked row gets 【收藏】 appended to its text, as j36
			// checks.
			if (tv != null && tv.getText().toString().startsWith(text))
				return tv;
		}
		// fail throws, so the null return is never reached.
		fail("no row " + text);
		return null;
	}

	/** A finger drags the list down from its top and lets go. */
	static void pull(View v) {
		// All events share one down time and event time. The finger goes down at y 20, moves in
		// 20-pixel steps from 40 to 620 (30 moves) and lifts at 620, a 600-pixel pull that the
		// tests expect to start a refresh.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
		for (int y = 40; y <= 620; y += 20)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 620, 0));
	}

	private static ChatActivity openChat(String token) {
		// Logs the account in, taps the chat entry on the main screen and takes the activity that
		// tap started; the wait makes sure the first load has set an adapter before callers read
		// rows.
		MainActivity main = AppDriver.launchLoggedIn(token);
		main.findViewById(R.id.linearlayout_chat_mainn).performClick();
		ChatActivity chat = AppDriver.next(main, ChatActivity.class);
		AppDriver.waitFor("the bar's messages", () -> rows(chat).getAdapter() != null);
		return chat;
	}

	private static int count(ListView list) {
		// Counts messages only: with one header, ten messages and one footer, getCount is 12 and
		// the result is 10.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** My bar (王村长) and 李四, who writes there. */
	String me, li, myId;

	@Before
	public void meAndLi() {
		// Each test gets two fresh accounts on new mobile numbers; the tokens are kept, and myId,
		// the first account's id, is passed as the bar owner throughout.
		me = AppDriver.register(AppDriver.newMobile(), "王村长");
		li = AppDriver.register(AppDriver.newMobile(), "李四");
		myId = AppDriver.id(me);
	}

	@Test
	public void j35_chatInMyBar_sendAndPullForMore() {
		// Eleven messages are seeded so that the first page, which shows ten, leaves one behind
		// for the pull.
		for (int i = 1; i <= 11; i++)
			AppDriver.post("message/send", "_token", li, "ownerId", myId, "content", "消息" + i);
		ChatActivity chat = openChat(me);
		ListView list = rows(chat);
		assertEquals(10, count(list));
		// The adapter object is kept so the later wait can tell a reload, which installs a
		// different adapter, from the list already shown.
		Object first = list.getAdapter();

		((EditText) chat.findViewById(R.id.editEmojicon)).setText("今晚开会");
		chat.findViewById(R.id.btn_send).performClick();
		// The toast marks the end of the send, and only after it is the server's latest message
		// read.
		AppDriver.waitFor("the send", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// Index 0 of message/last must be the message just typed, and its villager id must be the
		// bar owner's.
		JsonObject sent = messages(me, myId, "message/last").get(0).getAsJsonObject();
		assertEquals("今晚开会", sent.get("content").getAsString());
		assertEquals(myId, sent.getAsJsonObject("villager").get("id").getAsString());
		// the reload 2 s later shows it last
		AppDriver.waitFor("the reload", () -> list.getAdapter() != first
				&& "今晚开会".equals(((ChatBarInfoData) list.getItemAtPosition(list.getHeaderViewsCount() + count(list) - 1)).getContent()));

		// The drag goes to the PullToRefreshListView itself, not to its inner list, and the wait
		// expects all 12 messages: the 11 seeded ones and the one sent.
		pull(chat.findViewById(R.id.listview));
		AppDriver.waitFor("the pull", () -> count(list) == 12);
	}

	@Test
	public void j35_backFromASecondBar_sendAndReloadStayInTheFirst() {
		ChatActivity chat = openChat(me);
		// A second ChatActivity is built for the other account's bar, with the extras vid and
		// left_or_right, while the first stays open.
		Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("vid", AppDriver.id(li)).putExtra("left_or_right", 3)).setup();
		AppDriver.settle();

		((EditText) chat.findViewById(R.id.editEmojicon)).setText("回到我的茶吧");
		// Sending from the first screen must still post to my bar: exactly one message arrives
		// there, and the first screen's list reloads to that one row.
		chat.findViewById(R.id.btn_send).performClick();
		AppDriver.waitFor("the send", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, messages(me, myId, "message/last").size());
		AppDriver.waitFor("the reload", () -> count(rows(chat)) == 1);
	}

	private static int at(ListView list, String content) {
		// Positions include header items, and the instanceof check skips them; the first row whose
		// content equals the text exactly is returned.
		for (int p = 0; p < list.getCount(); p++)
			if (list.getItemAtPosition(p) instanceof ChatBarInfoData && ((ChatBarInfoData) list.getItemAtPosition(p)).getContent().equals(content))
				return p;
		throw new AssertionError("no row " + content);
	}

	/** Draws the row {@code drawn} just after the list asked for the type of the row {@code asked}: true when on the left. */
	private static boolean drawnLeft(ListView list, String asked, String drawn) {
		// The result of the type query is thrown away. The call is made only so that whatever the
		// adapter keeps from it is in place when the other row is drawn.
		list.getAdapter().getItemViewType(at(list, asked));
		// The row is drawn with a null convertView, so a fresh row is built. If the user head is
		// the first child of its parent, the row is laid out on the left.
		View head = list.getAdapter().getView(at(list, drawn), null, list).findViewById(R.id.iv_userhead);
		return ((ViewGroup) head.getParent()).indexOfChild(head) == 0;
	}

	@Test
	public void j35_j37_myMessageIsDrawnOnTheRight_whicheverRowWasAskedBefore() {
		// One message comes from each account and both are marked as essence, so the same pair can
		// be checked in the chat list and again in the essence list.
		AppDriver.post("message/send", "_token", li, "ownerId", myId, "content", "他说");
		AppDriver.post("message/send", "_token", me, "ownerId", myId, "content", "我说");
		for (com.google.gson.JsonElement m : messages(me, myId, "message/last"))
			AppDriver.post("message/setessence", "_token", me, "id", m.getAsJsonObject().get("id").getAsString(), "state", "1");
		ChatActivity chat = openChat(me);
		// My own message must be drawn on the right even right after the other account's row had
		// its type asked for.
		assertFalse(drawnLeft(rows(chat), "他说", "我说"));

		// The title bar's right control opens the settings screen, and from there the essence list
		// is opened and checked the same way.
		chat.findViewById(R.id.t_right).performClick();
		ChatBarSetActivity set = AppDriver.next(chat, ChatBarSetActivity.class);
		set.findViewById(R.id.linearlayout_jinghua_activity_set_voice).performClick();
		ChatEssenceActivity ess = AppDriver.next(set, ChatEssenceActivity.class);
		ListView list = ((PullToRefreshListView) ess.findViewById(R.id.ptr_list)).getRefreshableView();
		AppDriver.waitFor("the essence list", () -> list.getAdapter() != null);
		assertFalse(drawnLeft(list, "他说", "我说"));
	}

	@Test
	public void j35_emptyTextSendsNothing() {
		ChatActivity chat = openChat(me);
		// Clearing the toast record means that a null latest toast below proves the empty send
		// showed no toast at all.
		ShadowToast.reset();
		chat.findViewById(R.id.btn_send).performClick();
		AppDriver.settle();
		assertNull(ShadowToast.getTextOfLatestToast());
		// Nothing reaches the server either.
		assertEquals(0, messages(me, AppDriver.id(me), "message/last").size());
	}

	/** A view of the popup window now showing. */
	private static View popup(int id) {
		// Searches every window view the window manager holds, popup windows included, and returns
		// the first shown view with the id.
		for (View v : WindowManagerGlobal.getInstance().getWindowViews())
			if (v.findViewById(id) != null && v.findViewById(id).isShown())
				return v.findViewById(id);
		fail("no popup");
		return null;
	}

	@Test
	public void j36_markEssenceOrCopy() {
		// Both messages come from the other account. The first is marked through the long-press
		// popup and the second is copied, and the essence count must stay at one after the copy.
		AppDriver.post("message/send", "_token", li, "ownerId", myId, "content", "明天修路");
		AppDriver.post("message/send", "_token", li, "ownerId", myId, "content", "谁有锄头");
		ChatActivity chat = openChat(me);

		// A long press on the row opens the popup whose actions are tapped next.
		row(rows(chat), "明天修路").performLongClick();
		popup(R.id.textView1_setjinghua).performClick();
		AppDriver.waitFor("the essence mark", () -> "已设置为收藏".equals(ShadowToast.getTextOfLatestToast()));
		JsonArray essence = messages(me, myId, "message/essence");
		assertEquals(1, essence.size());
		assertEquals("明天修路", essence.get(0).getAsJsonObject().get("content").getAsString());
		// The row is looked up again after the mark, because its text now ends with the marker.
		assertTrue(row(rows(chat), "明天修路").getText().toString().endsWith("【收藏】"));

		row(rows(chat), "谁有锄头").performLongClick();
		popup(R.id.textView_copy).performClick();
		// The copy goes to the system clipboard, and the clipboard's first item must hold the
		// message text alone.
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("谁有锄头", cm.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(1, messages(me, myId, "message/essence").size());
	}

	@Test
	public void j37_soundBoxKeptAndObeyed_essenceListUnset() {
		// 普通 is sent in the middle, so entries 0 and 2 of message/last are the two 精华 messages
		// whichever end the list starts from.
		for (String c : new String[] { "精华一", "普通", "精华二" })
			AppDriver.post("message/send", "_token", li, "ownerId", myId, "content", c);
		JsonArray all = messages(me, myId, "message/last");
		AppDriver.post("message/setessence", "_token", me, "id", all.get(0).getAsJsonObject().get("id").getAsString(), "state", "1");
		AppDriver.post("message/setessence", "_token", me, "id", all.get(2).getAsJsonObject().get("id").getAsString(), "state", "1");
		AtomicInteger tones = new AtomicInteger();
		// Every media source gets a 100 ms duration with no preparation delay, and each
		// MediaPlayer created bumps tones, so one tone counts as one player.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> tones.incrementAndGet());
		ChatActivity chat = openChat(me);
		// A push of type 3 naming the other account is broadcast the way the push library delivers
		// a received message. With the sound box unchecked it creates exactly one player.
		Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "{\"type\":\"3\",\"object\":\"" + AppDriver.id(li) + "\"}");
		chat.sendBroadcast(push);
		AppDriver.settle();
		assertEquals(1, tones.get());

		// The box starts unchecked. After it is clicked, reopening the settings shows it still
		// checked, and the same push then creates no new player, so tones stays at 1.
		chat.findViewById(R.id.t_right).performClick();
		ChatBarSetActivity set = AppDriver.next(chat, ChatBarSetActivity.class);
		CheckBox box = (CheckBox) set.findViewById(R.id.cb_set_voice_activity_set_voice);
		assertFalse(box.isChecked());
		box.performClick();
		chat.findViewById(R.id.t_right).performClick();
		assertTrue(((CheckBox) AppDriver.next(chat, ChatBarSetActivity.class).findViewById(R.id.cb_set_voice_activity_set_voice)).isChecked());
		chat.sendBroadcast(push);
		AppDriver.settle();
		assertEquals(1, tones.get());

		// The first settings screen is used again to open the essence list, which holds the two
		// marked messages.
		set.findViewById(R.id.linearlayout_jinghua_activity_set_voice).performClick();
		ChatEssenceActivity ess = AppDriver.next(set, ChatEssenceActivity.class);
		ListView list = ((PullToRefreshListView) ess.findViewById(R.id.ptr_list)).getRefreshableView();
		AppDriver.waitFor("the essence list", () -> list.getAdapter() != null);
		assertEquals(2, count(list));
		// A long press on an essence row unsets it. The toast appears at once, the server list
		// drops to 精华一 alone, and after settling the list shows one row.
		row(list, "精华二").performLongClick();
		assertEquals("设置为普通发言", ShadowToast.getTextOfLatestToast());
		AppDriver.waitFor("the unset", () -> messages(me, myId, "message/essence").size() == 1);
		assertEquals("精华一", messages(me, myId, "message/essence").get(0).getAsJsonObject().get("content").getAsString());
		AppDriver.settle();
		assertEquals(1, count(list));
	}
}
