/*
 * Tests of the main screen's label grid, the villager lists its tiles open, and adding and
 * deleting labels. Every test builds a fresh village on the server through AppDriver and launches
 * MainActivity logged in. Tiles are read by asking the grid adapter for views directly. In the
 * default grid of 12 tiles, index 0 is 教育, 1 is 医疗, 10 is 广场 and 11 is 更多. Labels added from the
 * catalogue go in before 广场 and 更多, and results from the catalogue come back to the main screen
 * through returnTo.
 */
package com.zalrato.village.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalrato.village.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J12-J16: the label grid of the main screen, the villager lists it opens, adding and deleting labels. */
@RunWith(RobolectricTestRunner.class)
public class MyVillageJobsTest {

	/** Registers a villager who joins my village and returns his token. */
	static String villager(String myToken, String name) {
		String token = AppDriver.register(AppDriver.newMobile(), name);
		AppDriver.join(myToken, token);
		return token;
	}

	/** The main screen once its label grid is in. */
	static MainActivity launch(String token) {
		MainActivity main = AppDriver.launchLoggedIn(token);
		GridView grid = grid(main);
		// The grid has no adapter until the labels have loaded.
		AppDriver.waitFor("the label grid", () -> grid.getAdapter() != null);
		return main;
	}

	static GridView grid(MainActivity main) {
		return (GridView) main.findViewById(R.id.main_gridview);
	}

	static View tile(MainActivity main, int i) {
		GridView grid = grid(main);
		// A null convertView makes the adapter inflate a fresh tile on each call, so reading text
		// does not depend on which children the grid has laid out.
		return grid.getAdapter().getView(i, null, grid);
	}

	static String tileText(MainActivity main, int i) {
		return ((TextView) tile(main, i).findViewById(R.id.function_name)).getText().toString();
	}

	static void clickTile(MainActivity main, int i) {
		// Position and row id are both passed as i.
		grid(main).performItemClick(tile(main, i), i, i);
	}

	/**
	 * Reads the village owner's labels from the server's label/my data array.
	 */
	static JsonArray labels(String token) {
		return AppDriver.post("label/my", "_token", token, "villagerId", "").getAsJsonArray("data");
	}

	static String labelNames(String token) {
		StringBuilder sb = new StringBuilder();
		// Every name is followed by a comma, giving for example "教育,医疗,", which j15's endsWith
		// checks rely on.
		for (int i = 0; i < labels(token).size(); i++)
			sb.append(labels(token).get(i).getAsJsonObject().get("label").getAsString()).append(',');
		return sb.toString();
	}

	static int rows(MyVillagers screen) {
		ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.myvillagers_myvillgers)).getRefreshableView();
		// The adapter count includes the header and footer views, so they are subtracted to leave
		// data rows. With 1 header, 0 footers and a count of 4, the result is 3 villagers.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static String title(android.app.Activity a) {
		return ((TextView) a.findViewById(R.id.t_name)).getText().toString();
	}

	/** Me with villagers 甲 (label 教育), 乙 and 丙 (no label). */
	static String myVillage() {
		String me = AppDriver.register(AppDriver.newMobile(), "村长");
		String jia = villager(me, "甲");
		villager(me, "乙");
		villager(me, "丙");
		// Only 甲 gets a label, so 教育 counts 1 and 广场 counts the two unlabelled villagers, 乙 and 丙.
		AppDriver.post("label/setlabel", "_token", me, "villagerId", AppDriver.id(jia), "label", "教育");
		return me;
	}

	@Test
	public void j12_gridShowsLabelsWithVillagerCounts() {
		String me = myVillage();
		MainActivity main = launch(me);
		// The server reports all three joined villagers.
		assertEquals(3, AppDriver.post("villager/my", "_token", me, "ownerId", "").getAsJsonArray("data").size());
		// The default grid has 12 tiles: 11 labels, as j15 confirms on the server, plus 更多.
		assertEquals(12, grid(main).getAdapter().getCount());
		assertEquals("教育(1)", tileText(main, 0));
		assertEquals("医疗(0)", tileText(main, 1));
		assertEquals("广场(2)", tileText(main, 10));
		assertEquals("更多(0)", tileText(main, 11));
	}

	@Test
	public void j13_tileListsTheVillagersUnderItsLabel() {
		MainActivity main = launch(myVillage());
		clickTile(main, 0);
		MyVillagers list = AppDriver.next(main, MyVillagers.class);
		assertEquals("教育资源", title(list));
		assertEquals(1, rows(list));
		// The same main screen is clicked again, and AppDriver.next picks up the second started
		// MyVillagers.
		clickTile(main, 10);
		MyVillagers square = AppDriver.next(main, MyVillagers.class);
		assertEquals("广场资源", title(square));
		assertEquals(2, rows(square));
	}

	/** Labels "医疗,教育" (not in the grid's order): he counts and is listed under 教育, not in 广场. */
	@Test
	public void j13_villagerWithTwoLabelsIsUnderEach() {
		String me = AppDriver.register(AppDriver.newMobile(), "村长");
		// Both labels are given in one comma-separated value.
		AppDriver.post("label/setlabel", "_token", me, "villagerId", AppDriver.id(villager(me, "甲")), "label", "医疗,教育");
		MainActivity main = launch(me);
		assertEquals("教育(1)", tileText(main, 0));
		assertEquals("广场(0)", tileText(main, 10));
		clickTile(main, 0);
		assertEquals(1, rows(AppDriver.next(main, MyVillagers.class)));
		clickTile(main, 10);
		assertEquals(0, rows(AppDriver.next(main, MyVillagers.class)));
	}

	/** With no villager yet, a tile still opens its own (empty) list, and 编辑 and 全选 work on it. */
	@Test
	public void j13_tileOfAVillageWithNoVillagers() {
		MainActivity main = launch(AppDriver.register(AppDriver.newMobile(), "村长"));
		clickTile(main, 0);
		MyVillagers list = AppDriver.next(main, MyVillagers.class);
		list.findViewById(R.id.t_right).performClick(); // 编辑
		list.findViewById(R.id.t_right).performClick(); // 全选
		// The list has no villagers, so toggling edit and then select-all must leave it at 0 rows.
		assertEquals(0, rows(list));
	}

	@Test
	public void j14_topLeftListsAllMyVillagers() {
		MainActivity main = launch(myVillage());
		main.findViewById(R.id.t_back).performClick();
		MyVillagers list = AppDriver.next(main, MyVillagers.class);
		assertEquals("我的村民(3)", title(list));
		assertEquals(3, rows(list));
	}

	/** Opens the label catalogue from the last tile. */
	static SelectLableActivity openCatalogue(MainActivity main) {
		// The last tile is always 更多, whatever the grid's size, and it must start the catalogue
		// for a result with request code 1.
		clickTile(main, grid(main).getAdapter().getCount() - 1);
		ShadowActivity.IntentForResult sent = shadowOf(main).peekNextStartedActivityForResult();
		assertEquals(1, sent.requestCode);
		return AppDriver.next(main, SelectLableActivity.class);
	}

	/** Hands the catalogue's result back to the main screen, as finishing it would. */
	static void returnTo(MainActivity main, SelectLableActivity select) {
		assertTrue(select.isFinishing());
		// Delivers the catalogue's result code and result intent to the main screen, as returning
		// from it would.
		shadowOf(main).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	@Test
	public void j15_addLabelsFromTheCatalogue() {
		String me = myVillage();
		MainActivity main = launch(me);
		SelectLableActivity select = openCatalogue(main);
		select.findViewById(R.id.t_right).performClick();
		GridView catalogue = (GridView) select.findViewById(R.id.gridviewlable_activityselectlable);
		View[] tiles = new View[2];
		for (int i : new int[] { 0, 1 })
			catalogue.performItemClick(tiles[i] = catalogue.getAdapter().getView(i, null, catalogue), i, i);
		// Runs the work posted to the main looper so that the ticks take effect before they are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("快消", ((TextView) tiles[0].findViewById(R.id.content_item_selectlabel)).getText().toString());
		// a ticked tile's view, redrawn for an unticked label (scrolling), shows that one unticked
		View reused = catalogue.getAdapter().getView(2, tiles[0], catalogue);
		assertFalse(((android.widget.CheckBox) reused.findViewById(R.id.cb_item_selectlabel)).isChecked());
		select.findViewById(R.id.certurn_activityselectlable).performClick();
		AppDriver.waitFor("the labels to be added", select::isFinishing);
		assertEquals("标签增加成功！", ShadowToast.getTextOfLatestToast());
		// The two new labels may come back in either order, but both must follow 广场 in the
		// server's list.
		assertTrue(labelNames(me).endsWith(",广场,快消,农业,") || labelNames(me).endsWith(",广场,农业,快消,"));
		returnTo(main, select);
		// Two added labels take the grid from 12 to 14 tiles.
		AppDriver.waitFor("the grid to reload", () -> grid(main).getAdapter().getCount() == 14);
		// The new tiles take positions 10 and 11 in either order, which pushes 广场 and 更多 to 12 and
		// 13.
		String added = tileText(main, 10) + tileText(main, 11);
		assertTrue(added, added.contains("快消(0)") && added.contains("农业(0)"));
		assertEquals("广场(2)", tileText(main, 12));
		assertEquals("更多(0)", tileText(main, 13));
	}

	@Test
	public void j15_nothingChosenAddsNoTile() {
		String me = myVillage();
		MainActivity main = launch(me);
		SelectLableActivity select = openCatalogue(main);
		select.findViewById(R.id.t_right).performClick();
		select.findViewById(R.id.certurn_activityselectlable).performClick();
		assertEquals("请选择标签！", ShadowToast.getTextOfLatestToast());
		// Even after backing out with nothing chosen, the result is delivered, and the grid must
		// stay at 12 tiles with 11 labels on the server.
		select.findViewById(R.id.t_back).performClick();
		returnTo(main, select);
		AppDriver.settle();
		assertEquals(12, grid(main).getAdapter().getCount());
		assertEquals("更多(0)", tileText(main, 11));
		assertEquals(11, labels(me).size());
	}

	@Test
	public void j16_longPressDeletesALabel() {
		String me = myVillage();
		// The trailing comma in the value still yields exactly two labels, for 14 tiles.
		AppDriver.post("label/add", "_token", me, "label", "快消,农业,");
		MainActivity main = launch(me);
		GridView grid = grid(main);
		assertEquals(14, grid.getAdapter().getCount());
		// The long-click listener is called directly. A default label shows no dialog at all, so
		// the latest dialog stays null.
		grid.getOnItemLongClickListener().onItemLongClick(grid, tile(main, 0), 0, 0);
		assertNull("a default label offers no delete", ShadowAlertDialog.getLatestAlertDialog());
		// Tile 10 is the first added label, 快消, which the checks after the delete confirm by
		// finding 农业 in its place.
		grid.getOnItemLongClickListener().onItemLongClick(grid, tile(main, 10), 10, 10);
		assertEquals("您确定要删除该标签吗？", ((TextView) ShadowAlertDialog.getLatestAlertDialog()
				.findViewById(R.id.dialog_mesg_tv)).getText().toString());
		// The dialog's leave_out_bt button confirms the delete.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.leave_out_bt).performClick();
		AppDriver.waitFor("the delete", () -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(labelNames(me).contains("快消"));
		// One deleted label brings the grid from 14 to 13 tiles.
		AppDriver.waitFor("the grid to reload", () -> grid(main).getAdapter().getCount() == 13);
		assertEquals("农业(0)", tileText(main, 10));
		assertEquals("广场(2)", tileText(main, 11));
	}
}
