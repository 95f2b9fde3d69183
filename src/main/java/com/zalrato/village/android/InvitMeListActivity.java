/*
 * Fetches and shows pages of records from the villager/inviteme endpoint, 10 per page, and lets
 * the user invite a friend by ID or phone number. The activity only hosts PlaceholderFragment,
 * which loads page 1 when its view is built. Pulling down reloads page 1 and rebuilds the adapter,
 * while pulling up asks for the next page and appends it to list2. After each response, the list's
 * pull mode is set to pull-down only on the last page, or both directions otherwise. Title-bar
 * clicks and handler messages open the invite dialog or pass an id and type to save, whose success
 * reloads page 1.
 */
package com.zalrato.village.android;

import com.zalrato.village.http.UrlConfig;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalrato.village.android.adapter.InviteMeAdapter;
import com.zalrato.village.android.adapter.VillagerInviteAdapter;
import com.zalrato.village.app.App;
import com.zalrato.village.app.BaseFragment;
import com.zalrato.village.bean.InViteme;
import com.zalrato.village.bean.InViteme_data;
import com.zalrato.village.http.MyVolleyStringRequest;
import com.zalrato.village.http.PostManager;
import com.zalrato.village.http.RequestUtil.RequstReturnListener;
import com.zalrato.village.http.response.NullResult;
import com.zalrato.village.http.response.ResponseEntity;
import com.zalrato.village.util.DataParser;
import com.zalrato.village.util.StringUtil;
import com.zalrato.village.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InvitMeListActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invit_me_list);
		// Adding the fragment only when there is no saved state avoids a second copy after
		// recreation, because the fragment manager restores the existing one itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
	}

	public static class PlaceholderFragment extends BaseFragment implements
			OnClickListener {

		private View rootView;
		@ViewInject(R.id.ptr_list)
		public PullToRefreshListView lv;
		private VillagerInviteAdapter adp;
		InviteMeAdapter adapter;
		private String vid;
		/**
		 * Holds every row loaded so far: reqList clears and refills it, and the load-more callback
		 * appends to it and hands it to the adapter.
		 */
		List<InViteme_data> list2 = new ArrayList<InViteme_data>();
		/**
		 * Both hold the dialog most recently built by showDialog, so the button listeners created
		 * there can read its input and dismiss it.
		 */
		AlertDialog alert1;
		EditText text;
		boolean mClear = true;
		/**
		 * One-based page counter used by pull-to-refresh; pull-down resets it to 1, and each
		 * pull-up increments it before the request, so the first pull-up asks for page 2.
		 */
		int currentPageNum = 1;
		/**
		 * A no-argument Handler binds to the looper of the thread that builds the fragment, which
		 * is the main thread in onCreate, so these cases run there; values other than 50001, 50002
		 * and 1 are ignored.
		 */
		Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 50001:
					save(msg.obj.toString(), "1");
					break;
				case 50002:
					save(msg.obj.toString(), "2");
					break;
				case 1:
					showDialog(true, 20001, "邀请最珍贵的朋友", "");
					break;
				}
			}
		};

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			rootView = inflater.inflate(R.layout.fragment_invit_me_list,
					container, false);
			// The injection fills lv from R.id.ptr_list, so it must run before initAndRegListener
			// and reqList use lv.
			ViewUtils.inject(this, rootView);
			vid = App.getInstance().getUser_2().mobile;
			initAndRegListener();
			reqList(1);
			return rootView;
		}

		/**
		 * Sets the title text, shows the right title icon with the add drawable, routes both title
		 * buttons to onClick, and installs the pull-to-refresh paging handler.
		 */
		private void initAndRegListener() {
			((TextView) rootView.findViewById(R.id.t_name)).setText(getString(R.string.title_activity_invit_me_list));
			rootView.findViewById(R.id.t_right_iv).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.t_back).setOnClickListener(this);
			rootView.findViewById(R.id.t_right_iv).setOnClickListener(this);
			rootView.findViewById(R.id.t_right_iv).setBackgroundResource(
					R.drawable.add_pressed);

			// 分页尝试
			lv.setOnRefreshListener(new OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// Pull-down goes through reqList, which replaces list2 and the adapter with
					// page 1 only.
					if (lv.getCurrentMode() == Mode.PULL_FROM_START) {
						mClear = true;
						currentPageNum = 1;
						reqList(currentPageNum);
					} else if (lv.getCurrentMode() == Mode.PULL_FROM_END) {
						mClear = false;
						currentPageNum++;
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("_token",
								MyVolleyStringRequest.getToken(getActivity()));
						map.put("pageSize", "10");
						map.put("pageNumber", "" + currentPageNum);
						map.put("status", "-1");
						MyVolleyStringRequest
								.getRequestString2(
										getActivity(),
										UrlConfig.BaseUrl + "villager/inviteme",
										new Response.Listener<String>() {

											@Override
											public void onResponse(
													String response) {
												InViteme inViteme = DataParser
														.getInviteMeList(response);
												List<InViteme_data> list = inViteme
														.getData();
												// adapter is only created in reqList's callback, so
												// this path relies on page 1 having loaded first.
												list2.addAll(list);
												adapter.setData(list2);
												adapter.notifyDataSetChanged();
												lv.onRefreshComplete();
												// Example: pageNumber 3 with totalPages 3 passes the
												// >= test, so a no-more-records toast shows and only
												// pull-down stays enabled, while page 2 of 3 keeps
												// both directions.
												if (Integer.parseInt(inViteme
														.getPageNumber()) >= Integer
														.parseInt(inViteme
																.getTotalPages())) {
													UIUtil.toast("没有更多记录");
													lv.setMode(Mode.PULL_FROM_START);
												} else if (Integer
														.parseInt(inViteme
																.getPageNumber()) < Integer
														.parseInt(inViteme
																.getTotalPages())) {
													lv.setMode(Mode.BOTH);
												}
											}
										}, map);
						// This runs as soon as the request is queued, so it selects the position
						// equal to list2's size before the new page arrives.
						lv.getRefreshableView().setSelection(list2.size());
					}
				}
			});

		}

		/**
		 * Shows a waiting dialog, re-enables both pull directions, then requests the given page
		 * with status -1; every shown caller passes 1.
		 */
		public void reqList(int pageNumber) {
			showWaitingDlg(1);
			lv.setMode(Mode.BOTH);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("_token", MyVolleyStringRequest.getToken(getActivity()));
			map.put("pageSize", "10");
			map.put("pageNumber", "" + pageNumber);
			map.put("status", "-1");
			MyVolleyStringRequest
					.getRequestString2(
							getActivity(),
							UrlConfig.BaseUrl + "villager/inviteme",
							new Response.Listener<String>() {

								@Override
								public void onResponse(String response) {
									InViteme inViteme = DataParser
											.getInviteMeList(response);
									List<InViteme_data> list = inViteme
											.getData();
									// the adapter is rebuilt from this page only, so list2 starts over
									list2.clear();
									list2.addAll(list);
									adapter = new InviteMeAdapter(
											getActivity(), list);
									lv.setAdapter(adapter);
									lv.onRefreshComplete();
									dismissWaitingDlg();
									// This check is strict, so page 1 of 1 matches neither branch
									// and the mode stays BOTH, as set at the start of reqList.
									if (Integer.parseInt(inViteme
											.getPageNumber()) > Integer
											.parseInt(inViteme.getTotalPages())) {
										UIUtil.toast("没有更多记录");
										lv.setMode(Mode.PULL_FROM_START);
									} else if (Integer.parseInt(inViteme
											.getPageNumber()) < Integer
											.parseInt(inViteme.getTotalPages())) {
										lv.setMode(Mode.BOTH);
									}
									Log.i("abdefg", "----------response:"
											+ list.size()
											+ ":"
											+ inViteme.getTotalPages() + ":" + pageNumber);
								}
							}, map);

		}

		/**
		 * Inflates a new dialog on every call. Type 20001 shows the extra line and the ID-or-phone
		 * hint, and any other type clears the hint. When isDetail is true, strContent fills the
		 * input.
		 */
		final void showDialog(boolean isDetail, int itype, String title,
				String strContent) {

			LayoutInflater factory = LayoutInflater.from(getActivity());
			View view = factory.inflate(R.layout.dialog_create_notify_layout,
					null);

			Button dialog_save_cancel = (Button) view
					.findViewById(R.id.dialog_cancel);
			Button dialog_save_submit = (Button) view
					.findViewById(R.id.dialog_submit);
			TextView dialog_title = (TextView) view
					.findViewById(R.id.dialog_title);
			text = (EditText) view.findViewById(R.id.dialog_newname);
			TextView dialog_namesize = (TextView) view
					.findViewById(R.id.dialog_namesize);

			if (itype == 20001) {// 邀请
				dialog_namesize.setVisibility(View.VISIBLE);
				dialog_namesize.setText("每一个朋友都是珍贵的，守望相助一辈子！");
				text.setHint("请输入ID或手机号");
			} else {
				text.setHint("");
			}

			dialog_save_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					alert1.dismiss();

				}
			});

			dialog_save_submit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String txt = text.getText().toString();
					// Input equal to the current user's own id or mobile is rejected before the
					// blank check, so the dialog stays open with a toast.
					if (txt.equals(App.getInstance().getUser_2().id)
							|| txt.equals(App.getInstance().getUser_2().mobile)) {
						UIUtil.toast("不能输入自己的ID或手机号！");
					} else {
						// Non-blank text is sent as typed to getInviteFriend and the dialog
						// closes; blank text keeps it open with a prompt.
						if (StringUtil.isNotBlank(txt)) {
							MyVolleyStringRequest.getInviteFriend(
									getActivity(), text.getText().toString());
							alert1.dismiss();
						} else {
							UIUtil.toast("请输入内容");
						}
					}

				}
			});

			alert1 = new AlertDialog.Builder(getActivity()).create();
			alert1.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {

				}
			});
			// Zero spacing lets the inflated layout fill the dialog frame.
			alert1.setView(view, 0, 0, 0, 0);

			alert1.show();
			// The title and prefilled text are set after show() on views the dialog already holds,
			// so the visible dialog updates.
			dialog_title.setText(title);
			if (isDetail) {
				text.setText(strContent);
			}

		}

		/**
		 * Passes the id and type string to villager_dealinvite; the outcome arrives in listener2.
		 */
		final void save(String id, String type) {
			PostManager.villager_dealinvite(id, type, listener2);
		}

		/**
		 * On success it toasts and reloads page 1 so the list reflects the change. A business
		 * failure shows the server's Returndesc, and a network error shows a generic busy message.
		 */
		private RequstReturnListener<ResponseEntity<NullResult>> listener2 = new RequstReturnListener<ResponseEntity<NullResult>>() {

			@Override
			public void onResponseSuccess(ResponseEntity<NullResult> response) {
				UIUtil.toast("操作成功");
				reqList(1);

			}

			@Override
			public void onResponseFailed(ResponseEntity<NullResult> response) {
				UIUtil.toast(response.Returndesc);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				UIUtil.toast("网络忙，请稍后重试");
			}
		};

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.t_back:
				getActivity().finish();
				break; 
			// Posting message 1 instead of calling showDialog directly opens the dialog on a later
			// turn of the handler's looper.
			case R.id.t_right_iv:
				Message msg = Message.obtain();
				msg.what = 1;
				mHandler.sendMessage(msg);
				break;
			}
		}
	}
}
