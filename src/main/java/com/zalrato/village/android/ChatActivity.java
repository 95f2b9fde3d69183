/*
 * Shows a group chat screen for one header id (vid), the chat bar. It loads the latest messages
 * from the message/last endpoint and reverses them into a list adapter. The user can send text,
 * toggle an emoji panel, open the settings screen, or pull down to load a larger page. A JPush
 * receiver is registered in onCreate and unregistered in onDestroy; it turns each custom push
 * message into a 60003 message on the screen's handler, which calls initData to reload the list. A
 * successful send schedules the same reload on mHandler after two seconds. The static fields
 * pagerNumber, lastCreateTime and bl outlive any single instance of the screen.
 */
package com.zalrato.village.android;

import com.zalrato.village.http.UrlConfig;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.zalrato.village.android.adapter.ChatMsgViewAdapter;
import com.zalrato.village.android.dialog.MyWaitingProgressBar;
import com.zalrato.village.app.App;
import com.zalrato.village.bean.BroadCastFanhui;
import com.zalrato.village.bean.ChatBarInfo;
import com.zalrato.village.bean.ChatBarInfoData;
import com.zalrato.village.broadcast.MyReceiverJpush;
import com.zalrato.village.http.MyVolleyStringRequest;
import com.zalrato.village.http.PostManager;
import com.zalrato.village.http.RequestUtil;
import com.zalrato.village.http.response.NullResult;
import com.zalrato.village.http.response.ResponseEntity;
import com.zalrato.village.model.ChatMsgEntity;
import com.zalrato.village.model.InfoReply;
import com.zalrato.village.util.DataParser;
import com.zalrato.village.util.DateUtil;
import com.zalrato.village.util.MySharePreference;
import com.zalrato.village.util.StringUtil;
import com.zalrato.village.util.TonePlayer;
import com.zalrato.village.util.UIUtil;
import com.zalrato.village.util.ui.TextWatcherAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

@SuppressLint({ "CutPasteId", "HandlerLeak" })
public class ChatActivity extends FragmentActivity implements View.OnClickListener,
		EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener {

	// Filled by listener_list_realtime with one ChatMsgEntity per reply, in the order the server
	// returns them.
	private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
	// Timestamp of the last batch appended by the realtime listener; a new batch is taken only
	// while this differs from lastCreateTime.
	private String newCreateTime = "";

	@ViewInject(R.id.t_back)
	private ImageView mBtnBack;// 返回按钮

	private Button mBtnSend;// 发送btn
	private CheckBox mBtnSimle;// 发送表情
	private EditText mEditTextContent;
	@ViewInject(R.id.t_name)
	private TextView t_name;// 聊天吧的名字
	@ViewInject(R.id.t_right)
	private TextView t_right;// 聊天吧的标题右上角
	// Static, so it carries over between instances; the realtime listener sets it, and mHandler
	// sets it from msg.obj for what 60001 or 60002.
	private static String lastCreateTime = "1234";
	private PullToRefreshListView mListView;
	private int index;
	// Static page size for pull-to-refresh: each pull adds 5 before asking, so starting from 10
	// the first pull requests 15 and the next 20, and the larger size carries into later
	// instances. initData always requests 10.
	private static int pagerNumber = 10;// 每页加载10条数据
	private CharSequence ed_txt;
	private String vid = "";
	// Read from the left_or_right extra (default 0) and passed to the adapter; when non-zero, the
	// settings screen is told to hide its essence row.
	private int letf_or_right;// 左右布局
	private Boolean isDivPage;
	private ChatMsgViewAdapter mAdapter;

	private Handler handler;
	// Messages in server order from the last initData response; list_realy holds the same items
	// reversed.
	private List<ChatBarInfoData> list;
	private List<ChatBarInfoData> list_realy;

	private MyWaitingProgressBar myWaitingProgressBar;// 等待中的

	// Found by the same id as mEditTextContent, so both fields refer to one input view.
	EditText mEditEmojicon;

	private View fragment_simle;
	private int number;
	private int indexed;

	// Set true just before a push-triggered reload and reset to false when initData's response
	// arrives.
	private static boolean bl = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Fills the @ViewInject fields (mBtnBack, t_name, t_right); this must run before initView,
		// which sets listeners on them.
		ViewUtils.inject(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(JPushInterface.ACTION_UNREGISTER);
		filter.addAction(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		filter.addAction(JPushInterface.ACTION_RICHPUSH_CALLBACK);
		filter.addAction(JPushInterface.ACTION_CONNECTION_CHANGE);
		filter.addAction(JPushInterface.ACTION_REGISTRATION_ID);
		filter.addAction(JPushInterface.ACTION_MESSAGE_RECEIVED);
		filter.addAction(JPushInterface.EXTRA_MESSAGE);
		filter.addCategory("com.zalrato.village.android");

		// Registered for several JPush actions, but the receiver acts only on
		// ACTION_MESSAGE_RECEIVED.
		this.registerReceiver(myReceiverJpush, filter);// 在onDestroy中注销
		// 拿到vid和左右布局
		vid = getIntent().getStringExtra("vid");
		letf_or_right = getIntent().getIntExtra("left_or_right", 0);
		// A missing or empty vid extra falls back to the id of App's getUser_2 user.
		if (StringUtil.isEmpty(vid)) {
			vid = App.getInstance().getUser_2().id;
		}
		myWaitingProgressBar = new MyWaitingProgressBar(ChatActivity.this);
		// Stays on screen until initData's response dismisses it.
		myWaitingProgressBar.show();

		initView();
		initData();
		// Each screen's JPush receiver posts to this screen's handler. It is assigned only after
		// initData, and the receiver checks for null, so pushes that arrive before the first
		// assignment are dropped.
		handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				// Shows a short toast for every message dispatched here; only what 60003 then
				// triggers a reload.
				Toast.makeText(ChatActivity.this, "vvv", Toast.LENGTH_SHORT)
						.show();
				switch (msg.what) {
				case 60003:
					bl = true;
					initData();
					Log.i("abdefg", "-----------ccc");
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(myReceiverJpush);
		super.onDestroy();
	}

	public void initView() {
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnSimle = (CheckBox) findViewById(R.id.btn_simle);
		fragment_simle = findViewById(R.id.emojicons);
		// The emoji panel starts hidden; onClick shows or hides it from the checkbox state.
		fragment_simle.setVisibility(View.GONE);

		mBtnSend.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mBtnSimle.setOnClickListener(this);
		findViewById(R.id.t_right).setOnClickListener(this);

		mEditTextContent = (EditText) findViewById(R.id.editEmojicon);

		t_name.setText("茶吧");// 设置标题
		t_right.setBackgroundResource(R.drawable.chat_set);
		t_right.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams layoutParams = t_right.getLayoutParams();
		// Sets the title-bar icon to 40 by 40 pixels, since LayoutParams sizes are in pixels.
		layoutParams.width = 40;
		layoutParams.height = 40;
		t_right.setLayoutParams(layoutParams);
		// The emoji checkbox is hidden right after its click listener is set.
		mBtnSimle.setVisibility(View.GONE);

		mEditEmojicon = (EditText) findViewById(R.id.editEmojicon);
		mEditEmojicon.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the latest text for send(), which requires it to be non-empty before
				// sending.
				ed_txt = s;// 在另一个方法里面取出s的值-
				Log.i("abdefg", "----------ed_txts:" + s);
				Log.i("abdefg", "----------ed_txts.toString():" + s.toString());
			}
		});
		// Pull is allowed only from the top of the list.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				pagerNumber = pagerNumber + 5;
				String url = UrlConfig.BaseUrl + "message/last";
				String _token = MyVolleyStringRequest.getToken(ChatActivity.this);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("_token", _token);
				map.put("headerId", vid);
				map.put("count", pagerNumber + "");
				MyVolleyStringRequest.getRequestString2(
								ChatActivity.this,
								url, new Response.Listener<String>() {
									public void onResponse(String response) {
										String strUTF8 = "";
										try {
											// Turns percent-escapes in the response into
											// characters before parsing.
											strUTF8 = URLDecoder.decode(
													response, "UTF-8");
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										ChatBarInfo chatBarInfo = DataParser
												.getResultObject(strUTF8);// 解析jsing字符串
										List<ChatBarInfoData> list_re = chatBarInfo
												.getData();
										List<ChatBarInfoData> list2 = new ArrayList<ChatBarInfoData>();
										// Reverses the returned items; for example [c, b, a]
										// becomes [a, b, c].
										for (int i = list_re.size() - 1; i >= 0; i--) {
											list2.add(list_re.get(i));
										}
										// mAdapter is created only in initData's response, so this
										// callback depends on that response having arrived first.
										mAdapter.list.clear();
										mAdapter.setList(list2);
										letf_or_right = getIntent().getIntExtra(
												"left_or_right", 0);// 拿到要显示的对话
										mAdapter.setletf_or_right(letf_or_right);
										mAdapter.notifyDataSetChanged();
										mListView.onRefreshComplete();
										// Scrolls the list to row 6 once the larger page is shown.
										mListView
												.getRefreshableView()
												.setSelection(6);
										// The logged list.size() comes from the last initData
										// response, not from this refresh.
										Log.i("abdefg",
												"-----------茶吧response:"
														+ mAdapter.getCount()
														+ ":" + list.size());
									}
								}, map);

			}
		});
		// Resets the pull header at setup so it does not start in a refreshing state.
		mListView.onRefreshComplete();

	}

	// Requests the latest 10 messages, reverses them, and builds a new adapter on every call,
	// replacing the previous one on the list view. Runs at startup and for every 60003 reload.
	public void initData() {

		String url = UrlConfig.BaseUrl + "message/last";
		String _token = MyVolleyStringRequest.getToken(this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("_token", _token);
		map.put("headerId", vid);
		map.put("count", "10");
		MyVolleyStringRequest.getRequestString2(
				ChatActivity.this,// 上下文
				url, // url
				new Response.Listener<String>() {
					public void onResponse(String response) {
						String strUTF8 = "";
						try {
							strUTF8 = URLDecoder
									.decode(response, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// Clears the reload flag set by the handlers.
						bl = false;
						ChatBarInfo chatBarInfo = DataParser
								.getResultObject(response);// 解析jsing字符串
						list = chatBarInfo.getData();// 聊天的数据
						list_realy = new ArrayList<ChatBarInfoData>();
						for (int i = list.size() - 1; i >= 0; i--) {
							list_realy.add(list.get(i));
						}
						mAdapter = new ChatMsgViewAdapter(ChatActivity.this,
								vid);
						mAdapter.setList(list_realy);
						mAdapter.setletf_or_right(letf_or_right);
						mListView.setAdapter(mAdapter);
						// Hides the waiting bar shown in onCreate.
						myWaitingProgressBar.dismiss();
					}
				}, map);

	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {

			switch (msg.what) {

			case 60003:

				bl = true;
				initData();// 收到消息后，重新加载adapter数据
				break;

			// With no break, 60001 falls through into 60002, so both set lastCreateTime from
			// msg.obj, and msg.obj must be set for either code.
			case 60001:

			case 60002:

				lastCreateTime = msg.obj.toString();
				break;

			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_simle:
			// The checkbox has already toggled when the click arrives, so isChecked gives the new
			// state.
			if (mBtnSimle.isChecked()) {
				fragment_simle.setVisibility(View.VISIBLE);
			} else {
				fragment_simle.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_send:

			send();
			break;
		case R.id.t_back:
			finish();
			break;
		case R.id.t_right:
			Intent inte = new Intent(this, ChatBarSetActivity.class);
			inte.putExtra("vid", vid);
			// A non-zero layout flag passes isvoice=1, which makes ChatBarSetActivity hide its
			// essence row.
			if (letf_or_right != 0) {
				inte.putExtra("isvoice", 1);
			}
			startActivity(inte);
			overridePendingTransition(R.anim.base_slide_right_in,
					R.anim.base_slide_remain);
			break;

		default:
			break;
		}
	}

	// Marks message mid with essence flag 1. It shows a confirmation toast on success, the
	// server's Returndesc on failure, or a busy message on a network error.
	private void setessence(String mid) {
		PostManager.message_setessence(mid, 1, new RequestUtil.RequstReturnListener<ResponseEntity<NullResult>>() {
			@Override
			public void onResponseSuccess(ResponseEntity<NullResult> response) {
				UIUtil.toast("已设置为收藏");
			}

			@Override
			public void onResponseFailed(ResponseEntity<NullResult> response) {
				UIUtil.toast(response.Returndesc);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				UIUtil.toast("网络忙，请稍后重试");
			}
		});

	}

	// Sends only when the text watcher has seen non-empty text. The body is ed_txt followed by the
	// field's string, which is captured before the field is cleared; on success, listener
	// schedules a reload.
	private void send() {
		// 聊天吧接口：PostManager.message_send(vid, content, listener)
		String contString = mEditTextContent.getText().toString();
		if (ed_txt != null && ed_txt.length() > 0) {
			mEditTextContent.setText("");
			Log.i("abdefg", "----------ed_txt:" + ed_txt.toString()
					+ "contString:" + contString);
			PostManager
					.message_send(vid, ed_txt.toString() + contString, listener);
		}else{
			Log.i("abdefg", "----------ed_txt长度为0:"
					);
		}
		
	}

	// Builds "year-month-day hour:minute" with no zero padding; MONTH is zero-based, hence the +1,
	// and 9:05 gives "9:5".
	private String getDate() {
		Calendar c = Calendar.getInstance();

		String year = String.valueOf(c.get(Calendar.YEAR));
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String mins = String.valueOf(c.get(Calendar.MINUTE));

		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year + "-" + month + "-" + day + " "
				+ hour + ":" + mins);

		return sbBuffer.toString();
	}

	// On success, posts 60003 after 2000 ms so mHandler calls initData and the new message shows.
	// Failures and errors each show two toasts.
	private RequestUtil.RequstReturnListener<ResponseEntity<NullResult>> listener = new RequestUtil.RequstReturnListener<ResponseEntity<NullResult>>() {

		@Override
		public void onResponseSuccess(ResponseEntity<NullResult> response) {
			mHandler.sendEmptyMessageDelayed(60003, 2000);
			Toast.makeText(ChatActivity.this, "发送成功", Toast.LENGTH_SHORT)
					.show();
			// 重新获取下界面数据
		}

		@Override
		public void onResponseFailed(ResponseEntity<NullResult> response) {
			UIUtil.toast(response.Returndesc);
			Toast.makeText(ChatActivity.this, "onResponseFailed",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			UIUtil.toast("网络忙，请稍后重试");
			Toast.makeText(ChatActivity.this, "error", Toast.LENGTH_SHORT)
					.show();

		}
	};

	// 实时消息列表的回调
	private RequestUtil.RequstReturnListener<ResponseEntity<List<InfoReply>>> listener_list_realtime = new RequestUtil.RequstReturnListener<ResponseEntity<List<InfoReply>>>() {

		@Override
		public void onResponseSuccess(ResponseEntity<List<InfoReply>> response) {
			// Takes a batch only if it is non-empty and lastCreateTime has moved since the last
			// batch; newCreateTime then records it to block repeats.
			if (response.Result != null && response.Result.size() > 0
					&& !newCreateTime.equals(lastCreateTime)) {
				newCreateTime = lastCreateTime;
				for (InfoReply ir : response.Result) {
					ChatMsgEntity entity = new ChatMsgEntity();
					entity.setId(ir.id);
					entity.setState(ir.state);
					entity.setUserid(ir.villager.id);
					entity.setDate(DateUtil.getDateTimeFromMillis_(ir.create));
					entity.setName(ir.villager.name);
					// A reply whose villager id matches the current user gets msgType false; any
					// other sender gets true.
					if (ir.villager.id.equals(App.getInstance().getUser_2().id)) {
						entity.setMsgType(false);
					} else {
						entity.setMsgType(true);
					}
					entity.setText(ir.content);
					mDataArrays.add(entity);
				}
				try {
					TonePlayer.play(ChatActivity.this, R.raw.fv, null);
				} catch (Exception e) {
					// 提示音播放失败时忽略
				}
				// Stores the first reply's create time and also posts it as 60002, so mHandler
				// sets lastCreateTime to the same value.
				lastCreateTime = DateUtil.getDateTimeFromMillis_(response.Result.get(0).create);
				mHandler.sendMessage(mHandler.obtainMessage(60002,
						DateUtil.getDateTimeFromMillis_(response.Result.get(0).create)));
			}
			// Posted after every successful response, whether or not a batch was taken; a failed
			// response removes any pending 60001.
			mHandler.sendEmptyMessageAtTime(60001, 2000);
		}

		@Override
		public void onResponseFailed(ResponseEntity<List<InfoReply>> response) {
			mHandler.removeMessages(60001);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};

	// Opens MainActivity on top of this screen; the View parameter matches the signature that
	// layout onClick attributes use.
	public void head_xiaohei(View v) {
		Intent intent = new Intent(ChatActivity.this, MainActivity.class);
		startActivity(intent);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		// Edits mEditEmojicon, so the text watcher updates ed_txt just as typing does.
		EmojiconsFragment.backspace(mEditEmojicon);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(mEditEmojicon, emojicon);
	}

	// Forwards custom push messages only, so other JPush actions in the filter are ignored here.
	MyReceiverJpush myReceiverJpush = new MyReceiverJpush() {// 极光
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (JPushInterface.ACTION_MESSAGE_RECEIVED
					.equals(intent.getAction())) {
				// 接收自定义消息
				if (bundle.getString(JPushInterface.EXTRA_MESSAGE) != null) {
					Message msg = Message.obtain();
					Bundle bundle2 = new Bundle();
					bundle2.putString("message",
							bundle.getString(JPushInterface.EXTRA_MESSAGE));
					msg.setData(bundle2);
					msg.what = 60003;
					// The handler is set in onCreate. Messages are dropped while it is null.
					if (handler != null) {
						handler.sendMessage(msg);
					}
					Log.i("abdefg", "茶吧接收自定义推送: "
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
				}
			}

		}
	};

	// 接收广播的类(处理各种Jpush)
	public static class ReceiverJush extends BroadcastReceiver {
		/**
		 * Static receiver for the actions xiaoxifenfa, self_info_change_3 and inviteme_6; it
		 * parses the message extra into a BroadCastFanhui and switches on its numeric type.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// 自定义推送的消息
			if ("xiaoxifenfa".equals(intent.getAction())
					|| "self_info_change_3".equals(intent.getAction())
					|| "inviteme_6".equals(intent.getAction())) {
				// 接收自定义消息
				if (bundle.getString("message") != null) {
					BroadCastFanhui broadCastFanhui = DataParser
							.getBroadCast(bundle.getString("message"));
					String type = broadCastFanhui.getType();// 拿到节点。各种消息
					// A type that is not numeric makes parseInt throw NumberFormatException.
					int s = Integer.parseInt(type);
					HashMap<String, Object> map = new HashMap<String, Object>();
					switch (s) {
					// Type 4 only logs the object; other types fall through with no action.
					case 4:

						Log.i("abdefg：", "----------茶吧消息::"
								+ broadCastFanhui.getObject());

						break;

					}
					// Writes the map under "hongdian" for every handled message; no case adds
					// entries, so the map is always empty.
					MySharePreference.writerSharePreference(context,
							"hongdian", map);

				}
			}
		}
	}

}
