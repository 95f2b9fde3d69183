/*
 * Drives the blog, profile and picture screens under Robolectric. Tests seed data straight into
 * the server with posts, then check both the lists the app shows and what the server stored. The
 * helpers fall into four groups: server setup and reads (writeBlog, villagerWithBlog, upload,
 * blogs, stored), reading PullToRefreshListView rows (row, rows, text), synthetic gestures
 * (pullUp, pullDown, drag) and navigation paths (myVillagerRow, blogFromProfile, myProfile,
 * addPicture). Pages hold ten entries, so tests with twelve or twenty-one entries check that a
 * pull up loads the next page and that a comment or new post reloads from page one.
 */
package com.zalrato.village.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class BlogJobsTest {

	static void writeBlog(String token, String content) {
		// Posts id 0 and imageCount 0 with the content; the tests use this to add a plain text
		// entry.
		AppDriver.post("blog/save", "_token", token, "id", "0", "imageCount", "0", "content", content);
	}

	/** A villager of my village with these blog entries, oldest first. */
	static String villagerWithBlog(String me, String... entries) {
		// The second villager is joined to my village so that he appears among my villagers;
		// entries are written in argument order, so the last one is the newest.
		String other = AppDriver.register(AppDriver.newMobile(), "村民乙");
		AppDriver.join(me, other);
		for (String e : entries)
			writeBlog(other, e);
		return other;
	}

	static JsonArray blogs(String token, String villagerId) {
		// Returns the data array of one villager's blog as seen with the given token; index 0 is
		// the newest entry.
		return AppDriver.post("blog", "_token", token, "villagerId", villagerId).getAsJsonArray("data");
	}

	static boolean stored(String token, String name) {
		try {
			// A picture counts as stored when fetching it by name returns HTTP 200; any failure is
			// rethrown unchecked, so callers such as waitFor lambdas need not handle checked
			// exceptions.
			HttpURLConnection c = (HttpURLConnection) new URL(AppDriver.SERVER.baseUrl() + "image?fileName=" + name
					+ "&_token=" + token).openConnection();
			return c.getResponseCode() == 200;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Row i of a pull-to-refresh list, as its adapter draws it. */
	static View row(PullToRefreshListView ptr, int i) {
		ListView lv = ptr.getRefreshableView();
		// Adapter positions count header views, so i is shifted past them. Calling getView with no
		// recycled view builds a fresh row from the adapter's current data, even for rows the list
		// never laid out.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	static int rows(PullToRefreshListView ptr) {
		ListView lv = ptr.getRefreshableView();
		ListAdapter a = lv.getAdapter();
		// Counts data rows only: header and footer views are subtracted from the adapter count.
		return a.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Drags the list up from its end, as a finger pulling for more. */
	static void pullUp(PullToRefreshListView ptr) {
		ListView lv = ptr.getRefreshableView();
		// Selecting the second-to-last position and forcing a measure and layout scroll the list
		// to its end, so the pull view sees it at the bottom before the upward drag starts 5
		// pixels above its lower edge.
		lv.setSelection(lv.getCount() - 2);
		lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
		lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
		drag(ptr, ptr.getHeight() - 5, -1);
	}

	/** Drags the list down from its top, as a finger pulling to refresh. */
	static void pullDown(PullToRefreshListView ptr) {
		// The top position is selected, and the drag starts 5 pixels below the top, moving down.
		ptr.getRefreshableView().setSelection(0);
		drag(ptr, 5, 1);
	}

	static void drag(PullToRefreshListView ptr, float y, int dir) {
		float x = ptr.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		// These are the y values for a down, three moves and an up. With dir -1 and y 500 they run
		// 500, 460, 440, -100, -100; the last move goes far past the pull distance, and the up at
		// the same place releases it.
		float[] ys = {y, y + dir * 40, y + dir * 60, y + dir * 600, y + dir * 600};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < ys.length; i++) {
			// Events share one down time and are stamped 20 ms apart; each is recycled after
			// dispatch.
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0);
			ptr.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** Starts the app and waits for my villagers (the main screen caches them). */
	static MainActivity launch(String token) {
		MainActivity main = AppDriver.launchLoggedIn(token);
		// The main screen caches my villagers in App; waiting for that list keeps later steps from
		// opening 我的村民 before the list is known.
		AppDriver.waitFor("my villagers", () -> App.getInstance().getMyVillager_DataList() != null);
		return main;
	}

	/** Main → 我的村民: the row of my only villager. */
	static View myVillagerRow(MainActivity main, Activity[] shown) {
		// t_back on the main screen opens the villagers list. The opened activity is passed back
		// through the one-element array, while the return value is row 0.
		main.findViewById(R.id.t_back).performClick();
		shown[0] = AppDriver.next(main, MyVillagers.class);
		return row((PullToRefreshListView) shown[0].findViewById(R.id.myvillagers_myvillgers), 0);
	}

	@Test
	public void j24_readAnotherVillagersBlogFromARowPaged() {
		String me = AppDriver.register(AppDriver.newMobile(), "村长甲");
		String other = villagerWithBlog(me);
		// Twelve entries make one full page of ten and a second page of two.
		for (int i = 1; i <= 12; i++)
			writeBlog(other, "日志" + i);
		MainActivity main = launch(me);
		Activity[] mv = new Activity[1];
		myVillagerRow(main, mv).findViewById(R.id.rizhi_showbottm_myvillager_two).performClick();
		MyBlog blog = AppDriver.next(mv[0], MyBlog.class);
		PullToRefreshListView list = (PullToRefreshListView) blog.findViewById(R.id.ptr_list);
		AppDriver.waitFor("page 1", () -> rows(list) == 10);
		// Entries are newest first, and the new-entry button is hidden when viewing someone else's
		// blog.
		assertEquals("日志12", text(row(list, 0), R.id.tv_name));
		assertEquals(View.GONE, blog.findViewById(R.id.t_right).getVisibility());
		pullUp(list);
		AppDriver.waitFor("page 2", () -> rows(list) == 12);
		// After the second page loads, the last row is the oldest entry.
		assertEquals("日志1", text(row(list, 11), R.id.tv_name));

		View his = blogFromProfile(main, other).getView();
		assertEquals(View.GONE, his.findViewById(R.id.t_right).getVisibility());
		PullToRefreshListView page = (PullToRefreshListView) his.findViewById(R.id.ptr_list);
		AppDriver.waitFor("his blog page 1", () -> rows(page) == 10);
		pullUp(page);
		AppDriver.waitFor("his blog page 2", () -> rows(page) == 12);
		// Rows of the profile's blog fragment are compared after trimming surrounding whitespace.
		assertEquals("日志12", text(row(page, 0), R.id.tv_name).trim());
		assertEquals("日志1", text(row(page, 11), R.id.tv_name).trim());
	}

	/** Answers the pick dialog with 相册, then the gallery and the crop, as those apps would. */
	static void addPicture(Activity a, int addButton) {
		a.findViewById(addButton).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button answers with 相册; idling the main looper lets that click start the
		// gallery pick intent.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent pick = shadowOf(a).getNextStartedActivity();
		// The gallery answers with a media content uri, and the screen then asks for a crop; the
		// crop result carries a 160 by 160 bitmap in its "data" extra.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888)));
	}

	/** Waits until the drawer has my data (it needs villager/get first). */
	static void drawerReady(MainActivity main, String myId) {
		// The drawer's name field shows my id once the villager data is in; clicking drawer
		// entries earlier would act on empty data.
		AppDriver.waitFor("the drawer", () -> myId.equals(text(main.getWindow().getDecorView(), R.id.name_drawer)));
	}

	@Test
	public void j28_writeMyBlogWithPicturesThenMyBlogShowsItOnce() throws Exception {
		String me = AppDriver.register(AppDriver.newMobile(), "村长甲");
		String myId = AppDriver.id(me);
		writeBlog(me, "旧日志");
		MainActivity main = AppDriver.launchLoggedIn(me);
		drawerReady(main, myId);
		main.findViewById(R.id.rizhi_villager).performClick();
		MyBlog blog = AppDriver.next(main, MyBlog.class);
		PullToRefreshListView list = (PullToRefreshListView) blog.findViewById(R.id.ptr_list);
		AppDriver.waitFor("my blog", () -> rows(list) == 1);
		blog.findViewById(R.id.t_right).performClick();
		// The start intent is kept so that SendBlog's result can later be handed back to MyBlog,
		// as the system would do when SendBlog finishes.
		Intent toSend = shadowOf(blog).peekNextStartedActivityForResult().intent;
		SendBlog send = AppDriver.next(blog, SendBlog.class);
		((TextView) send.findViewById(R.id.et_content_set_self_ifo)).setText("新日志");
		addPicture(send, R.id.add_pic_set_self_info);
		addPicture(send, R.id.add_pic_set_self_info);
		send.findViewById(R.id.save__set_self_info).performClick();
		// The test waits for both the upload toast and the send screen finishing before reading
		// the server.
		AppDriver.waitFor("the pictures", () -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()) && send.isFinishing());
		JsonObject saved = blogs(me, myId).get(0).getAsJsonObject();
		assertEquals("新日志", saved.get("content").getAsString());
		assertEquals("2", saved.get("imageCount").getAsString());
		// Blog pictures are stored as blog_<villager id>_<entry id>_<index>, with index counted
		// from 0; with imageCount 2 the names end in _0 and _1.
		String prefix = "blog_" + myId + "_" + saved.get("id").getAsString() + "_";
		AppDriver.waitFor("both pictures stored", () -> stored(me, prefix + "0") && stored(me, prefix + "1"));

		// Handing SendBlog's result back makes the list reload; the wait and settle then check
		// that the new entry appears exactly once, giving two rows rather than three.
		shadowOf(blog).receiveResult(toSend, Activity.RESULT_OK, shadowOf(send).getResultIntent());
		AppDriver.waitFor("the new entry", () -> rows(list) >= 2);
		AppDriver.settle();
		assertEquals(2, rows(list));
		View top = row(list, 0);
		assertEquals("新日志", text(top, R.id.tv_name));
		// The top row's image view is tagged with the second picture's url (with .jpg and my
		// token), so finding that tag shows the row loads its picture from the server.
		assertNotNull(top.findViewWithTag(AppDriver.SERVER.baseUrl() + "image?fileName=" + prefix + "1.jpg&_token=" + me));
	}

	@Test
	public void j28_j29_reloadsAfterACommentOrAPostStartAtPageOne() {
		String me = AppDriver.register(AppDriver.newMobile(), "村长甲");
		// Twenty-one entries make three pages: ten, ten and one.
		for (int i = 1; i <= 21; i++)
			writeBlog(me, "日志" + i);
		MainActivity main = AppDriver.launchLoggedIn(me);
		drawerReady(main, AppDriver.id(me));
		main.findViewById(R.id.rizhi_villager).performClick();
		MyBlog blog;
		// The opening load and the pull up are both issued inside the block, so the two page
		// requests overlap; afterwards pages one and two must show twenty rows.
		synchronized (AppDriver.SERVER) { // holds the server's answers back: pulled up before the first one
			blog = AppDriver.next(main, MyBlog.class);
			pullUp((PullToRefreshListView) blog.findViewById(R.id.ptr_list));
		}
		PullToRefreshListView list = (PullToRefreshListView) blog.findViewById(R.id.ptr_list);
		AppDriver.waitFor("pages 1 and 2", () -> rows(list) == 20);
		// A comment reloads the list from page one: ten rows, with 日志21, the newest, on top.
		comment(blog.getWindow().getDecorView(), row(list, 0), "好");
		AppDriver.waitFor("page 1 after the comment", () -> rows(list) == 10 && "日志21".equals(text(row(list, 0), R.id.tv_name)));
		pullUp(list);
		AppDriver.waitFor("page 2", () -> rows(list) == 20);

		blog.findViewById(R.id.t_right).performClick();
		Intent toSend = shadowOf(blog).getNextStartedActivityForResult().intent;
		writeBlog(me, "日志22"); // as SendBlog saves it
		// A send result with "result" 1 also reloads from page one; with 日志22 there are twenty-two
		// entries, so the list shows ten rows and then twenty after a pull.
		shadowOf(blog).receiveResult(toSend, Activity.RESULT_OK, new Intent().putExtra("result", 1));
		AppDriver.waitFor("page 1 after the post", () -> rows(list) == 10);
		pullUp(list);
		AppDriver.waitFor("page 2 after the post", () -> rows(list) == 20);
	}

	/** 回复 on a blog row, then the text sent from the comment bar. */
	static void comment(View screen, View row, String text) {
		row.findViewById(R.id.tv_replyText).performClick();
		// 回复 opens the comment bar; settling before typing gives the bar time to appear.
		AppDriver.settle();
		((TextView) screen.findViewById(R.id.commentEdit)).setText(text);
		screen.findViewById(R.id.commentButton).performClick();
	}

	/** Main → 我的村民 → the villager's head icon → his profile → 日志: his blog page. */
	static FragmentMyBlog blogFromProfile(MainActivity main, String other) {
		String otherId = AppDriver.id(other);
		Activity[] mv = new Activity[1];
		myVillagerRow(main, mv).findViewById(R.id.headicon_myvillager_two).performClick();
		MyVillagersDetailActivity profile = AppDriver.next(mv[0], MyVillagersDetailActivity.class);
		// The profile is ready once it shows the other villager's id.
		AppDriver.waitFor("the profile", () -> otherId.equals(text(profile.getWindow().getDecorView(), R.id.id_MyVillagers2)));
		profile.findViewById(R.id.rizhi_detail).performClick();
		MyBlogActivity page = AppDriver.next(profile, MyBlogActivity.class);
		// The blog page is a fragment hosted in MyBlogActivity's container, so tests work on the
		// fragment's view.
		return (FragmentMyBlog) page.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	@Test
	public void j29_commentOnAnotherVillagersBlogFromHisProfile() {
		String me = AppDriver.register(AppDriver.newMobile(), "村长甲");
		String other = villagerWithBlog(me, "第一篇", "第二篇");
		View page = blogFromProfile(launch(me), other).getView();
		PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.ptr_list);
		AppDriver.waitFor("his blog", () -> rows(list) == 2);
		// Row 1 is the older entry, 第一篇, because the list is newest first.
		row(list, 1).findViewById(R.id.tv_replyText).performClick();
		AppDriver.settle();
		assertEquals(View.VISIBLE, page.findViewById(R.id.commentLinear).getVisibility());
		((TextView) page.findViewById(R.id.commentEdit)).setText("写得好");
		page.findViewById(R.id.commentButton).performClick();
		// The comment is polled on the server; it must carry the text and my villager id. Then the
		// bar closes and the row's reply list holds one entry.
		AppDriver.waitFor("the comment stored", () -> blogs(me, AppDriver.id(other)).get(1).getAsJsonObject()
				.getAsJsonArray("blogComments").size() == 1);
		JsonObject c = blogs(me, AppDriver.id(other)).get(1).getAsJsonObject().getAsJsonArray("blogComments").get(0).getAsJsonObject();
		assertEquals("写得好", c.get("content").getAsString());
		assertEquals(AppDriver.id(me), c.getAsJsonObject("villager").get("id").getAsString());
		assertEquals(View.GONE, page.findViewById(R.id.commentLinear).getVisibility());
		assertEquals(1, ((ListView) row(list, 1).findViewById(R.id.replyList)).getAdapter().getCount());
	}

	@Test
	public void j29_J30_emptyCommentAndEmptyEntryAreRefused() {
		String me = AppDriver.register(AppDriver.newMobile(), "村长甲");
		String other = villagerWithBlog(me, "第一篇");
		writeBlog(me, "我的日志");
		MainActivity main = launch(me);
		View page = blogFromProfile(main, other).getView();
		PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.ptr_list);
		AppDriver.waitFor("his blog", () -> rows(list) == 1);
		// A comment of spaces only is refused on the profile blog page, and so is an empty new
		// entry; MyBlog refuses an empty comment with its own message.
		comment(page, row(list, 0), "   ");
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.t_right).performClick();
		page.findViewById(R.id.btn_send).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		drawerReady(main, AppDriver.id(me));
		main.findViewById(R.id.rizhi_villager).performClick();
		MyBlog mine = AppDriver.next(main, MyBlog.class);
		PullToRefreshListView myList = (PullToRefreshListView) mine.findViewById(R.id.ptr_list);
		AppDriver.waitFor("my blog", () -> rows(myList) == 1);
		row(myList, 0).findViewById(R.id.tv_replyText).performClick();
		AppDriver.settle();
		mine.findViewById(R.id.commentButton).performClick();
		assertEquals("您还没有输入评论的内容", ShadowToast.getTextOfLatestToast());
		AppDriver.settle();
		assertEquals(0, blogs(me, AppDriver.id(other)).get(0).getAsJsonObject().getAsJsonArray("blogComments").size());
		assertEquals(1, blogs(me, AppDriver.id(me)).size());
	}

	@Test
	public void j30_postATextEntryFromABlogPage() {
		String me = AppDriver.register(AppDriver.newMobile(), "村长甲");
		String other = villagerWithBlog(me, "第一篇", "第二篇");
		View page = blogFromProfile(launch(me), other).getView();
		PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.ptr_list);
		AppDriver.waitFor("his blog", () -> rows(list) == 2);
		page.findViewById(R.id.t_right).performClick();
		// The right title button opens the send bar at the bottom of the fragment.
		assertEquals(View.VISIBLE, page.findViewById(R.id.rl_bottom).getVisibility());
		((TextView) page.findViewById(R.id.et_sendmessage)).setText("今天赶集");
		page.findViewById(R.id.btn_send).performClick();
		AppDriver.waitFor("the bar to close", () -> page.findViewById(R.id.rl_bottom).getVisibility() == View.GONE);
		// An entry posted from another villager's blog page is saved under my account.
		JsonArray mine = blogs(me, AppDriver.id(me));
		assertEquals(1, mine.size());
		assertEquals("今天赶集", mine.get(0).getAsJsonObject().get("content").getAsString());
		assertEquals("", text(page, R.id.et_sendmessage));
		AppDriver.settle();
		// After sending, the input is cleared and his list still shows only his two entries.
		assertEquals(2, rows(list));
	}

	/** A real JPEG of w x h, stored as a villager's phone uploads it. */
	static void upload(String token, String name, int w, int h) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encodes an all-black RGB image of w by h as JPEG and sends it base64 in Filedata under
		// the given name.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", out);
		AppDriver.post("image/add/" + name, "_token", token, "Filedata", Base64.getEncoder().encodeToString(out.toByteArray()));
	}

	/** Main → drawer head image → my profile. */
	static MyDetailActivity myProfile(String me, String myId) {
		MainActivity main = AppDriver.launchLoggedIn(me);
		drawerReady(main, myId);
		main.findViewById(R.id.head_image_drawer).performClick();
		return AppDriver.next(main, MyDetailActivity.class);
	}

	@Test
	public void j25_myProfileFromTheDrawer() throws Exception {
		String me = AppDriver.register(AppDriver.newMobile(), "村长甲");
		String myId = AppDriver.id(me);
		AppDriver.post("villager/modify", "_token", me, "job", "木匠", "city", "杭州", "introduction", "爱种树");
		AppDriver.post("villager/sign", "_token", me);
		// Intro pictures are named d_<id>_<index>; two of them give the profile's grid two cells.
		upload(me, "d_" + myId + "_0", 20, 20);
		upload(me, "d_" + myId + "_1", 20, 20);
		View v = myProfile(me, myId).getWindow().getDecorView();
		assertEquals(myId, text(v, R.id.id_MyVillagers2));
		// After one villager/sign call, the profile shows 5 points and the rank 村民.
		assertEquals("5", text(v, R.id.jifen_MyVillagers2));
		assertEquals("村民", text(v, R.id.jiebie_MyVillagers2));
		// Job and city are shown together as job[city].
		assertEquals("木匠[杭州]", text(v, R.id.zhiye));
		assertEquals("爱种树", text(v, R.id.jianjie_MyVillagers2));
		assertEquals(2, ((GridView) v.findViewById(R.id.gridview_pic_jj_MyVillagers2)).getAdapter().getCount());
		// The bottom bar is hidden when viewing my own profile.
		assertEquals(View.GONE, v.findViewById(R.id.bottom_main).getVisibility());
	}

	@Test
	public void j47_largePictureFromMyProfile() throws Exception {
		String me = AppDriver.register(AppDriver.newMobile(), "村长甲");
		String myId = AppDriver.id(me);
		// The head picture is stored under the bare villager id; its 48 by 36 size lets the test
		// recognise it by the drawable's intrinsic size.
		upload(me, myId, 48, 36);
		MyDetailActivity profile = myProfile(me, myId);
		profile.findViewById(R.id.headicon_myvillagers2).performClick();
		LargeHeadIcon large = AppDriver.next(profile, LargeHeadIcon.class);
		ImageView iv = (ImageView) large.findViewById(R.id.largeicon_largeicon);
		AppDriver.waitFor("the head picture", () -> iv.getDrawable() instanceof BitmapDrawable
				&& iv.getDrawable().getIntrinsicWidth() == 48 && iv.getDrawable().getIntrinsicHeight() == 36);
		// Tapping the large picture closes the screen.
		iv.performClick();
		assertTrue(large.isFinishing());
	}

	@Test
	public void j26_editMyDataAndIntroPictures() {
		String me = AppDriver.register(AppDriver.newMobile(), "村长甲");
		String myId = AppDriver.id(me);
		AppDriver.post("villager/modify", "_token", me, "villageName", "老村", "introduction", "旧简介");
		MainActivity main = AppDriver.launchLoggedIn(me);
		drawerReady(main, myId);
		main.findViewById(R.id.shezhiziliao_villager).performClick();
		VillageDetailEditActivity edit = AppDriver.next(main, VillageDetailEditActivity.class);
		TextView vname = (TextView) edit.findViewById(R.id.et_vname);
		assertEquals("老村", vname.getText().toString());
		assertEquals("旧简介", text(edit.getWindow().getDecorView(), R.id.et_desc));
		vname.setText("新村");
		edit.findViewById(R.id.addpic_village_detais).performClick();
		// The start intent is kept so that SetSelf_Info's result can be delivered back to the edit
		// screen.
		Intent toInfo = shadowOf(edit).peekNextStartedActivityForResult().intent;
		SetSelf_Info info = AppDriver.next(edit, SetSelf_Info.class);
		((TextView) info.findViewById(R.id.et_content_set_self_ifo)).setText("爱种树");
		addPicture(info, R.id.add_pic_set_self_info);
		addPicture(info, R.id.add_pic_set_self_info);
		info.findViewById(R.id.save__set_self_info).performClick();
		// Saving finishes SetSelf_Info at once, and the uploads are then polled on the server.
		assertTrue(info.isFinishing());
		AppDriver.waitFor("two intro pictures", () -> stored(me, "d_" + myId + "_0") && stored(me, "d_" + myId + "_1"));
		shadowOf(edit).receiveResult(toInfo, Activity.RESULT_OK, shadowOf(info).getResultIntent());
		// The returned text replaces the description before the edit screen saves.
		assertEquals("爱种树", text(edit.getWindow().getDecorView(), R.id.et_desc));
		edit.findViewById(R.id.t_right).performClick();
		AppDriver.waitFor("saved", () -> edit.isFinishing());
		assertTrue(ShadowToast.showedToast("保存成功"));
		JsonObject v = AppDriver.post("villager/get", "_token", me).getAsJsonObject("data");
		assertEquals("新村", v.get("villageName").getAsString());
		assertEquals("爱种树", v.get("introduction").getAsString());
		// The server returns introImageCount as the string "2".
		assertEquals("2", v.get("introImageCount").getAsString());
	}

	@Test
	public void j26_J28_pictureLimitsFourIntroAndNineBlog() {
		String me = AppDriver.register(AppDriver.newMobile(), "村长甲");
		MainActivity main = AppDriver.launchLoggedIn(me);
		drawerReady(main, AppDriver.id(me));
		main.findViewById(R.id.shezhiziliao_villager).performClick();
		VillageDetailEditActivity edit = AppDriver.next(main, VillageDetailEditActivity.class);
		edit.findViewById(R.id.addpic_village_detais).performClick();
		SetSelf_Info info = AppDriver.next(edit, SetSelf_Info.class);
		for (int i = 0; i < 4; i++)
			addPicture(info, R.id.add_pic_set_self_info);
		info.findViewById(R.id.add_pic_set_self_info).performClick();
		// After four intro pictures, the add button shows a limit toast and starts nothing.
		assertEquals("最多只能添加4张图片", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(info).getNextStartedActivity());

		main.findViewById(R.id.rizhi_villager).performClick();
		MyBlog blog = AppDriver.next(main, MyBlog.class);
		blog.findViewById(R.id.t_right).performClick();
		SendBlog send = AppDriver.next(blog, SendBlog.class);
		send.onActivityResult(2, Activity.RESULT_CANCELED, null); // the camera (not run here), cancelled
		assertNull(shadowOf(send).getNextStartedActivity()); // starts no crop
		for (int i = 0; i < 9; i++)
			addPicture(send, R.id.add_pic_set_self_info);
		send.findViewById(R.id.add_pic_set_self_info).performClick();
		assertEquals("最多只能添加9张图片", ShadowToast.getTextOfLatestToast());
		// Nine blog pictures are accepted and the tenth is refused; the grid then holds exactly
		// nine cells.
		assertEquals(9, ((GridView) send.findViewById(R.id.grid_view_set_self_ifo)).getAdapter().getCount());
	}
}
