/*
 * Shows a paged list of announcements (info type 3) for one village-head id, with pull-to-refresh
 * paging, inline replies to an item and posting of new announcements. onCreateView resolves
 * cunzhang_id, builds the views in initAndRegListener and requests page 1. The adapter is given
 * the handler, and a message with what 10 carrying a row position opens the comment bar in reply
 * mode. mClear and currentPageNum are shared between the refresh listener, the post listener and
 * the list response, and decide whether a page replaces the list or is appended to it.
 */
package com.zalrato.village.android;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalrato.village.android.adapter.VillageCommitteeAdapter;
import com.zalrato.village.android.dialog.MyWaitingProgressBar;
import com.zalrato.village.app.App;
import com.zalrato.village.http.PostManager;
import com.zalrato.village.http.RequestUtil;
import com.zalrato.village.http.response.NullResult;
import com.zalrato.village.http.response.ResponseEntity;
import com.zalrato.village.model.Info;
import com.zalrato.village.model.InfoReply;
import com.zalrato.village.util.StringUtil;
import com.zalrato.village.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.util.Strings;

// 邻村信息-公告
@SuppressLint("NewApi")
public class FragmentVillageCommitteePage3 extends Fragment {

	@ViewInject(R.id.et_sendmessage)
	private EditText et_sendmessage;
	// 是否为回复评论
	private boolean isReply;

	/**
	 * Row index into adp.list of the item being replied to; set only by the handler and read later
	 * by replyComment.
	 */
	private int position;

	private Handler handler = new Handler(){

		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			// Only what 10 is handled: it switches to reply mode, stores the row position from
			// msg.obj (it must be an Integer) and shows the comment bar with the keyboard.
			if (msg.what == 10) {
				isReply = true;
				position = (Integer) msg.obj;
				commentLinear.setVisibility(View.VISIBLE);
				onFocusChange(true);

			}
		};
	};

	/**
	 * Trimmed text of the last accepted comment, filled by isEditEmply and then sent by
	 * replyComment.
	 */
	private String comment = "";

	private LinearLayout commentLinear;

	View rootView;

	/**
	 * True means the next successful page replaces adp.list; false means it is appended. It starts
	 * true so the first load fills an empty list.
	 */
	private boolean mClear = true;

	// 当前的页面
	private int currentPageNum = 1;

	private VillageCommitteeAdapter adp;

	PullToRefreshListView lv;

	private Button commentButton;

	private EditText commentEdit;

	private TextView tv_villager_name;

	private ImageView iv_back;

	private List<Info> list;

	private List<Info> list_data;

	private MyWaitingProgressBar myWaitingProgressBar,myWaitingProgressBar2;

	private RelativeLayout title;

	@ViewInject(R.id.btn_send)
	private Button btn_send;
	@ViewInject(R.id.rl_bottom)
	private RelativeLayout rl_bottom;

	/**
	 * Id whose announcements are listed and under which new ones are saved; resolved once in
	 * onCreateView and also handed to the adapter.
	 */
	private String cunzhang_id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_villages_committee_page,
				container, false);
		// Binds the @ViewInject fields and the @OnClick handler; et_sendmessage and btn_send stay
		// null until this runs.
		ViewUtils.inject(this, rootView);
		Intent intent = getActivity().getIntent();
		cunzhang_id = intent.getStringExtra("cunzhang_id");
		Log.i("abdefg","-------获取邻村activity向fragment传值aa:"+cunzhang_id);
		// 没有传入id时使用当前用户的id
		if (StringUtil.isEmpty(cunzhang_id)) {
			// Fallback when the intent carries no id: the logged-in user's own id.
			cunzhang_id = App.getInstance().getUser_2().id;
		}
		// cunweihui_kongzhi 不为0时改用评判人的id
		Bundle liang =getArguments();
		// Bundle.getInt returns 0 when the key is absent, so without that argument the id chosen
		// above is kept.
		int liang2 = liang.getInt("cunweihui_kongzhi");
		if(liang2 != 0){
			App app = (App) getActivity().getApplication();
			cunzhang_id = app.getPingpanren_id();
			Log.i("abdefg","-------获取邻村activity向fragment传值1:"+liang2);
		}

		myWaitingProgressBar = new MyWaitingProgressBar(getActivity());
		// Stays visible until the first list response, which dismisses it on success, failure or
		// network error.
		myWaitingProgressBar.show();

		initAndRegListener();

		reqList(1);
		return rootView;
	}





	/**
	 * 延时显示或隐藏输入法
	 *
	 * @param hasFocus
	 */
	private void onFocusChange(final boolean hasFocus) {
		(new Handler()).postDelayed(new Runnable() {
			public void run() {
				commentEdit.requestFocus();
				InputMethodManager imm = (InputMethodManager) commentEdit
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard state rather than forcing it open, while the
				// else branch always hides it. The 100 ms delay lets the focus request take effect
				// first.
				if (hasFocus) {

					//显示键盘
					imm.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					//隐藏键盘
					imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
				}
			}
		}, 100);// 100毫秒后回调Runnable
	}

	/**
	 * 回复评论
	 *
	 */
	private void replyComment() {
		// Depends on isEditEmply having just stored the text in comment, and on position coming
		// from the handler.
		InfoReply bean = new InfoReply();
		bean.villager = App.getInstance().getUser_2();
		bean.infoId = adp.list.get(position).id;
		bean.content = comment;
		// The reply is added to the adapter before the server answers, so it shows at once. A
		// failed save only shows a toast and leaves the local reply in place.
		adp.getReplyComment(bean,position);
		adp.notifyDataSetChanged();
		PostManager.info_reply_save(bean.infoId, comment ,
				new RequestUtil.RequstReturnListener<ResponseEntity<NullResult>>() {

					@Override
					public void onResponseSuccess(
							ResponseEntity<NullResult> response) {
					}

					@Override
					public void onResponseFailed(
							ResponseEntity<NullResult> response) {
						UIUtil.toast(response.Returndesc);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						UIUtil.toast("网络忙，请稍后重试");
					}
				});

	}

	/**
	 * Returns true when the trimmed text is not blank, after storing it in comment and clearing
	 * the box. Blank input shows a toast and returns false.
	 */
	private boolean isEditEmply() {

		comment = commentEdit.getText().toString().trim();
		if (comment.equals("")) {
			UIUtil.toast("评论不能为空");
			return false;
		} else {
			commentEdit.setText("");
			return true;
		}
	}

	@SuppressLint("NewApi")
	private void initAndRegListener() {
		title = (RelativeLayout) rootView.findViewById(R.id.title);
		commentButton = (Button) rootView.findViewById(R.id.commentButton);
		commentEdit = (EditText) rootView.findViewById(R.id.commentEdit);
		commentLinear = (LinearLayout) rootView

				.findViewById(R.id.commentLinear);

		tv_villager_name = (TextView) rootView
				.findViewById(R.id.t_name);

		iv_back = (ImageView) (rootView
				.findViewById(R.id.t_back));

		rootView.findViewById(R.id.tops_gonggao).setVisibility(View.VISIBLE);

		tv_villager_name.setText("公告");
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});

		//点击发送评论后对评论进行校验 并隐藏键盘和评论栏
		commentButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is taken and the box cleared even when not in reply mode, but only
				// reply mode sends anything.
				if (isEditEmply()) {

					// 回复评论
					if (isReply) {
						replyComment();
					}
					commentLinear.setVisibility(View.GONE);
					onFocusChange(false);
				}
			}
		});


		lv = (PullToRefreshListView) rootView.findViewById(R.id.ptr_list);

		list = new ArrayList<Info>();
		// The adapter gets the handler so that its rows can post the what-10 reply message.
		adp = new VillageCommitteeAdapter(getActivity(), list, handler,cunzhang_id);
		lv.setAdapter(adp);
		adp.notifyDataSetChanged();

		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling from the start reloads page 1 and replaces the list. Pulling from the
				// end asks for the next page and appends it: after page 1, currentPageNum becomes
				// 2 and mClear false.
				if (lv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					mClear = true;
					currentPageNum = 1;
					reqList(currentPageNum);
				} else if (lv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					mClear = false;
					currentPageNum++;
					reqList(currentPageNum);
				}
			}
		});
	}

	/**
	 * 请求列表数据
	 *
	 * @param pageNumber
	 *            页码
	 */
	public void reqList(final int pageNumber) {

		final RequestUtil.RequstReturnListener<ResponseEntity<List<Info>>> listener = new RequestUtil.RequstReturnListener<ResponseEntity<List<Info>>>() {

			@Override
			public void onResponseSuccess(ResponseEntity<List<Info>> response) {
				// The clear happens only after a response arrives, so the old rows stay visible
				// while the request is pending.
				if (mClear == true) {
					adp.list.clear();
				}
				list_data = response.Result;
				adp.list.addAll(list_data);
				adp.notifyDataSetChanged();

				// An empty page still completes normally; only a toast tells the user that nothing
				// more came.
				if (list_data.size() == 0) {
					UIUtil.toast("没有更多记录");
				}
				lv.onRefreshComplete();
				// More pages exist, so pull-up is enabled. For example, page 2 of 3 allows both
				// directions, while page 3 of 3 allows only pull-down.
				if (response.pageNumber < response.totalPages) {
					lv.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				myWaitingProgressBar.dismiss();
			}

			@Override
			public void onResponseFailed(ResponseEntity<List<Info>> response) {
				lv.onRefreshComplete();
				// After a failure only pull-down stays enabled, so the user can retry from page 1.
				lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
				myWaitingProgressBar.dismiss();
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				lv.onRefreshComplete();
				lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
				myWaitingProgressBar.dismiss();
			}
		};

		Log.i("abdefg","-------------------cunzhang_id:"+cunzhang_id);
		// Requests 10 items per page of info type 3 for cunzhang_id.
		PostManager.infolist(cunzhang_id,PostManager.info_type_3,10,pageNumber,listener);
	}
	/**
	 * Handles the result of save. Every outcome dismisses myWaitingProgressBar2, which is created
	 * only in save, so these callbacks rely on save having run first.
	 */
	private RequestUtil.RequstReturnListener<ResponseEntity<NullResult>> listener_nullresult = new RequestUtil.RequstReturnListener<ResponseEntity<NullResult>>() {

		@Override
		public void onResponseSuccess(ResponseEntity<NullResult> response) {

			// A successful post reloads page 1 in place of the list, as a pull from the start does.
			mClear = true;
			currentPageNum = 1;
			reqList(1);
			// The input is cleared only after a successful save, so failed text stays available to
			// resend.
			et_sendmessage.setText("");
			myWaitingProgressBar2.dismiss();

		}

		@Override
		public void onResponseFailed(ResponseEntity<NullResult> response) {
			UIUtil.toast(response.Returndesc);
			myWaitingProgressBar2.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			UIUtil.toast("网络忙，请稍后重试");
			myWaitingProgressBar2.dismiss();
		}
	};
	/*
	 *发公告，成功后刷新列表
	 */
	private void save(String content) {
		// A new progress dialog is created for each save; listener_nullresult dismisses whichever
		// one is current.
		myWaitingProgressBar2 = new MyWaitingProgressBar(getActivity());
		myWaitingProgressBar2.show();
		PostManager.info_save(PostManager.info_type_3, cunzhang_id,
				content, listener_nullresult);
	}
	/**
	 * Bound by ViewUtils.inject in onCreateView. Unlike replies, this check does not trim the text
	 * before sending it as a new announcement.
	 */
	@OnClick(R.id.btn_send)
	public void btn_sendClick(View v) {
		if (Strings.isNotEmpty(et_sendmessage.getText().toString())) {
			save(et_sendmessage.getText().toString());
		} else {
			UIUtil.toast("内容不能为空");
		}

	}
}
