/*
 * Robolectric tests for what a village head does with his villagers: labels, removal, group and
 * private letters, phoning, likes and update markers, from the MyVillagers list and a villager's
 * profile. Its field initialisers make a head and two villagers, so each test starts with rows 0
 * and 1 holding them. Helpers reach rows either as the laid-out children or as fresh adapter
 * views, drive dialogs through ShadowAlertDialog, and check results through server calls. Some
 * tests hold AppDriver.SERVER's monitor to keep the server's answer back while they tap, and so
 * see what the screens do before it comes.
 */
package com.zalrato.village.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalrato.village.AppDriver;
import com.zalrato.village.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

/** J18-J23: what I do with my villagers from the MyVillagers list and a villager's profile. */
@RunWith(RobolectricTestRunner.class)
public class VillagerJobsTest {

	/**
	 * JUnit builds a new instance for each test, so these three tokens are fresh every time; jia
	 * is row 0 and yi row 1, as j19 relies on.
	 */
	String me = AppDriver.register(AppDriver.newMobile(), "村长");
	String jia = MyVillageJobsTest.villager(me, "甲");
	String yi = MyVillageJobsTest.villager(me, "乙");

	static void idle() {
		// Runs the tasks queued on the main looper, so click handlers that post work finish before
		// the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ListView list(MyVillagers screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.myvillagers_myvillgers)).getRefreshableView();
	}

	/** Row i as the list's adapter draws it. */
	static View row(MyVillagers screen, int i) {
		ListView lv = list(screen);
		// The adapter builds a fresh view for data index i, offset past the headers; this is not
		// the child on screen, so state held only in a laid-out child is not seen here.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/** Taps row i, which opens its panel (设标签, 私信, 电话, 日志), and returns the row as shown. */
	static View openRow(MyVillagers screen, int i) {
		ListView lv = list(screen);
		int p = i + lv.getHeaderViewsCount();
		// performItemClick needs the laid-out child at position p; the third argument passes i as
		// the item id.
		assertTrue("the list is laid out", lv.getChildCount() > p);
		lv.performItemClick(lv.getChildAt(p), p, i);
		idle();
		View row = lv.getChildAt(p);
		assertEquals(View.VISIBLE, row.findViewById(R.id.linearlayout_showbottm_myvillager_two).getVisibility());
		return row;
	}

	static String name(MyVillagers screen, int i) {
		return ((TextView) row(screen, i).findViewById(R.id.name_myvillager_two)).getText().toString();
	}

	/** Main → top-left → all my villagers. */
	static MyVillagers allVillagers(String token) {
		MainActivity main = MyVillageJobsTest.launch(token);
		main.findViewById(R.id.t_back).performClick();
		return AppDriver.next(main, MyVillagers.class);
	}

	/** Types into the latest letter dialog and sends it. */
	static void write(String text) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.dialog_newname)).setText(text);
		d.findViewById(R.id.dialog_submit).performClick();
	}

	static void awaitToast(String text) {
		AppDriver.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static JsonObject head(String owner, String villagerToken) {
		// Searches the owner's villager/my for the villager's id and returns null once he is gone;
		// j19 waits on that null.
		String id = AppDriver.id(villagerToken);
		JsonArray heads = AppDriver.post("villager/my", "_token", owner, "ownerId", "").getAsJsonArray("data");
		for (int i = 0; i < heads.size(); i++)
			if (heads.get(i).getAsJsonObject().getAsJsonObject("villager").get("id").getAsString().equals(id))
				return heads.get(i).getAsJsonObject();
		return null;
	}

	static JsonArray received(String token) {
		// First page of up to ten letters; tests read element 0 as the letter just sent and size 0
		// as none received.
		return AppDriver.post("pushletter/myreceived", "_token", token, "pageSize", "10", "pageNumber", "1")
				.getAsJsonArray("data");
	}

	static JsonArray lettersFrom(String token, String sender) {
		return AppDriver.post("letter/myletterwithsender", "_token", token, "senderId", AppDriver.id(sender),
				"pageSize", "5", "pageNumber", "1").getAsJsonArray("data");
	}

	@Test
	public void j18_setALabelOnAVillager() {
		MainActivity main = MyVillageJobsTest.launch(me);
		MyVillageJobsTest.clickTile(main, 10);
		MyVillagers square = AppDriver.next(main, MyVillagers.class);
		// The list behind the tile at position 10 shows both villagers before any label is set.
		assertEquals(2, MyVillageJobsTest.rows(square));
		openRow(square, 0).findViewById(R.id.settag_showbottm_myvillager_two).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ListView labels = (ListView) d.findViewById(R.id.listview_dialog_creat_resetlabel);
		// An array holds the count so the anonymous observer can change it.
		int[] refreshes = { 0 };
		labels.getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
			public void onChanged() {
				refreshes[0]++;
			}
		});
		// Building a row of the label list must not notify observers, or each redraw would refresh
		// the list again.
		labels.getAdapter().getView(0, null, labels);
		assertEquals("drawing a row asks for no refresh", 0, refreshes[0]);
		labels.performItemClick(labels.getAdapter().getView(1, null, labels), 1, 1);
		d.findViewById(R.id.ok_dialog_creat_resetlabel).performClick();
		awaitToast("重置成功");
		// Ticking label 1 stores 医疗 on the server, jia leaves this list (two rows become one), and
		// the tile at position 1 counts him.
		assertEquals("医疗", head(me, jia).get("label").getAsString());
		assertEquals(1, MyVillageJobsTest.rows(square));
		AppDriver.waitFor("the grid to count it", () -> "医疗(1)".equals(MyVillageJobsTest.tileText(main, 1)));
	}

	/** Opens row i's 设标签 dialog, taps the given labels and presses OK. */
	static void relabel(MyVillagers all, int i, int... taps) {
		row(all, i).findViewById(R.id.settag_showbottm_myvillager_two).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ListView labels = (ListView) d.findViewById(R.id.listview_dialog_creat_resetlabel);
		for (int t : taps)
			labels.performItemClick(labels.getAdapter().getView(t, null, labels), t, t);
		// The toast record is cleared before OK so awaitToast waits for this press's toast, not an
		// earlier one with the same text.
		ShadowToast.reset();
		d.findViewById(R.id.ok_dialog_creat_resetlabel).performClick();
	}

	/** S19: OK sends only what is ticked in this dialog; a relabel the server never answers still ends its wait. */
	@Test
	public void j18_okSendsOnlyTheLabelTickedNow() {
		MyVillagers all = allVillagers(me);
		relabel(all, 0, 1);
		awaitToast("重置成功");
		// No label ticked in this dialog: OK succeeds, and yi's label stays empty.
		relabel(all, 1);
		awaitToast("重置成功");
		assertEquals("", head(me, yi).get("label").getAsString());
		// Tapping label 2 twice unticks it again, so nothing is sent and the label stays empty.
		relabel(all, 1, 2, 2);
		awaitToast("重置成功");
		assertEquals("", head(me, yi).get("label").getAsString());
		// While the monitor is held the relabel gets no answer; the wait dialog must show and then
		// close by itself.
		synchronized (AppDriver.SERVER) {
			relabel(all, 1, 1);
			android.app.Dialog wait = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			assertTrue(wait.isShowing());
			AppDriver.waitFor("the relabel to time out", () -> !wait.isShowing());
		}
	}

	@Test
	public void j19_longPressRemovesAVillager() {
		MyVillagers all = allVillagers(me);
		ListView lv = list(all);
		// The long-click listener is called directly, with the adapter's view of row 0 and its
		// position past the headers.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(all, 0), lv.getHeaderViewsCount(), 0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除该村民吗？", ((TextView) d.findViewById(R.id.text_dialog_creat_sure)).getText().toString());
		d.findViewById(R.id.sure_dialog_creat_sure).performClick();
		// The success toast appears before the server confirms; the server's removal is checked by
		// waiting for head() to return null.
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		AppDriver.waitFor("the server to drop him", () -> head(me, jia) == null);
		assertNotNull(head(me, yi));
		assertEquals(1, MyVillageJobsTest.rows(all));
		assertTrue(name(all, 0).contains("乙"));
	}

	@Test
	public void j20_groupLetterReachesEveryChosenVillager() {
		String bing = MyVillageJobsTest.villager(me, "丙");
		MyVillagers all = allVillagers(me);
		// The right button moves from 编辑 to 全选 on each press, so two presses select every row.
		all.findViewById(R.id.t_right).performClick(); // 编辑
		all.findViewById(R.id.t_right).performClick(); // 全选
		idle();
		all.findViewById(R.id.send_inmyvillage_new).performClick();
		write("明天开会");
		awaitToast("已发送！");
		for (String v : new String[] { jia, yi, bing })
			assertEquals("明天开会", received(v).get(0).getAsJsonObject().get("message").getAsString());
	}

	/** Also after a letter to all from a longer list: its choice is not carried into the next list. */
	@Test
	public void j20_noneChosenIsRefused() {
		MyVillageJobsTest.villager(me, "丙");
		// With jia labelled, the list behind tile 10 shows the other two, as asserted below.
		AppDriver.post("label/setlabel", "_token", me, "villagerId", AppDriver.id(jia), "label", "教育");
		MainActivity main = MyVillageJobsTest.launch(me);
		main.findViewById(R.id.t_back).performClick();
		MyVillagers all = AppDriver.next(main, MyVillagers.class);
		all.findViewById(R.id.t_right).performClick(); // 编辑
		all.findViewById(R.id.t_right).performClick(); // 全选
		idle();
		all.findViewById(R.id.send_inmyvillage_new).performClick();
		write("全体");
		awaitToast("已发送！");
		all.finish();
		MyVillageJobsTest.clickTile(main, 10);
		MyVillagers square = AppDriver.next(main, MyVillagers.class);
		assertEquals(2, MyVillageJobsTest.rows(square));
		// Only 编辑 is pressed here, so no row is ticked in this list; the 全选 from the longer list
		// must not carry over.
		square.findViewById(R.id.t_right).performClick(); // 编辑
		// Cleared so that a null below means this tap opened no dialog.
		ShadowAlertDialog.reset();
		square.findViewById(R.id.send_inmyvillage_new).performClick();
		assertEquals("您还没有选择村民.", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** S18: 全选 then 取消, then one villager ticked: only he gets the letter, rows off screen included. */
	@Test
	public void j20_cancelClearsTheEarlierChoice() {
		// jia plus eight more villagers make the list long enough that some rows lie off screen.
		java.util.List<String> others = new java.util.ArrayList<String>(java.util.Arrays.asList(jia));
		for (int i = 0; i < 8; i++)
			others.add(MyVillageJobsTest.villager(me, "村民" + i));
		MyVillagers all = allVillagers(me);
		TextView right = (TextView) all.findViewById(R.id.t_right);
		// The button's text steps through 编辑, 全选 and 取消, and each step is checked before it is
		// pressed.
		for (String step : new String[] { "编辑", "全选", "取消" }) {
			assertEquals(step, right.getText().toString());
			right.performClick();
			idle();
		}
		right.performClick(); // 编辑 again
		// Row 1 is yi, ticked through a freshly built adapter view.
		row(all, 1).findViewById(R.id.select_myvillager_two).performClick();
		idle();
		all.findViewById(R.id.send_inmyvillage_new).performClick();
		write("只给乙");
		awaitToast("已发送！");
		assertEquals("只给乙", received(yi).get(0).getAsJsonObject().get("message").getAsString());
		// None of the others, whether on screen or not, may receive the letter.
		for (String v : others)
			assertEquals(0, received(v).size());
	}

	/** S18: a type-7 push (an invitation accepted) reloads a label's list without doubling its rows. */
	@Test
	public void j20_acceptedInvitationPushDoesNotDuplicateRows() {
		MainActivity main = MyVillageJobsTest.launch(me);
		MyVillageJobsTest.clickTile(main, 10);
		MyVillagers square = AppDriver.next(main, MyVillagers.class);
		assertEquals(2, MyVillageJobsTest.rows(square));
		Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		// Type 7 with yi's id, as an accepted invitation would send it; the list must still show
		// two rows after reloading.
		push.putExtra(JPushInterface.EXTRA_MESSAGE, "{\"type\":\"7\",\"object\":\"" + AppDriver.id(yi) + "\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		AppDriver.settle();
		assertEquals(2, MyVillageJobsTest.rows(square));
	}

	/** 全选 in a label's list that shows no one chooses no one: nothing is offered to send. */
	@Test
	public void j20_selectAllInAnEmptyLabelChoosesNoOne() {
		MainActivity main = MyVillageJobsTest.launch(me);
		// No one has a label yet, so the list behind the tile at position 1 is empty.
		MyVillageJobsTest.clickTile(main, 1);
		MyVillagers empty = AppDriver.next(main, MyVillagers.class);
		empty.findViewById(R.id.t_right).performClick(); // 编辑
		empty.findViewById(R.id.t_right).performClick(); // 全选
		idle();
		ShadowAlertDialog.reset();
		empty.findViewById(R.id.send_inmyvillage_new).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** A ticked row's view redrawn for an unticked row (scrolling) keeps the choice of the first. */
	@Test
	public void j20_recycledRowKeepsTheChoice() {
		MyVillagers all = allVillagers(me);
		all.findViewById(R.id.t_right).performClick(); // 编辑
		idle();
		ListView lv = list(all);
		// The first laid-out row (jia) is ticked, then passed as convertView for row 1 (yi); yi
		// must not become ticked, and jia must stay so.
		View first = lv.getChildAt(lv.getHeaderViewsCount());
		first.findViewById(R.id.select_myvillager_two).performClick();
		lv.getAdapter().getView(1 + lv.getHeaderViewsCount(), first, lv);
		idle();
		all.findViewById(R.id.send_inmyvillage_new).performClick();
		write("只给甲");
		awaitToast("已发送！");
		assertEquals("只给甲", received(jia).get(0).getAsJsonObject().get("message").getAsString());
		assertEquals(0, received(yi).size());
	}

	@Test
	public void j21_privateLetterFromARowAndFromAProfile() {
		MyVillagers all = allVillagers(me);
		// Row 1's panel letter goes to yi, and lettersFrom checks it on yi's side.
		openRow(all, 1).findViewById(R.id.sixin_showbottm_myvillager_two).performClick();
		write("你好乙");
		awaitToast("已发送");
		assertEquals("你好乙", lettersFrom(yi, me).get(0).getAsJsonObject().get("message").getAsString());
		MyVillagersDetailActivity profile = openProfile(all, 0);
		profile.findViewById(R.id.sixin_MyVillagers2).performClick();
		// Cleared so the second awaitToast can't be met by the first letter's toast.
		ShadowToast.reset();
		write("你好甲");
		awaitToast("已发送");
		assertEquals("你好甲", lettersFrom(jia, me).get(0).getAsJsonObject().get("message").getAsString());
	}

	@Test
	public void j21_profileRefusesAnEmptyLetter() {
		MyVillagersDetailActivity profile = openProfile(allVillagers(me), 0);
		profile.findViewById(R.id.sixin_MyVillagers2).performClick();
		// An empty letter is refused on the device: the dialog stays open and, after settling, the
		// server holds no letter.
		write("");
		assertEquals("请您输入消息内容.", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AppDriver.settle();
		assertEquals(0, lettersFrom(jia, me).size());
	}

	@Test
	public void j22_phoneAVillagerFromARowAndFromAProfile() {
		// The expected number comes from the server's own record for yi.
		String mobile = AppDriver.post("villager/get", "_token", yi, "id", "").getAsJsonObject("data").get("mobile")
				.getAsString();
		MyVillagers all = allVillagers(me);
		openRow(all, 1).findViewById(R.id.playphone_showbottm_myvillager_two).performClick();
		// The dial intent is started from the list screen itself, with a tel: URI of that number.
		Intent dial = shadowOf(all).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + mobile, dial.getDataString());
		MyVillagersDetailActivity profile = openProfile(all, 1);
		profile.findViewById(R.id.tell_MyVillagers2).performClick();
		assertEquals("tel:" + mobile, shadowOf(profile).getNextStartedActivity().getDataString());
	}

	/** Taps the head icon of row i and waits for the profile to load. */
	static MyVillagersDetailActivity openProfile(MyVillagers all, int i) {
		row(all, i).findViewById(R.id.headicon_myvillager_two).performClick();
		MyVillagersDetailActivity profile = AppDriver.next(all, MyVillagersDetailActivity.class);
		// The id text is empty until the profile's server answer is shown, so a non-empty id means
		// it has loaded.
		AppDriver.waitFor("the profile", () -> ((TextView) profile.findViewById(R.id.id_MyVillagers2)).length() > 0);
		return profile;
	}

	/** Taps while the server has not yet answered the profile: pictures open for that villager, a letter goes to him, the rest waits. */
	@Test
	public void j23_tapsBeforeTheProfileHasLoaded() {
		String id = AppDriver.id(jia);
		MyVillagers all = allVillagers(me);
		MyVillagersDetailActivity profile;
		synchronized (AppDriver.SERVER) {
			row(all, 0).findViewById(R.id.headicon_myvillager_two).performClick();
			profile = AppDriver.next(all, MyVillagersDetailActivity.class);
			// The empty id shows that the server has not answered yet while the monitor is held.
			assertEquals(0, ((TextView) profile.findViewById(R.id.id_MyVillagers2)).length());
			profile.findViewById(R.id.headicon_myvillagers2).performClick();
			// The picture screens get the villager's id as their extra even before the profile has
			// loaded.
			assertEquals(id, shadowOf(profile).getNextStartedActivity().getStringExtra("icon_large"));
			profile.findViewById(R.id.shangchuan_MyVillagers2).performClick();
			assertEquals(id, shadowOf(profile).getNextStartedActivity().getStringExtra("icon_large_jianjie"));
			// Like, phone and diary taps start nothing before the profile has loaded.
			for (int v : new int[] { R.id.linearlayout_zan_myvillagers2, R.id.tell_MyVillagers2, R.id.rizhi_detail })
				profile.findViewById(v).performClick();
			assertNull(shadowOf(profile).getNextStartedActivity());
			profile.findViewById(R.id.sixin_MyVillagers2).performClick();
			// The letter is written while the server is held; its toast is awaited only after the
			// monitor is released.
			write("早");
		}
		awaitToast("已发送");
		assertEquals("早", lettersFrom(jia, me).get(0).getAsJsonObject().get("message").getAsString());
	}

	/** J8 type 3 marks the updated villager's row only, also in a view redrawn for another row. */
	@Test
	public void j23_updateMarkerOnlyOnTheUpdatedRow() {
		MyVillagers all = allVillagers(me);
		// A type-3 push for jia must mark row 0.
		PushInviteJobsTest.push("3", AppDriver.id(jia));
		View first = row(all, 0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.update_data_myvillager_two).getVisibility());
		ListView lv = list(all);
		// Reusing row 0's view for row 1 must hide the marker again.
		lv.getAdapter().getView(1 + lv.getHeaderViewsCount(), first, lv);
		assertEquals(View.GONE, first.findViewById(R.id.update_data_myvillager_two).getVisibility());
	}

	@Test
	public void j23_profileAndOneLikeADay() {
		MyVillagersDetailActivity profile = openProfile(allVillagers(me), 0);
		assertEquals("甲", ((TextView) profile.findViewById(R.id.t_name)).getText().toString());
		assertEquals(AppDriver.id(jia), ((TextView) profile.findViewById(R.id.id_MyVillagers2)).getText().toString());
		assertEquals("0", ((TextView) profile.findViewById(R.id.zan_myvillagers2)).getText().toString());
		profile.findViewById(R.id.linearlayout_zan_myvillagers2).performClick();
		awaitToast("点赞成功！");
		// One like raises both zan and points to 1, on screen and on the server.
		assertEquals("1", ((TextView) profile.findViewById(R.id.zan_myvillagers2)).getText().toString());
		assertEquals("1", ((TextView) profile.findViewById(R.id.jifen_MyVillagers2)).getText().toString());
		JsonObject stored = AppDriver.post("villager/get", "_token", jia, "id", "").getAsJsonObject("data");
		assertEquals("1", stored.get("zan").getAsString());
		assertEquals("1", stored.get("points").getAsString());
		profile.findViewById(R.id.linearlayout_zan_myvillagers2).performClick();
		// A second like on the same day is refused and zan stays at 1.
		awaitToast("今天已点赞！");
		assertEquals("1", AppDriver.post("villager/get", "_token", jia, "id", "").getAsJsonObject("data").get("zan").getAsString());
	}

	/** My own profile, reached as a villager in a neighbour's 广场: a like is refused. */
	@Test
	public void j23_ownProfileRefusesALike() {
		// A newly registered neighbouring head is joined with me through AppDriver.join, so my
		// profile can be reached from his village.
		AppDriver.join(AppDriver.register(AppDriver.newMobile(), "邻村长"), me);
		MainActivity main = MyVillageJobsTest.launch(me);
		AppDriver.waitFor("my user info", () -> App.getInstance().getUser_2() != null);
		main.findViewById(R.id.linearlayout_next_villager_mainn).performClick();
		NextVillagesActivity next = AppDriver.next(main, NextVillagesActivity.class);
		ListView villages = ((PullToRefreshListView) next.findViewById(R.id.ptr_list)).getRefreshableView();
		AppDriver.waitFor("my neighbouring village", () -> villages.getAdapter().getCount() > villages.getHeaderViewsCount()
				+ villages.getFooterViewsCount());
		villages.performItemClick(villages.getAdapter().getView(1, null, villages), 1, 1);
		MainNextActivity village = AppDriver.next(next, MainNextActivity.class);
		GridView grid = (GridView) village.findViewById(R.id.main_gridview);
		AppDriver.waitFor("the neighbour's labels", () -> grid.getAdapter().getCount() > 0);
		// The last tile of the neighbour's grid is expected to be 广场 with me as its one villager.
		int last = grid.getAdapter().getCount() - 1;
		View square = grid.getAdapter().getView(last, null, grid);
		assertEquals("广场(1)", ((TextView) square.findViewById(R.id.function_name)).getText().toString());
		grid.performItemClick(square, last, last);
		MyVillagersActivity villagers = AppDriver.next(village, MyVillagersActivity.class);
		// The activity's lv field is read directly to reach its list.
		ListView lv = villagers.lv.getRefreshableView();
		lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.headicon_myvillager_two).performClick();
		MyVillagersDetailActivity profile = AppDriver.next(villagers, MyVillagersDetailActivity.class);
		AppDriver.waitFor("the profile", () -> ((TextView) profile.findViewById(R.id.id_MyVillagers2)).length() > 0);
		assertEquals("村长", ((TextView) profile.findViewById(R.id.t_name)).getText().toString());
		profile.findViewById(R.id.linearlayout_zan_myvillagers2).performClick();
		// Liking my own profile is refused on the device, and after settling my zan stays at 0.
		assertEquals("不能赞自己！", ShadowToast.getTextOfLatestToast());
		AppDriver.settle();
		assertEquals("0", AppDriver.post("villager/get", "_token", me, "id", "").getAsJsonObject("data").get("zan").getAsString());
	}
}
