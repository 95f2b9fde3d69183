/*
 * Robolectric tests drive the village committee screen, whose tabs list help posts, praises and
 * complaints, and check both the rows shown and the state the server keeps. Infos are seeded
 * through info/save with the author's token and the owner's and target's ids, and read back with
 * infos and info; points reads a villager's score. A test opens the committee either for its own
 * village from the main screen or, as a visitor, through the neighbour list and the neighbour's
 * village screen. Tab lists are found by the class of their wrapped adapter rather than by id, and
 * page climbs from a list to the pager page that holds its input box and pull-to-refresh view.
 */
package com.zalrato.village.android;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalrato.village.AppDriver;
import com.zalrato.village.android.adapter.BiaoyangAdapter;
import com.zalrato.village.android.adapter.HuZhuAdapter;
import com.zalrato.village.android.adapter.TouSuAdapter;
import com.zalrato.village.android.dialog.MyWaitingProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommitteeJobsTest {

	private static int points(String token) {
		// Reads the points of the account the token belongs to from villager/get.
		return AppDriver.post("villager/get", "_token", token).getAsJsonObject("data").get("points").getAsInt();
	}

	/**
	 * Saves one info of the given type. Owner and target are tokens that are turned into ids here,
	 * so callers pass tokens everywhere.
	 */
	private static void info(String author, String owner, String target, String type, String content) {
		AppDriver.post("info/save", "_token", author, "ownerId", AppDriver.id(owner), "targetId", AppDriver.id(target), "type", type,
				"content", content);
	}

	private static JsonArray infos(String token, String owner, String type) {
		return AppDriver.post("info", "_token", token, "ownerId", AppDriver.id(owner), "type", type).getAsJsonArray("data");
	}

	/**
	 * Returns the first info of the type whose content matches exactly, or null when none does;
	 * the delete checks rely on that null.
	 */
	private static JsonObject info(String token, String owner, String type, String content) {
		for (com.google.gson.JsonElement i : infos(token, owner, type))
			if (i.getAsJsonObject().get("content").getAsString().equals(content))
				return i.getAsJsonObject();
		return null;
	}

	/** The list of the committee tab whose adapter is of this kind. */
	private static ListView tab(Activity committee, Class<?> adapter) {
		// A one-slot array lets the wait's lambda store the list it found. The wait ends only once
		// such a list exists and has at least one data row, so a tab that stays empty makes tab
		// fail.
		ListView[] found = new ListView[1];
		AppDriver.waitFor("the tab " + adapter.getSimpleName(), () -> (found[0] = find(committee.getWindow().getDecorView(), adapter)) != null
				&& rows(found[0]) > 0);
		return found[0];
	}

	private static ListView find(View v, Class<?> adapter) {
		// A list can match only if its adapter is a HeaderViewListAdapter whose wrapped adapter is
		// an instance of the class asked for.
		if (v instanceof ListView && ((ListView) v).getAdapter() instanceof HeaderViewListAdapter
				&& adapter.isInstance(((HeaderViewListAdapter) ((ListView) v).getAdapter()).getWrappedAdapter()))
			return (ListView) v;
		// Searches depth first in child order, and the first match wins.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = find(((ViewGroup) v).getChildAt(i), adapter);
				if (l != null)
					return l;
			}
		return null;
	}

	/** The tab page (the fragment's view) holding this list. */
	private static View page(View v) {
		// Climbs parents until the parent is a ViewPager, so the view must lie inside one.
		return v.getParent() instanceof ViewPager ? v : page((View) v.getParent());
	}

	private static int rows(ListView list) {
		// Counts from the adapter rather than from the laid-out children, leaving out header and
		// footer items.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The shown row whose text view {@code textId} reads {@code text}. */
	private static View row(ListView list, int textId, String text) {
		// Only laid-out children are searched, so pending work is settled first. Unlike the chat
		// tests the text must match exactly, and the whole row view is returned so its buttons can
		// be found.
		AppDriver.settle();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView tv = (TextView) list.getChildAt(i).findViewById(textId);
			if (tv != null && tv.getText().toString().equals(text))
				return list.getChildAt(i);
		}
		fail("no row " + text);
		return null;
	}

	private static void longPress(ListView list, View row) {
		// Calls the item long-click listener directly, passing the row's adapter position, which
		// counts headers, as both position and id.
		int p = list.getPositionForView(row);
		list.getOnItemLongClickListener().onItemLongClick(list, row, p, p);
	}

	private static VillageCommitteeActivity openMyCommittee(String me) {
		// Taps the main screen's entry for the committee of the logged-in account's own village.
		MainActivity main = AppDriver.launchLoggedIn(me);
		main.findViewById(R.id.linearlayout_find_mainn).performClick();
		return AppDriver.next(main, VillageCommitteeActivity.class);
	}

	/** Main → 邻村 → the neighbour's row → his village → 公社. */
	private static VillageCommitteeActivity openNeighbourCommittee(String me) {
		MainActivity main = AppDriver.launchLoggedIn(me);
		// The neighbour list must show exactly one village before its child at index 1 is clicked
		// with position and id 1. The neighbour's village screen then opens, and its tvf2 control
		// leads to that village's committee.
		main.findViewById(R.id.linearlayout_next_villager_mainn).performClick();
		NextVillagesActivity next = AppDriver.next(main, NextVillagesActivity.class);
		ListView villages = ((PullToRefreshListView) next.findViewById(R.id.ptr_list)).getRefreshableView();
		AppDriver.waitFor("my neighbours", () -> rows(villages) == 1);
		AppDriver.settle();
		villages.performItemClick(villages.getChildAt(1), 1, 1);
		MainNextActivity village = AppDriver.next(next, MainNextActivity.class);
		AppDriver.settle();
		village.findViewById(R.id.tvf2).performClick();
		return AppDriver.next(village, VillageCommitteeActivity.class);
	}

	/**
	 * Tokens filled by myVillage; the tests that do not call it declare locals with the same
	 * names.
	 */
	String me, zhang, zhao, li;

	/** My village: 张三, 赵六 and the head 李村长, who writes the infos about them. */
	private void myVillage() {
		me = AppDriver.register(AppDriver.newMobile(), "王村长");
		zhang = AppDriver.register(AppDriver.newMobile(), "张三");
		zhao = AppDriver.register(AppDriver.newMobile(), "赵六");
		li = AppDriver.register(AppDriver.newMobile(), "李村长");
		// AppDriver.join links each of the other three accounts to me.
		AppDriver.join(me, zhang);
		AppDriver.join(me, zhao);
		AppDriver.join(me, li);
	}

	@Test
	public void j38_complaintsAgreeRejectDelete() {
		myVillage();
		// Two complaints of type "1" are written by the fourth account, one about each of the
		// other villagers.
		info(li, me, zhang, "1", "乱倒垃圾");
		info(li, me, zhao, "1", "半夜放鞭炮");
		VillageCommitteeActivity committee = openMyCommittee(me);
		// tvf_2 opens the complaints tab, and tab waits until its list has rows.
		committee.findViewById(R.id.tvf_2).performClick();
		ListView list = tab(committee, TouSuAdapter.class);
		assertEquals(2, rows(list));

		// Agreeing stores status "1" and 5 points on the info, and gives the target 5 points; the
		// row's control then reads 已同意.
		row(list, R.id.content_tousu, "乱倒垃圾").findViewById(R.id.agree_tousu).performClick();
		AppDriver.waitFor("the agreement", () -> "1".equals(info(me, me, "1", "乱倒垃圾").get("status").getAsString()));
		assertEquals("5", info(me, me, "1", "乱倒垃圾").get("point").getAsString());
		assertEquals(5, points(zhang));
		assertEquals("已同意", ((TextView) row(list, R.id.content_tousu, "乱倒垃圾").findViewById(R.id.agree_tousu)).getText().toString());

		// In this tab six_biaoyang rejects: the status becomes "3", no points are given and the
		// agree control reads 已拒绝.
		row(list, R.id.content_tousu, "半夜放鞭炮").findViewById(R.id.six_biaoyang).performClick();
		AppDriver.waitFor("the rejection", () -> "3".equals(info(me, me, "1", "半夜放鞭炮").get("status").getAsString()));
		assertEquals(0, points(zhao));
		assertEquals("已拒绝", ((TextView) row(list, R.id.content_tousu, "半夜放鞭炮").findViewById(R.id.agree_tousu)).getText().toString());

		// The delete button removes the info on the server and its row from the list.
		row(list, R.id.content_tousu, "乱倒垃圾").findViewById(R.id.shanchu_tousu).performClick();
		AppDriver.waitFor("the delete", () -> "删除成功了".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(info(me, me, "1", "乱倒垃圾"));
		assertEquals(1, rows(list));

		// A long press opens a confirm dialog. Confirming deletes the last complaint, leaving none
		// on the server and no rows.
		longPress(list, row(list, R.id.content_tousu, "半夜放鞭炮"));
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sure_dialog_creat_sure).performClick();
		AppDriver.waitFor("the long-press delete", () -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, infos(me, me, "1").size());
		assertEquals(0, rows(list));
	}

	/** The tab's pull-to-refresh list, shown and settled, rows or not. */
	private static PullToRefreshListView shown(Activity committee, int tab, Class<?> adapter) {
		// Unlike tab, this does not wait for rows, so it works on tabs that stay empty; it returns
		// the pull-to-refresh view found on the list's page.
		committee.findViewById(tab).performClick();
		AppDriver.settle();
		return (PullToRefreshListView) page(find(committee.getWindow().getDecorView(), adapter)).findViewById(R.id.ptr_list);
	}

	@Test
	public void j38_j39_j40_refreshWithAnExpiredSession_endsItsSpinner() {
		// A fresh account with no infos, so every tab stays empty and only the refresh path runs.
		String me = AppDriver.register(AppDriver.newMobile(), "王村长");
		VillageCommitteeActivity committee = openMyCommittee(me);
		AppDriver.settle();
		// The app is switched to the token "expired" once the screen has loaded, so every later
		// refresh is made with it.
		AppDriver.loggedIn("expired");
		// Tab controls and adapter classes are paired by index: tvf_0 with HuZhuAdapter, tvf_2
		// with TouSuAdapter and tvf_1 with BiaoyangAdapter.
		int[] tabs = { R.id.tvf_0, R.id.tvf_2, R.id.tvf_1 };
		Class<?>[] adapters = { HuZhuAdapter.class, TouSuAdapter.class, BiaoyangAdapter.class };
		for (int i = 0; i < tabs.length; i++) {
			PullToRefreshListView list = shown(committee, tabs[i], adapters[i]);
			ChatJobsTest.pull(list);
			AppDriver.settle();
			// After a pull whose request is refused, the list's spinner must be off.
			assertFalse(list.isRefreshing());
		}
	}

	@Test
	public void j39_praisePointsWithdrawDelete() {
		myVillage();
		// Two praises of type "2", one for each villager.
		info(li, me, zhao, "2", "捡到钱包交公");
		info(li, me, zhang, "2", "帮忙修屋顶");
		VillageCommitteeActivity committee = openMyCommittee(me);
		// tvf_1 opens the praise tab.
		committee.findViewById(R.id.tvf_1).performClick();
		ListView list = tab(committee, BiaoyangAdapter.class);
		assertEquals(2, rows(list));

		// Each point control sets the row's praise: three_biaoyang gives 3, six_biaoyang changes
		// it to 6 and agree_tousu changes it to 9. The target's points follow each step (3, 6, 9),
		// and the info stores 9.
		row(list, R.id.content_tousu, "帮忙修屋顶").findViewById(R.id.three_biaoyang).performClick();
		assertEquals("您为您的村民加3分成功！", ShadowToast.getTextOfLatestToast());
		AppDriver.waitFor("3 points", () -> points(zhang) == 3);
		row(list, R.id.content_tousu, "帮忙修屋顶").findViewById(R.id.six_biaoyang).performClick();
		assertEquals("已改为加6分", ShadowToast.getTextOfLatestToast());
		AppDriver.waitFor("6 points", () -> points(zhang) == 6);
		row(list, R.id.content_tousu, "帮忙修屋顶").findViewById(R.id.agree_tousu).performClick();
		assertEquals("已改为加9分.", ShadowToast.getTextOfLatestToast());
		AppDriver.waitFor("9 points", () -> points(zhang) == 9);
		assertEquals("9", info(me, me, "2", "帮忙修屋顶").get("point").getAsString());
		// The other row gets its 6 points independently of the first.
		row(list, R.id.content_tousu, "捡到钱包交公").findViewById(R.id.six_biaoyang).performClick();
		assertEquals("您为您的村民加6分成功！", ShadowToast.getTextOfLatestToast());
		AppDriver.waitFor("6 points for the other", () -> points(zhao) == 6);

		// Tapping the 9-point control that is already set withdraws the praise: the target drops
		// back to 0 while the other villager keeps 6.
		row(list, R.id.content_tousu, "帮忙修屋顶").findViewById(R.id.agree_tousu).performClick();
		assertEquals("您已撤销表扬！", ShadowToast.getTextOfLatestToast());
		AppDriver.waitFor("the withdrawal", () -> points(zhang) == 0);
		assertEquals(6, points(zhao));

		row(list, R.id.content_tousu, "帮忙修屋顶").findViewById(R.id.shanchu_tousu).performClick();
		AppDriver.waitFor("the delete", () -> "表扬删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(info(me, me, "2", "帮忙修屋顶"));
		assertEquals(1, rows(list));
		// A fresh view of the one remaining row, drawn with a null convertView, shows its 6 box
		// checked. Clicking that checked box withdraws the 6 points, and a fresh draw then shows
		// it unchecked.
		assertTrue(box(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), R.id.six_biaoyang).isChecked());
		box(row(list, R.id.content_tousu, "捡到钱包交公"), R.id.six_biaoyang).performClick();
		AppDriver.waitFor("6 points withdrawn", () -> points(zhao) == 0);
		assertFalse(box(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), R.id.six_biaoyang).isChecked());

		// Cancelling the long-press dialog must leave no waiting dialog showing. The second long
		// press is confirmed and removes the last praise.
		longPress(list, row(list, R.id.content_tousu, "捡到钱包交公"));
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cancel_dialog_creat_sure).performClick();
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d instanceof MyWaitingProgressBar && d.isShowing());
		longPress(list, row(list, R.id.content_tousu, "捡到钱包交公"));
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sure_dialog_creat_sure).performClick();
		AppDriver.waitFor("the long-press delete", () -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, infos(me, me, "2").size());
		assertEquals(0, rows(list));
	}

	private static CheckBox box(View row, int id) {
		// Casts the control found in the row to a CheckBox; the point controls and the agree
		// control are checkable.
		return (CheckBox) row.findViewById(id);
	}

	private void agree(String type, String content, String point) {
		// Seeds an agreed info straight on the server, with status "1" and the given points,
		// looking it up by its content.
		AppDriver.post("info/agree", "_token", me, "id", info(me, me, type, content).get("id").getAsString(), "status", "1", "point", point);
	}

	@Test
	public void j38_agreedComplaint_markedOnItsOwnRowOnly() {
		myVillage();
		info(li, me, zhang, "1", "乱倒垃圾");
		// The first complaint is agreed before the screen opens, and the second is left open.
		agree("1", "乱倒垃圾", "5");
		info(li, me, zhao, "1", "半夜放鞭炮");
		VillageCommitteeActivity committee = openMyCommittee(me);
		committee.findViewById(R.id.tvf_2).performClick();
		ListView list = tab(committee, TouSuAdapter.class);
		// first is the adapter position of the first data row, past any headers.
		int first = list.getHeaderViewsCount();
		// Row first+1 is drawn, and its view is handed back as the convertView for row first. The
		// redrawn row must read 同意 with its reject control visible, so nothing from the earlier
		// row carries over. After the delete below, the agreed row is the one left at first and
		// shows checked.
		View recycled = list.getAdapter().getView(first, list.getAdapter().getView(first + 1, null, list), list);
		assertEquals("同意", box(recycled, R.id.agree_tousu).getText().toString());
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.six_biaoyang).getVisibility());

		row(list, R.id.content_tousu, "半夜放鞭炮").findViewById(R.id.shanchu_tousu).performClick();
		AppDriver.waitFor("the delete", () -> rows(list) == 1);
		assertTrue(box(list.getAdapter().getView(first, null, list), R.id.agree_tousu).isChecked());

		// With the session switched to "expired", the delete is refused with the re-login toast
		// and the row stays.
		AppDriver.loggedIn("expired");
		row(list, R.id.content_tousu, "乱倒垃圾").findViewById(R.id.shanchu_tousu).performClick();
		AppDriver.waitFor("the refusal", () -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, rows(list));
	}

	@Test
	public void j39_pulledDownRows_showOnlyTheirOwnPoints() {
		myVillage();
		// A 9-point praise exists before the tab opens. A second praise of 3 points is added
		// afterwards and loaded by pulling the page's pull-to-refresh view.
		info(li, me, zhang, "2", "帮忙修屋顶");
		agree("2", "帮忙修屋顶", "9");
		VillageCommitteeActivity committee = openMyCommittee(me);
		committee.findViewById(R.id.tvf_1).performClick();
		ListView list = tab(committee, BiaoyangAdapter.class);
		info(li, me, zhao, "2", "捡到钱包交公");
		agree("2", "捡到钱包交公", "3");
		ChatJobsTest.pull(page(list).findViewById(R.id.ptr_list));
		AppDriver.waitFor("the new row", () -> rows(list) == 2);
		// The new row must not show the 9-point control checked, since its own praise is 3 points.
		assertFalse(box(row(list, R.id.content_tousu, "捡到钱包交公"), R.id.agree_tousu).isChecked());
	}

	@Test
	public void j40_helpBoardPostAndWrite_s12_visitorGetsNoDelete() {
		// The second account's village is the one visited here, and join links me and the third
		// account to it.
		String me = AppDriver.register(AppDriver.newMobile(), "王村长");
		String li = AppDriver.register(AppDriver.newMobile(), "李村长");
		String zhang = AppDriver.register(AppDriver.newMobile(), "张三");
		AppDriver.join(li, me);
		AppDriver.join(li, zhang);
		// Two help posts of type "4", plus one complaint and one praise written by me, so that
		// every tab has a row to check from the visitor's side.
		info(li, li, li, "4", "求借梯子");
		info(zhang, li, zhang, "4", "谁去赶集");
		info(me, li, zhang, "1", "乱停车");
		info(me, li, zhang, "2", "扫雪");
		VillageCommitteeActivity committee = openNeighbourCommittee(me);
		ListView board = tab(committee, HuZhuAdapter.class);
		// Only the two help posts appear on the help board.
		assertEquals(2, rows(board));

		((EditText) page(board).findViewById(R.id.et_sendmessage)).setText("我有梯子");
		// Posting from the page's input adds a third row, and the server stores me as both author
		// and target.
		page(board).findViewById(R.id.btn_send).performClick();
		AppDriver.waitFor("the post", () -> rows(board) == 3);
		JsonObject post = info(li, li, "4", "我有梯子");
		assertEquals(AppDriver.id(me), post.getAsJsonObject("villager").get("id").getAsString());
		assertEquals(AppDriver.id(me), post.getAsJsonObject("target").get("id").getAsString());

		// The private-letter control on a help post opens a dialog. Submitting it sends a letter
		// that the post's author receives.
		row(board, R.id.content_item_list_huzhu, "求借梯子").findViewById(R.id.sixin_item_list_huzhu).performClick();
		AlertDialog letter = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) letter.findViewById(R.id.dialog_newname)).setText("梯子我有，来拿");
		letter.findViewById(R.id.dialog_submit).performClick();
		AppDriver.waitFor("the letter", () -> "已发送！".equals(ShadowToast.getTextOfLatestToast()));
		JsonArray got = AppDriver.post("pushletter/myreceived", "_token", li).getAsJsonArray("data");
		assertEquals(1, got.size());
		assertTrue(got.get(0).toString().contains("梯子我有，来拿"));

		// S12: a visitor deletes nothing in the complaint and praise tabs
		committee.findViewById(R.id.tvf_2).performClick();
		// Complaint and praise lists are found by adapter class. The praise list is found without
		// tapping its tab, since find searches the whole window.
		ListView complaints = tab(committee, TouSuAdapter.class);
		assertFalse(row(complaints, R.id.content_tousu, "乱停车").findViewById(R.id.shanchu_tousu).getVisibility() == View.VISIBLE);
		// A visitor gets no visible delete button and no long-press listener on either list.
		assertNull(complaints.getOnItemLongClickListener());
		ListView praises = tab(committee, BiaoyangAdapter.class);
		assertFalse(row(praises, R.id.content_tousu, "扫雪").findViewById(R.id.shanchu_tousu).getVisibility() == View.VISIBLE);
		assertNull(praises.getOnItemLongClickListener());
	}

	@Test
	public void j40_checks_emptyPostAndOwnPost() {
		String me = AppDriver.register(AppDriver.newMobile(), "王村长");
		String li = AppDriver.register(AppDriver.newMobile(), "李村长");
		AppDriver.join(li, me);
		// me's own help post in the neighbour's village, used for the letter-to-self check.
		info(me, li, me, "4", "我的求助");
		VillageCommitteeActivity committee = openNeighbourCommittee(me);
		ListView board = tab(committee, HuZhuAdapter.class);

		// Both refusals show a toast without reaching the server: the board still holds one post
		// and me has sent no letters.
		page(board).findViewById(R.id.btn_send).performClick();
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		row(board, R.id.content_item_list_huzhu, "我的求助").findViewById(R.id.sixin_item_list_huzhu).performClick();
		assertEquals("不能私信自己", ShadowToast.getTextOfLatestToast());
		AppDriver.settle();
		assertEquals(1, infos(li, li, "4").size());
		assertEquals(0, AppDriver.post("pushletter/mysend", "_token", me).getAsJsonArray("data").size());
	}

	@Test
	public void j40_postAfterPagingOn_nextPullGetsPageTwo() {
		String me = AppDriver.register(AppDriver.newMobile(), "王村长");
		String li = AppDriver.register(AppDriver.newMobile(), "李村长");
		AppDriver.join(li, me);
		// Eleven posts: page 1 shows 10, and pulling up adds the 11th.
		for (int i = 1; i <= 11; i++)
			info(li, li, li, "4", "求助" + i);
		ListView board = tab(openNeighbourCommittee(me), HuZhuAdapter.class);
		PullToRefreshListView ptr = (PullToRefreshListView) page(board).findViewById(R.id.ptr_list);
		BlogJobsTest.pullUp(ptr);
		AppDriver.waitFor("page 2", () -> rows(board) == 11);
		((EditText) page(board).findViewById(R.id.et_sendmessage)).setText("我有梯子");
		// Posting reloads page 1, which shows 10 of the 12 posts now stored. The next pull up must
		// fetch page 2 again and bring all 12.
		page(board).findViewById(R.id.btn_send).performClick();
		AppDriver.waitFor("page 1 again", () -> rows(board) == 10);
		BlogJobsTest.pullUp(ptr);
		AppDriver.waitFor("page 2 again", () -> rows(board) == 12);
	}
}
