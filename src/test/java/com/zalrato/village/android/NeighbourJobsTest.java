package com.zalrato.village.android;

import static com.zalrato.village.android.GroupLetterJobsTest.allText;
import static com.zalrato.village.android.GroupLetterJobsTest.dialog;
import static com.zalrato.village.android.GroupLetterJobsTest.main;
import static com.zalrato.village.android.GroupLetterJobsTest.messages;
import static com.zalrato.village.android.GroupLetterJobsTest.rows;
import static com.zalrato.village.android.GroupLetterJobsTest.villager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalrato.village.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** Jobs J41-J46: my neighbouring villages, visiting one, praising, complaining and leaving. */
@RunWith(RobolectricTestRunner.class)
public class NeighbourJobsTest {

	/**
	 * Tokens of the four users as sent under "_token". AppDriver.id turns each one into the user's
	 * id.
	 */
	String me, north, south, wang;
	/**
	 * Set by visitNorth and by j42_j44_sessionLostOnTheWay_villageScreenStillAnswers. j46 pauses,
	 * stops and resumes it as the screen left behind on the back stack.
	 */
	NextVillagesActivity neighbours;

	/** I belong to 北村 (head 北老大, with villager 王五) and to 南村. */
	void villages() {
		me = villager("我");
		north = villager("北老大");
		AppDriver.post("villager/modify", "_token", north, "villageName", "北村");
		south = villager("南老大");
		AppDriver.post("villager/modify", "_token", south, "villageName", "南村");
		wang = villager("王五");
		// The join order gives me two neighbours, and j41 expects 南村 in the first row and 北村 in
		// the second.
		AppDriver.join(south, me);
		AppDriver.join(north, wang);
		AppDriver.join(north, me);
	}

	static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.ptr_list)).getRefreshableView();
	}

	static NextVillagesActivity openNeighbours(MainActivity main) {
		main.findViewById(R.id.linearlayout_next_villager_mainn).performClick();
		NextVillagesActivity n = AppDriver.next(main, NextVillagesActivity.class);
		// Returns only after at least one neighbour row has loaded.
		AppDriver.waitFor("my neighbours", () -> rows(list(n)).size() > 0);
		return n;
	}

	/** From the main screen through 邻村 to 北村 (the second row). */
	MainNextActivity visitNorth() {
		neighbours = openNeighbours(main(me));
		// List position 2 is the second data row, 北村, one past the header that rowOf also skips
		// with i + 1.
		list(neighbours).performItemClick(null, 2, 1);
		MainNextActivity v = AppDriver.next(neighbours, MainNextActivity.class);
		// Waits until the visited village's grid has tiles.
		AppDriver.waitFor("the village", () -> ((GridView) v.findViewById(R.id.main_gridview)).getCount() > 0);
		return v;
	}

	static View popup(MainNextActivity v) {
		v.findViewById(R.id.t_right_iv).performClick();
		// Clicking the right icon fills the static menuWindow, and its content view holds the
		// menu's buttons.
		return MainNextActivity.menuWindow.getContentView();
	}

	/** The 广场 tile (villagers without a label) of a village's grid. */
	static MyVillagersActivity square(MainNextActivity v) {
		GridView grid = v.findViewById(R.id.main_gridview);
		int last = grid.getCount() - 1;
		// 北村's unlabelled villagers are 王五 and me, so the last tile must read 广场(2).
		assertTrue(allText(grid.getAdapter().getView(last, null, grid)).startsWith("广场(2)"));
		grid.performItemClick(null, last, last);
		return AppDriver.next(v, MyVillagersActivity.class);
	}

	/** Opens the row menu of the named villager and returns that row. */
	static View rowOf(MyVillagersActivity m, String name) {
		ListView lv = list(m);
		List<View> rows = rows(lv);
		for (int i = 0; i < rows.size(); i++)
			if (allText(rows.get(i)).contains(name)) {
				// Clicks row i at list position i + 1, then reads the rows again, so the returned
				// view shows the menu the click opened.
				lv.performItemClick(rows.get(i), i + 1, i);
				return rows(lv).get(i);
			}
		// Fails the test when no row contains the name.
		throw new AssertionError("no row " + name);
	}

	@Test
	public void j41_browseMyNeighbouringVillages() {
		villages();
		NextVillagesActivity n = openNeighbours(main(me));
		assertEquals("我的邻村(2)", allText(n.findViewById(R.id.t_name)));
		assertTrue(allText(rows(list(n)).get(0)).contains("南村"));
		assertTrue(allText(rows(list(n)).get(1)).contains("北村"));
		list(n).performItemClick(null, 2, 1);
		// Opening 北村 must pass 北老大's id as the "vid" extra.
		assertEquals(AppDriver.id(north), shadowOf(n).getNextStartedActivity().getStringExtra("vid"));
	}

	@Test
	public void j42_visitANeighbourAndItsVillagers() {
		villages();
		MainNextActivity v = visitNorth();
		assertEquals("北村", allText(v.findViewById(R.id.t_name)));
		MyVillagersActivity m = square(v);
		assertEquals(2, rows(list(m)).size());
		View row = rowOf(m, "王五");
		// The selected row's bottom button bar is shown.
		assertEquals(View.VISIBLE, row.findViewById(R.id.linearlayout_showbottm_myvillager_two).getVisibility());
	}

	@Test
	public void j43_praiseAndComplain_headSeesThem() {
		villages();
		MyVillagersActivity m = square(visitNorth());
		// This bottom button leads to a praise, as the toast below shows, and the next one leads
		// to a complaint.
		rowOf(m, "王五").findViewById(R.id.sixin_showbottm_myvillager_two).performClick();
		TousuActivity praise = AppDriver.next(m, TousuActivity.class);
		((EditText) praise.findViewById(R.id.tousu_content)).setText("王五修好了桥");
		praise.findViewById(R.id._queding).performClick();
		AppDriver.waitFor("the praise", () -> praise.isFinishing());
		assertEquals("表扬成功了，继续努力！", ShadowToast.getTextOfLatestToast());

		rowOf(m, "王五").findViewById(R.id.playphone_showbottm_myvillager_two).performClick();
		TousuActivity complaint = AppDriver.next(m, TousuActivity.class);
		((EditText) complaint.findViewById(R.id.tousu_content)).setText("王五半夜唱歌");
		complaint.findViewById(R.id._queding).performClick();
		AppDriver.waitFor("the complaint", () -> complaint.isFinishing());
		assertEquals("投诉成功，谨慎投诉哦.", ShadowToast.getTextOfLatestToast());
		// The head's info messages come back newest first, so the complaint precedes the praise,
		// and both are about 王五.
		assertEquals(List.of("王五半夜唱歌", "王五修好了桥"), messages(north, "info", "content"));
		assertEquals(List.of(AppDriver.id(wang), AppDriver.id(wang)), messages(north, "info", "targetId"));

		// 北老大 opens his committee: praise tab and complaint tab
		MainActivity head = main(north);
		head.findViewById(R.id.linearlayout_find_mainn).performClick();
		VillageCommitteeActivity c = AppDriver.next(head, VillageCommitteeActivity.class);
		// The committee is opened on the tvf_2 tab. committee() reads the praise at pager position
		// 1 and the complaint at position 2.
		c.findViewById(R.id.tvf_2).performClick();
		AppDriver.waitFor("the praise", () -> committee(c, 1).contains("王五修好了桥"));
		AppDriver.waitFor("the complaint", () -> committee(c, 2).contains("王五半夜唱歌"));
	}

	static String committee(VillageCommitteeActivity c, int tab) {
		// The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<position>" form. It
		// returns "" while a page or its view does not exist yet, so waitFor keeps polling.
		Fragment f = c.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab);
		if (f == null || f.getView() == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (View row : rows(((PullToRefreshListView) f.getView().findViewById(R.id.ptr_list)).getRefreshableView()))
			sb.append(allText(row));
		return sb.toString();
	}

	@Test
	public void j43_ownRowAndEmptyText_areRefused() {
		villages();
		MyVillagersActivity m = square(visitNorth());
		// Either button on my own row gives only a refusal toast.
		rowOf(m, "我").findViewById(R.id.sixin_showbottm_myvillager_two).performClick();
		assertEquals("不能表扬自己", ShadowToast.getTextOfLatestToast());
		rowOf(m, "我").findViewById(R.id.playphone_showbottm_myvillager_two).performClick();
		assertEquals("不能投诉自己", ShadowToast.getTextOfLatestToast());
		rowOf(m, "王五").findViewById(R.id.playphone_showbottm_myvillager_two).performClick();
		TousuActivity complaint = AppDriver.next(m, TousuActivity.class);
		// A complaint with empty content is refused before anything is sent.
		complaint.findViewById(R.id._queding).performClick();
		assertEquals("请输入投诉内容：", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j44_neighboursChatCommitteeAnnouncementsAndBlog() {
		villages();
		String northId = AppDriver.id(north);
		// The fixture gets one chat message from 王五 and two announcements of type 3 in 北村.
		AppDriver.post("message/send", "_token", wang, "ownerId", northId, "content", "大家好");
		AppDriver.post("info/save", "_token", north, "type", "3", "ownerId", northId, "content", "修路通知");
		AppDriver.post("info/save", "_token", north, "type", "3", "ownerId", northId, "content", "开会通知");
		MainNextActivity v = visitNorth();

		// chat bar: I can talk there, but a long press marks nothing as essence
		v.findViewById(R.id.tvf1).performClick();
		ChatActivity chat = AppDriver.next(v, ChatActivity.class);
		ListView msgs = ((PullToRefreshListView) chat.findViewById(R.id.listview)).getRefreshableView();
		AppDriver.waitFor("the messages", () -> rows(msgs).size() == 1);
		((EditText) chat.findViewById(R.id.editEmojicon)).setText("北村真好");
		chat.findViewById(R.id.btn_send).performClick();
		AppDriver.waitFor("the message", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// The server's last messages are newest first, with mine ahead of 王五's.
		assertEquals(List.of("北村真好", "大家好"), messages(north, "message/last", "content"));
		AppDriver.waitFor("the reload", () -> rows(msgs).size() == 2);
		TextView said = rows(msgs).get(1).findViewById(R.id.tv_chatcontent);
		// After the long press, the chat text must still read as sent.
		said.performLongClick();
		assertEquals("北村真好", said.getText().toString());

		// committee: the help board takes a post
		v.findViewById(R.id.tvf2).performClick();
		VillageCommitteeActivity c = AppDriver.next(v, VillageCommitteeActivity.class);
		AppDriver.settle();
		// Pager position 0 is the help board, whose posts the server lists under info with type 4.
		Fragment help = c.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
		((EditText) help.getView().findViewById(R.id.et_sendmessage)).setText("谁有梯子");
		help.getView().findViewById(R.id.btn_send).performClick();
		AppDriver.waitFor("the help post", () -> messages(north, "info?type=4", "content").contains("谁有梯子"));

		// announcements and blog from the menu, its requests on the app's one queue
		long threads = dispatchers();
		popup(v).findViewById(R.id.gonggao_nextvillagers).performClick();
		GongGaoActivity g = AppDriver.next(v, GongGaoActivity.class);
		AppDriver.waitFor("the announcements", () -> rows(list(g)).size() == 2);
		popup(v).findViewById(R.id.my_blog).performClick();
		assertEquals(northId, AppDriver.next(v, MyBlogActivity.class).getIntent().getStringExtra("vid"));
		assertTrue(dispatchers() <= threads);
	}

	/** Volley's network threads now alive (each new request queue starts four that never end). */
	static long dispatchers() {
		// Counts the threads now alive that are Volley NetworkDispatcher instances.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}

	@Test
	public void j42_j44_sessionLostOnTheWay_villageScreenStillAnswers() {
		villages();
		neighbours = openNeighbours(main(me));
		MainNextActivity.user = null; // as before any village has answered
		// From here the app holds the session token "expired" while it opens the village.
		AppDriver.loggedIn("expired");
		list(neighbours).performItemClick(null, 2, 1);
		MainNextActivity v = AppDriver.next(neighbours, MainNextActivity.class);
		AppDriver.settle();
		// Even with the session gone, the village screen's progress bar must be hidden once
		// pending work has run.
		assertFalse(MainNextActivity.myWaitingProgressBar.isShowing());
		// The same push that j44's tea-bar test sends, naming 北村 as its object.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_MESSAGE, "{\"type\":\"4\",\"object\":\"" + AppDriver.id(north) + "\"}"));
		AppDriver.settle();
		// Drains every intent started so far, so that the next check sees only the one started by
		// tvf1.
		while (shadowOf(v).getNextStartedActivity() != null)
			;
		v.findViewById(R.id.tvf1).performClick();
		// The chat bar still opens with 北村's id, even though the screen's user was cleared.
		assertEquals(AppDriver.id(north), shadowOf(v).getNextStartedActivity().getStringExtra("vid"));
	}

	@Test
	public void j45_neighbourHeadsProfile() {
		villages();
		MainNextActivity v = visitNorth();
		popup(v).findViewById(R.id.layout_title).performClick();
		VillageDetailActivity d = AppDriver.next(v, VillageDetailActivity.class);
		assertEquals("北老大", allText(d.findViewById(R.id.t_name)));

		d.findViewById(R.id.tvf1).performClick();
		// Submitting the letter dialog while it is empty is refused with a toast, and the letter
		// is sent after text is entered.
		dialog().findViewById(R.id.dialog_submit).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) dialog().findViewById(R.id.dialog_newname)).setText("北老大你好");
		dialog().findViewById(R.id.dialog_submit).performClick();
		AppDriver.waitFor("the letter", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		// The letter must appear as the latest one in 北老大's first conversation.
		assertEquals("北老大你好", AppDriver.post("letter/myletterlist", "_token", north).getAsJsonArray("data")
				.get(0).getAsJsonObject().getAsJsonObject("lastLetter").get("message").getAsString());

		d.findViewById(R.id.tvf2).performClick();
		assertEquals(Intent.ACTION_DIAL, shadowOf(d).getNextStartedActivity().getAction());
		d.findViewById(R.id.tv_rizhi_nextvillagerdetail).performClick();
		assertEquals(AppDriver.id(north), AppDriver.next(d, MyBlogActivity.class).getIntent().getStringExtra("vid"));
		d.findViewById(R.id.iv_icon).performClick();
		assertEquals(AppDriver.id(north), AppDriver.next(d, LargeHeadIcon.class).getIntent().getStringExtra("icon_large"));
		// Opened with no villager, it shows my own profile.
		assertEquals("我", allText(Robolectric.buildActivity(VillageDetailActivity.class).setup().get().findViewById(R.id.t_name)));
	}

	@Test
	public void j46_leaveANeighbouringVillage() {
		villages();
		MainNextActivity v = visitNorth();
		Instrumentation in = ShadowInstrumentation.getInstrumentation();
		// The list is paused and stopped as it would be behind the village screen, so that
		// restarting it later runs the same path as coming back to it.
		in.callActivityOnPause(neighbours); // the list stays on the back stack
		in.callActivityOnStop(neighbours);
		View menu = popup(v);
		assertEquals("退出村子", allText(menu.findViewById(R.id.btn_cancel)));
		menu.findViewById(R.id.btn_cancel).performClick();
		AppDriver.settle();
		assertEquals("退出后将无法和该村的村民互动，您确认要退出这个村子吗？",
				allText(dialog().findViewById(R.id.dialog_mesg_tv)));
		dialog().findViewById(R.id.leave_out_bt).performClick();
		AppDriver.waitFor("leaving", () -> v.isFinishing());
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		// After leaving, the server lists 南村's head as my only neighbour.
		assertEquals(List.of(AppDriver.id(south)), messages(me, "villager/neighbor", "ownerId"));

		// back on the list the village was opened from
		in.callActivityOnRestart(neighbours);
		in.callActivityOnStart(neighbours);
		in.callActivityOnResume(neighbours);
		// On resume, the list must reload and show one neighbour, without 北村.
		AppDriver.waitFor("the list returned to", () -> "我的邻村(1)".equals(allText(neighbours.findViewById(R.id.t_name))));
		assertFalse(allText(rows(list(neighbours)).get(0)).contains("北村"));

		// the neighbour list shown afterwards
		NextVillagesActivity n = openNeighbours(main(me));
		assertEquals("我的邻村(1)", allText(n.findViewById(R.id.t_name)));
		assertFalse(allText(rows(list(n)).get(0)).contains("北村"));
	}

	static boolean teaDot(MainNextActivity v) {
		android.graphics.drawable.Drawable bg = v.findViewById(R.id.tvf1).getBackground();
		// The dot is shown when the chat bar's background was created from
		// R.drawable.menu_index_normal_news.
		return bg != null && shadowOf(bg).getCreatedFromResId() == R.drawable.menu_index_normal_news;
	}

	@Test
	public void j44_neighboursTeaBarDot_showsAfterAPushUntilOpened() {
		villages();
		// The push arrives before the village is visited.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_MESSAGE, "{\"type\":\"4\",\"object\":\"" + AppDriver.id(north) + "\"}"));
		AppDriver.settle();
		MainNextActivity v = visitNorth();
		AppDriver.waitFor("the dot", () -> teaDot(v));
		v.findViewById(R.id.tvf1).performClick();
		// After the chat has been opened once, a fresh visit to 北村 must show no dot.
		MainNextActivity again = visitNorth();
		AppDriver.settle();
		assertFalse(teaDot(again));
	}
}
