/*
 * Robolectric tests for the push messages, drawer actions and invitation list of the main screen,
 * run against the server behind AppDriver. The static helpers work in order. villager registers a
 * fresh mobile, invite drives the invite endpoints, and launch opens MainActivity and waits for
 * the logged-in user. push fakes a JPush custom-message broadcast, and hasText, tile and has read
 * the UI or the server's lists. Each test makes its own villagers with AppDriver.newMobile, acts
 * through views, then lets AppDriver.settle or waitFor run the queued work before asserting on
 * views, toasts or server replies.
 */
package com.zalrato.village.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalrato.village.AppDriver;
import com.zalrato.village.app.App;
import com.zalrato.village.fragments.DrawerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class PushInviteJobsTest {

	/** A villager as the server knows him: token, id, mobile. */
	static class Who {
		/**
		 * Filled only by villager(); tests pass these to server calls and compare ids with what
		 * the UI shows.
		 */
		String token, id, mobile;
	}

	static Who villager(String name) {
		Who w = new Who();
		w.mobile = AppDriver.newMobile();
		w.token = AppDriver.register(w.mobile, name);
		// villager/get is called with this villager's token and an empty id, and data.id of the
		// reply is kept as his own id.
		w.id = AppDriver.post("villager/get", "_token", w.token, "id", "").getAsJsonObject("data").get("id").getAsString();
		return w;
	}

	/** {@code from} invites {@code to} and {@code to} answers with status (1 agree, 2 refuse, 3 mutual). */
	static void invite(Who from, Who to, String status) {
		AppDriver.post("villager/invite", "_token", from.token, "villagerId", to.id);
		// A null status stops after sending, so the invitation stays pending for the invitee's
		// list, as j11 needs.
		if (status == null)
			return;
		// Element 0 of the invitee's status-0 list is taken; every caller passes a freshly made
		// invitee, whose list holds only this invitation.
		String inviteId = AppDriver.post("villager/inviteme", "_token", to.token, "status", "0")
				.getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
		AppDriver.post("villager/dealinvite", "_token", to.token, "inviteid", inviteId, "status", status);
	}

	static MainActivity launch(Who me) {
		MainActivity main = AppDriver.launchLoggedIn(me.token);
		// Waiting on the id, not just a non-null user, keeps a user record left in App by an
		// earlier launch from passing the check.
		AppDriver.waitFor("the user info", () -> App.getInstance().getUser_2() != null
				&& me.id.equals(App.getInstance().getUser_2().id));
		return main;
	}

	/** JPush hands a custom message to the app as its message broadcast. */
	static void push(String type, String object) {
		Intent i = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		// The message is built by concatenation, so callers pass a numeric type and a plain id as
		// object.
		i.putExtra(JPushInterface.EXTRA_MESSAGE, "{\"type\":\"" + type + "\",\"object\":\"" + object + "\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(i);
		// Settling lets the broadcast's receivers and any reloads they start run before the caller
		// asserts.
		AppDriver.settle();
	}

	static boolean hasText(View v, String text) {
		// Depth-first search over the view tree; a match needs the whole text to be equal, so
		// "广场(1)" does not match "广场(12)".
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (hasText(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	/** Does the main screen's label grid have a tile reading {@code text} (scrolled into view or not)? */
	static boolean tile(MainActivity main, String text) {
		GridView grid = (GridView) main.findViewById(R.id.main_gridview);
		// Each position gets a freshly built view with a null convertView, so tiles that are not
		// laid out as children are checked too; a grid with no adapter yields false.
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++)
			if (hasText(grid.getAdapter().getView(i, null, grid), text))
				return true;
		return false;
	}

	/** Is {@code id} among {@code whose} villagers (villager/my) or the villages he lives in (villager/neighbor)? */
	static boolean has(String path, Who whose, String id) {
		// Entries of villager/neighbor carry the village's owner, and entries of villager/my carry
		// the villager, so the id is read from that object.
		String field = path.endsWith("neighbor") ? "owner" : "villager";
		for (JsonElement e : AppDriver.post(path, "_token", whose.token).getAsJsonArray("data"))
			if (e.getAsJsonObject().getAsJsonObject(field).get("id").getAsString().equals(id))
				return true;
		return false;
	}

	@Test
	public void j8_pushMessagesSetRedDotsAndReload() throws Exception {
		Who me = villager("周一"), b = villager("吴二"), c = villager("郑三");
		// B agrees at once, so the main grid should count one villager in 广场.
		invite(me, b, "1");
		for (Class<?> screen : new Class<?>[] { MainActivity.class, MyVillagers.class }) {
			// The handlers are static fields (set on null), so clearing them makes the first
			// pushes below arrive while neither screen has a handler.
			Field handler = screen.getDeclaredField("handler");
			handler.setAccessible(true);
			handler.set(null, null); // neither screen opened since the app started
		}
		push("3", b.id); // before the main screen is made
		push("7", b.id);
		MainActivity main = launch(me);
		// The grid must show the count of 1 even though the pushes came before the screen existed.
		AppDriver.waitFor("the grid", () -> tile(main, "广场(1)"));
		push("7", b.id); // B's agreement arrives late, 我的村民 not opened yet
		main.findViewById(R.id.t_back).performClick();
		MyVillagers mine = AppDriver.next(main, MyVillagers.class);
		AppDriver.settle();
		// The list is read after settle so its rows are laid out; the first child past the headers
		// is B, the only villager.
		ListView rows = ((PullToRefreshListView) mine.findViewById(R.id.myvillagers_myvillgers)).getRefreshableView();

		push("3", b.id); // B's details changed
		assertEquals(View.VISIBLE, ((View) rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.update_data_myvillager_two)).getVisibility());

		push("6", me.id); // someone invited me
		// The shadow records the resource id the drawable was created from, which is how the
		// red-dot icon is told apart.
		assertEquals(R.drawable.bar_more2_redp, shadowOf(((ImageView) main.findViewById(R.id.t_right_iv)).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, main.findViewById(R.id.inviteme_new_draw).getVisibility());

		invite(me, c, "1");
		push("7", c.id); // C agreed
		// C's agreement brings the count to two, and both the grid and the open 我的村民 title must
		// reload by themselves.
		AppDriver.waitFor("the grid to reload", () -> tile(main, "广场(2)"));
		AppDriver.waitFor("the open list to reload", () -> hasText(mine.findViewById(R.id.t_name), "我的村民(2)"));
		// GroupLetterJobsTest's row and text helpers confirm that the reloaded list really holds
		// C's row.
		assertTrue(GroupLetterJobsTest.rows(rows).stream().anyMatch(r -> GroupLetterJobsTest.allText(r).contains("郑三")));
	}

	@Test
	public void j9_dailySignInFromDrawer() {
		Who me = villager("王签");
		MainActivity main = launch(me);
		main.findViewById(R.id.t_right_iv).performClick();
		TextView sign = (TextView) main.findViewById(R.id.sign_draw);
		sign.performClick();
		AppDriver.waitFor("the sign-in", () -> ShadowToast.showedToast("签到成功！"));
		// The button's text changes on the first successful sign-in.
		assertEquals("已签到", sign.getText().toString());
		sign.performClick();
		AppDriver.waitFor("the second sign-in", () -> ShadowToast.showedToast("已签到！"));
		JsonObject v = AppDriver.post("villager/get", "_token", me.token, "id", "").getAsJsonObject("data");
		// Two taps leave points at 5, so the refused second tap added none.
		assertEquals("5", v.get("points").getAsString());
		MainActivity again = launch(me); // the drawer asks villager/issigned when it opens
		AppDriver.waitFor("the signed state", () -> "已签到".equals(((TextView) again.findViewById(R.id.sign_draw)).getText().toString()));
	}

	@Test
	public void j10_inviteFriendsByIdAndMobileFromDrawer() {
		Who me = villager("钱邀"), f1 = villager("甲"), f2 = villager("乙");
		MainActivity main = launch(me);
		// The drawer's name view shows the id only once the user info has loaded; inviting before
		// that would meet the no-profile path tested below.
		AppDriver.waitFor("the drawer's user info", () -> hasText(main.findViewById(R.id.name_drawer), me.id));
		inviteFromDrawer(main, f1.id);
		AppDriver.waitFor("the invite", () -> ShadowToast.showedToast("邀请好友成功！"));
		// The toast record is cleared so the second wait cannot be met by the first invite's
		// toast.
		ShadowToast.reset();
		inviteFromDrawer(main, f2.mobile);
		AppDriver.waitFor("the invite", () -> ShadowToast.showedToast("邀请好友成功！"));
		for (Who f : new Who[] { f1, f2 }) {
			// Each friend's invitation list is read with status "-1", and element 0 must be owned
			// by me.
			JsonArray got = AppDriver.post("villager/inviteme", "_token", f.token, "status", "-1").getAsJsonArray("data");
			assertEquals(me.id, got.get(0).getAsJsonObject().getAsJsonObject("owner").get("id").getAsString());
		}
	}

	@Test
	public void j10_selfInviteAndEmptyInputAreRefused() throws Exception {
		Who me = villager("孙自");
		MainActivity main = launch(me);
		AppDriver.waitFor("the drawer's user info", () -> hasText(main.findViewById(R.id.name_drawer), me.id));
		inviteFromDrawer(main, me.mobile);
		// The self-invite is refused on the device: the toast is already shown without settling
		// and the dialog stays open.
		assertEquals("不能输入自己的ID号！", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		inviteFromDrawer(main, " ");
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		Field info = DrawerFragment.class.getDeclaredField("userInfo");
		info.setAccessible(true);
		// The drawer fragment's id is looked up by name at run time, not through R.
		int drawer = main.getResources().getIdentifier("fragment_drawer", "id", main.getPackageName()); // not pinned
		// With userInfo null, the head-image and announcement taps below must start no activity.
		info.set(main.getFragmentManager().findFragmentById(drawer), null); // the profile has not come
		main.findViewById(R.id.head_image_drawer).performClick();
		main.findViewById(R.id.villager_gonggao).performClick();
		assertNull(shadowOf(main).peekNextStartedActivity());
		// The same self-invite as before now goes to the server, whose own refusal toast is
		// awaited, and no invitation to me is stored.
		inviteFromDrawer(main, me.mobile);
		AppDriver.waitFor("the server's refusal", () -> ShadowToast.showedToast("不能邀请自己"));
		assertEquals(0, AppDriver.post("villager/inviteme", "_token", me.token, "status", "-1").getAsJsonArray("data").size());
	}

	@Test
	public void j11_acceptRefuseAndMutualAddInvitations() {
		Who me = villager("李受"), a = villager("甲村"), b = villager("乙村"), c = villager("丙村");
		invite(c, me, null);
		invite(b, me, null);
		invite(a, me, null); // newest first: a, b, c
		MainActivity main = launch(me);
		main.findViewById(R.id.t_right_iv).performClick();
		main.findViewById(R.id.inviteme_villager).performClick();
		InvitMeListActivity list = AppDriver.next(main, InvitMeListActivity.class);
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.ptr_list)).getRefreshableView();
		// Only data rows are counted, so headers and footers of the pull-to-refresh list don't
		// count toward the three invitations.
		AppDriver.waitFor("the invitations", () -> rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 3);
		AppDriver.settle();
		int h = rows.getHeaderViewsCount();
		// Rows h, h+1 and h+2 are a, b and c: agree with a, refuse b, and add c mutually.
		rows.getChildAt(h).findViewById(R.id.agree_itme_list_inviteme).performClick();
		AppDriver.waitFor("agree", () -> ShadowToast.showedToast("已经同意了！0"));
		rows.getChildAt(h + 1).findViewById(R.id.deagree_itme_list_inviteme).performClick();
		AppDriver.waitFor("refuse", () -> ShadowToast.showedToast("已经拒绝了！0"));
		rows.getChildAt(h + 2).findViewById(R.id.hujia_itme_list_inviteme).performClick();
		AppDriver.settle();
		assertEquals("已互加", ((TextView) rows.getChildAt(h + 2).findViewById(R.id.hujia_itme_list_inviteme)).getText().toString());
		rows.getChildAt(h + 2).findViewById(R.id.hujia_itme_list_inviteme).performClick();
		assertEquals("已经互加好友了！", ShadowToast.getTextOfLatestToast());
		// Row h is rebuilt from the adapter, so its 已同意 text must come from the adapter's data,
		// not from a view changed in place.
		assertEquals("已同意", ((TextView) rows.getAdapter().getView(h, null, rows).findViewById(R.id.agree_itme_list_inviteme)).getText().toString());

		// Agreeing puts me among a's villagers and a among my neighbours; refusing links nothing
		// with b; the mutual add puts each of me and c in the other's villager/my.
		assertTrue(has("villager/my", a, me.id));
		assertTrue(has("villager/neighbor", me, a.id));
		assertFalse(has("villager/my", b, me.id));
		assertFalse(has("villager/neighbor", me, b.id));
		assertTrue(has("villager/my", c, me.id));
		assertTrue(has("villager/my", me, c.id));
	}

	private static void inviteFromDrawer(MainActivity main, String who) {
		// Opens the drawer, taps invite, and types into the latest dialog; it neither settles nor
		// waits, so callers check the toast themselves.
		main.findViewById(R.id.t_right_iv).performClick();
		main.findViewById(R.id.invitefriend_villager).performClick();
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.dialog_newname)).setText(who);
		d.findViewById(R.id.dialog_submit).performClick();
	}
}
