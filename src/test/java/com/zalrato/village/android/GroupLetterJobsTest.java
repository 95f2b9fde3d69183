/*
 * Robolectric tests drive the group-letter screen, with its received and sent tabs, and the
 * announcement screen, checking the rows shown against what the server returns. Letters and
 * announcements are seeded through AppDriver.post, and each screen is opened from the main screen
 * once its drawer shows the profile. Rows are read through the list's wrapped adapter and each one
 * is drawn afresh, so assertions see every item in adapter order whether or not it is laid out.
 * Some checks reuse the paging helpers of BlogJobsTest to pull lists up and down.
 */
package com.zalrato.village.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalrato.village.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** Jobs J32-J34: group letters received and sent, village announcements. */
@RunWith(RobolectricTestRunner.class)
public class GroupLetterJobsTest {

	static String villager(String name) {
		// A new account on a fresh mobile number; the returned token identifies it in later posts.
		return AppDriver.register(AppDriver.newMobile(), name);
	}

	/**
	 * Collects one string field from each element of the data array at the path, in the order the
	 * server returns them.
	 */
	static List<String> messages(String token, String path, String field) {
		List<String> r = new ArrayList<String>();
		for (JsonElement e : AppDriver.post(path, "_token", token).getAsJsonArray("data"))
			r.add(e.getAsJsonObject().get(field).getAsString());
		return r;
	}

	/** The rows of a pull-to-refresh list (header left out), as its adapter draws them. */
	static List<View> rows(ListView lv) {
		// Unwrapping the HeaderViewListAdapter leaves out header and footer items. Each row view
		// is built with a null convertView, so it is a detached copy and not a child of the list.
		Adapter a = lv.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
		List<View> r = new ArrayList<View>();
		for (int i = 0; a != null && i < a.getCount(); i++)
			r.add(a.getView(i, null, lv));
		return r;
	}

	/** Every text a view shows, joined. */
	static String allText(View v) {
		// A TextView, buttons and edit boxes included, gives its own text without looking further;
		// groups join their children's text depth first with no separator.
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			sb.append(allText(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	static List<String> texts(ListView lv, int id) {
		List<String> r = new ArrayList<String>();
		for (View row : rows(lv))
			r.add(((TextView) row.findViewById(id)).getText().toString());
		return r;
	}

	static ListView tab(QunsixinActivity q, int i) {
		// A pager fragment is looked up by the tag FragmentPagerAdapter gives it, built from the
		// pager's id and the page index. Index 0 is the received tab and 1 the sent tab.
		Fragment f = q.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager_qunsixin + ":" + i);
		return ((PullToRefreshListView) f.getView().findViewById(R.id.listview_qunsixin_fragment1)).getRefreshableView();
	}

	/** The main screen, once its drawer has my profile. */
	static MainActivity main(String token) {
		MainActivity main = AppDriver.launchLoggedIn(token);
		TextView name = main.findViewById(R.id.name_drawer);
		// Waiting for the drawer name means the profile has loaded before the caller taps
		// anything.
		AppDriver.waitFor("the drawer", () -> name.getText().length() > 0);
		return main;
	}

	static QunsixinActivity openGroupLetters(String token) {
		MainActivity main = main(token);
		main.findViewById(R.id.qunsinxi_villager).performClick();
		return AppDriver.next(main, QunsixinActivity.class);
	}

	static void tapRow(ListView lv, int index) {
		// The position is index + 1 to step over the list's header, and the id is the data index.
		lv.performItemClick(rows(lv).get(index), index + 1, index);
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void j32_receivedGroupLetters_readDeleteReloadOnPushAndVisitSender() {
		String me = villager("甲村长");
		String meId = AppDriver.id(me);
		String b = villager("乙");
		// The sender's village name is set so the reader screen can show it.
		AppDriver.post("villager/modify", "_token", b, "villageName", "乙村");
		String c = villager("丙");
		AppDriver.post("pushletter", "_token", b, "receiverId", meId, "message", "乙的群信");
		AppDriver.post("pushletter", "_token", c, "receiverId", meId, "message", "丙的群信");

		QunsixinActivity q = openGroupLetters(me);
		ListView lv = tab(q, 0);
		AppDriver.waitFor("received letters", () -> rows(lv).size() == 2);
		// Newest first: 丙's later letter comes before 乙's.
		assertEquals(List.of("丙的群信", "乙的群信"), texts(lv, R.id.content_qunsixin));

		// another villager writes; the push reloads the list
		AppDriver.post("pushletter", "_token", c, "receiverId", meId, "message", "丙的第二封");
		// A push of type 1 naming me, broadcast the way the push library would deliver it, makes
		// the received tab reload. The list is then read from the tab anew.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_MESSAGE, "{\"type\":\"1\",\"object\":\"" + meId + "\"}"));
		AppDriver.waitFor("the reload", () -> rows(tab(q, 0)).size() == 3);
		ListView lv2 = tab(q, 0);

		// tapping the third row opens the letter shown there (乙's) and marks it read
		tapRow(lv2, 2);
		// The rows are now 丙's second letter, 丙's first and 乙's, so the tap at index 2 must start
		// the reader for 乙's letter.
		AppDriver.waitFor("the letter", () -> shadowOf(q).peekNextStartedActivity() != null);
		QunsixinReadered r = AppDriver.next(q, QunsixinReadered.class);
		assertEquals("乙的群信", allText(r.findViewById(R.id.textview1)));
		assertEquals("乙村", allText(r.findViewById(R.id.villager_name_qunsinxi_reader)));
		// Reading marks the letter on the sender's side too: its status in 乙's sent list becomes
		// "1", and the row's read marker, drawn afresh, shows 已阅.
		assertEquals(List.of("1"), messages(b, "pushletter/mysend", "status"));
		assertEquals("已阅", allText(rows(lv2).get(2).findViewById(R.id.readerd_qunsixin)));

		// long press the first row and confirm: that letter is gone for me
		lv2.getOnItemLongClickListener().onItemLongClick(lv2, rows(lv2).get(0), 1, 0);
		// The listener is called directly with position 1 and id 0 for the first data row. It
		// first toasts 长按, and the confirm dialog then deletes 丙's newest letter, leaving the two
		// older ones.
		assertEquals("长按", ShadowToast.getTextOfLatestToast());
		dialog().findViewById(R.id.sure_dialog_creat_sure).performClick();
		AppDriver.waitFor("the delete", () -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of("丙的群信", "乙的群信"), messages(me, "pushletter/myreceived", "message"));
		assertEquals(List.of("丙的群信", "乙的群信"), texts(lv2, R.id.content_qunsixin));

		// J42: the sender's head opens his village
		rows(lv2).get(0).findViewById(R.id.icog_qunsixin).performClick();
		// Tapping a row's head opens MainNextActivity with the sender's id as vid.
		assertEquals(AppDriver.id(c), AppDriver.next(q, MainNextActivity.class).getIntent().getStringExtra("vid"));
	}

	@Test
	public void j33_sentGroupLetters_showResendAndDelete() throws Exception {
		String me = villager("甲村长");
		String b = villager("乙");
		String c = villager("丙");
		String bId = AppDriver.id(b), cId = AppDriver.id(c);
		AppDriver.post("pushletter", "_token", me, "receiverId", bId, "message", "第一封");
		// The two sends are a few milliseconds apart, and the sent list then shows the later group
		// letter first.
		Thread.sleep(5);
		// One letter can go to several villagers at once when the receiver ids are joined with a
		// comma.
		AppDriver.post("pushletter", "_token", me, "receiverId", bId + "," + cId, "message", "第二封");

		QunsixinActivity q = openGroupLetters(me);
		ListView lv = tab(q, 1);
		AppDriver.waitFor("sent letters", () -> rows(lv).size() == 2);
		// Each row shows its recipient count and the recipients' names, each name followed by a
		// comma.
		assertEquals(List.of("2位收件人：", "1位收件人："), texts(lv, R.id.reciever_num_item_qunsixin2));
		assertEquals(List.of("丙,乙,", "乙,"), texts(lv, R.id.name_item_qunsixin2));

		// the second row is the single letter to 乙
		tapRow(lv, 1);
		QunsixinReadered r = AppDriver.next(q, QunsixinReadered.class);
		assertEquals("第一封", allText(r.findViewById(R.id.textview1)));

		// 再发一次 on the group of two: same villagers get the new text
		rows(lv).get(0).findViewById(R.id.once_agin_item_qunsixin2).performClick();
		((EditText) dialog().findViewById(R.id.dialog_newname)).setText("再说一遍");
		dialog().findViewById(R.id.dialog_submit).performClick();
		// the list reloads beside the send, not after it: keep the looper still until the send is in
		for (long end = System.currentTimeMillis() + 15000; !messages(b, "pushletter/myreceived", "message").contains("再说一遍");)
			assertTrue("the send reaches the server", System.currentTimeMillis() < end);
		// The toast confirms the send, and both recipients of the group now have the new text as
		// their newest letter.
		AppDriver.waitFor("the resend", () -> "已发送！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("再说一遍", messages(b, "pushletter/myreceived", "message").get(0));
		assertEquals(List.of("再说一遍", "第二封"), messages(c, "pushletter/myreceived", "message"));
		// The sent list reloads to three rows: the resend, the group letter and the single letter.
		AppDriver.waitFor("the reload", () -> rows(lv).size() == 3);

		// long press the group of two and confirm: both letters are gone from my sent list
		lv.getOnItemLongClickListener().onItemLongClick(lv, rows(lv).get(1), 2, 1);
		// Row index 1 (position 2) is now the original group of two. Deleting it removes one sent
		// entry per recipient, so the five entries (two resends, two of 第二封 and one 第一封) drop to
		// three.
		assertEquals("确定要删除这条群私信吗?",
				allText(dialog().findViewById(R.id.text_dialog_creat_sure)));
		dialog().findViewById(R.id.sure_dialog_creat_sure).performClick();
		AppDriver.waitFor("the delete", () -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of("再说一遍", "再说一遍", "第一封"), messages(me, "pushletter/mysend", "message"));
		assertEquals(List.of("再说一遍", "第一封"), texts(lv, R.id.content_item_qunsixin2));
	}

	@Test
	public void j33_resendWithoutText_isRefused() {
		String me = villager("甲村长");
		String b = villager("乙");
		AppDriver.post("pushletter", "_token", me, "receiverId", AppDriver.id(b), "message", "第一封");
		QunsixinActivity q = openGroupLetters(me);
		ListView lv = tab(q, 1);
		AppDriver.waitFor("sent letters", () -> rows(lv).size() == 1);
		rows(lv).get(0).findViewById(R.id.once_agin_item_qunsixin2).performClick();
		// Submitting the resend dialog with no text is refused by a toast, and 乙 still has only
		// the first letter.
		dialog().findViewById(R.id.dialog_submit).performClick();
		assertEquals("请您输入消息内容.", ShadowToast.getTextOfLatestToast());
		AppDriver.settle();
		assertEquals(1, messages(b, "pushletter/myreceived", "message").size());
	}

	@Test
	public void j32_j33_pagingAfterTheLastPageAndKeepingThePlace() throws Exception {
		String me = villager("甲村长");
		String b = villager("乙");
		String meId = AppDriver.id(me), bId = AppDriver.id(b);
		// Eleven letters each way, so each tab holds a full page of 10 and a second page of 1.
		for (int i = 1; i <= 11; i++) {
			AppDriver.post("pushletter", "_token", b, "receiverId", meId, "message", "收" + i);
			AppDriver.post("pushletter", "_token", me, "receiverId", bId, "message", "发" + i);
			Thread.sleep(5);
		}
		QunsixinActivity q = openGroupLetters(me);
		ListView received = tab(q, 0), sent = tab(q, 1);
		// The pull-to-refresh view is two parents up from the inner list.
		PullToRefreshListView ptr = (PullToRefreshListView) received.getParent().getParent();
		AppDriver.waitFor("received page 1", () -> rows(received).size() == 10);
		BlogJobsTest.pullUp(ptr);
		AppDriver.waitFor("the last page", () -> rows(received).size() == 11);
		// Pulling down reloads page 1, and the next pull up must fetch page 2 again. A push reload
		// goes back to page 1 in the same way.
		BlogJobsTest.pullDown(ptr);
		AppDriver.waitFor("page 1 again", () -> rows(received).size() == 10);
		BlogJobsTest.pullUp(ptr);
		AppDriver.waitFor("page 2 again", () -> rows(received).size() == 11);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_MESSAGE, "{\"type\":\"1\",\"object\":\"" + meId + "\"}"));
		AppDriver.waitFor("page 1 on the push", () -> rows(received).size() == 10);
		BlogJobsTest.pullUp(ptr);
		AppDriver.waitFor("page 2 after the push", () -> rows(received).size() == 11);

		AppDriver.waitFor("sent page 1", () -> rows(sent).size() == 10);
		BlogJobsTest.pullUp((PullToRefreshListView) sent.getParent().getParent());
		AppDriver.waitFor("sent page 2", () -> rows(sent).size() == 11);
		AppDriver.settle();
		// Loading page 2 of the sent tab keeps the scroll place instead of jumping back to the
		// top, so the first visible position is past 0.
		assertTrue(sent.getFirstVisiblePosition() > 0);
	}

	static GongGaoActivity openAnnouncements(String token) {
		MainActivity main = main(token);
		main.findViewById(R.id.villager_gonggao).performClick();
		return AppDriver.next(main, GongGaoActivity.class);
	}

	@Test
	public void j34_readAndPostAnnouncements() {
		String me = villager("甲村长");
		String meId = AppDriver.id(me);
		// Type "3" infos owned and targeted by me are the announcements, and two exist before the
		// screen opens.
		AppDriver.post("info/save", "_token", me, "type", "3", "ownerId", meId, "targetId", meId, "content", "修路通知");
		AppDriver.post("info/save", "_token", me, "type", "3", "ownerId", meId, "targetId", meId, "content", "开会通知");
		GongGaoActivity g = openAnnouncements(me);
		ListView lv = ((PullToRefreshListView) g.findViewById(R.id.ptr_list)).getRefreshableView();
		AppDriver.waitFor("announcements", () -> rows(lv).size() == 2);

		((EditText) g.findViewById(R.id.et_sendmessage)).setText("明天停水");
		g.findViewById(R.id.btn_send).performClick();
		AppDriver.waitFor("the new announcement", () -> rows(lv).size() == 3);
		// The server lists them newest first, and the new one is the top row.
		assertEquals(List.of("明天停水", "开会通知", "修路通知"), messages(me, "info?type=3", "content"));
		assertEquals("明天停水", texts(lv, R.id.tv_name).get(0));
	}

	@Test
	public void j34_postAfterPagingOn_replacesTheListAndPagesOnFromTwo() {
		String me = villager("甲村长");
		String meId = AppDriver.id(me);
		// Eleven announcements fill page 1 with 10 and page 2 with 1.
		for (int i = 1; i <= 11; i++)
			AppDriver.post("info/save", "_token", me, "type", "3", "ownerId", meId, "targetId", meId, "content", "通知" + i);
		GongGaoActivity g = openAnnouncements(me);
		PullToRefreshListView ptr = (PullToRefreshListView) g.findViewById(R.id.ptr_list);
		AppDriver.waitFor("page 1", () -> rows(ptr.getRefreshableView()).size() == 10);
		BlogJobsTest.pullUp(ptr);
		AppDriver.waitFor("page 2", () -> BlogJobsTest.rows(ptr) == 11);
		((EditText) g.findViewById(R.id.et_sendmessage)).setText("明天停水");
		g.findViewById(R.id.btn_send).performClick();
		// After the post, page 1 is loaded again with the new announcement on top and 10 rows. The
		// next pull up must bring page 2, for 12 rows in all.
		AppDriver.waitFor("page 1 again", () -> "明天停水".equals(BlogJobsTest.text(BlogJobsTest.row(ptr, 0), R.id.tv_name)));
		assertEquals(10, BlogJobsTest.rows(ptr));
		BlogJobsTest.pullUp(ptr);
		AppDriver.waitFor("page 2 again", () -> BlogJobsTest.rows(ptr) == 12);
	}

	@Test
	public void j34_emptyAnnouncement_isRefused() {
		String me = villager("甲村长");
		GongGaoActivity g = openAnnouncements(me);
		AppDriver.settle();
		g.findViewById(R.id.btn_send).performClick();
		// An empty announcement is refused with a toast, and nothing is saved.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(0, AppDriver.post("info", "_token", me, "type", "3").getAsJsonArray("data").size());
	}
}
