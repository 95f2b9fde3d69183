/*
 * Drives a side drawer: inite() binds the views, wires clicks, restores red-dot badges from the
 * "hongdian" preference map, posts a villager/get request that fills the header, points and rank,
 * and asks whether sign-in is already done. onClick routes each entry to a screen, a sign-in
 * request, the invite dialog or logout, then writes the badge flags it cleared back to "hongdian".
 * The static MyReceiverJpush stores a flag per pushed message type and posts to the static
 * handler, which shows the badge through static ImageViews last bound by inite(). onActivityResult
 * reruns inite() to refresh after edits.
 */
package com.zalrato.village.fragments;

import com.zalrato.village.http.UrlConfig;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrato.village.android.GongGaoActivity;
import com.zalrato.village.android.InvitMeListActivity;
import com.zalrato.village.android.MyBlog;
import com.zalrato.village.android.MyDetailActivity;
import com.zalrato.village.android.MyMessageActivity;
import com.zalrato.village.android.QunsixinActivity;
import com.zalrato.village.android.R;
import com.zalrato.village.android.VillageDetailEditActivity;
import com.zalrato.village.android.dialog.MyWaitingProgressBar;
import com.zalrato.village.app.App;
import com.zalrato.village.bean.BroadCastFanhui;
import com.zalrato.village.bean.Tousu_fanhui;
import com.zalrato.village.bean.UserInfo;
import com.zalrato.village.bean.UserInfo_Data;
import com.zalrato.village.http.MyVolleyStringRequest;
import com.zalrato.village.http.RequestManager;
import com.zalrato.village.util.DataParser;
import com.zalrato.village.util.ImageLoadManager;
import com.zalrato.village.util.MySharePreference;
import com.zalrato.village.util.SPUtil;
import com.zalrato.village.util.StringUtil;
import com.zalrato.village.util.TonePlayer;
import com.zalrato.village.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

@SuppressLint("NewApi")
public class DrawerFragment extends Fragment implements
		android.view.View.OnClickListener {

	private ListView listView;
	private TextView tv_id;
	private TextView tv_name;
	private TextView tv_sign;
	private TextView tv_gonggao;
	private TextView tv_rizhi;
	private TextView tv_qunsixin;
	private TextView tv_mysixin;
	private TextView tv_inviteme;
	private TextView tv_invitefriend;
	private TextView tv_shezhiziliao;
	private TextView tv_tuichu;
	private TextView tv_scores;// 村民等级

	/**
	 * Static so the static handler can reach them; they point at the views bound by the most
	 * recent inite() and are null until one has run.
	 */
	private static ImageView iv_iniviteme_new;
	private static ImageView iv_mysinxin_new;
	private static ImageView iv_qunsixin_new;

	private ImageView iv_headicon;
	private View view;
	private ArrayList<Map<String, Object>> dataList;
	/**
	 * Input box of the latest dialog; the submit listener reads this field rather than a local, so
	 * it always sees the box of the dialog built last.
	 */
	private EditText text;
	/**
	 * Null until the villager/get reply arrives; the head image and gonggao clicks check it and do
	 * nothing while it is null.
	 */
	private UserInfo_Data userInfo;
	/**
	 * Held as a numeric string; it starts at "0" so the sign-in click can parse it before the
	 * profile has loaded.
	 */
	private String points = "0";
	/**
	 * The dialog most recently built by showDialog; its cancel and submit listeners dismiss
	 * through this field.
	 */
	private AlertDialog alert1;
	/**
	 * Shared across instances and only used to add a random t value to the head image URL.
	 */
	private static Random random = new Random();
	private TextView tv_dengji;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// inite() looks every view up in this field, so it must be assigned before inite() runs.
		view = inflater.inflate(R.layout.fragment_drawer, null);
		inite();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Screens started with request code 1 (the profile editor) rerun inite() on return
		// whatever they return; screens started with 101 do so only when they return result code
		// 1.
		if (requestCode == 1 || resultCode == 1) {// 刷新加载新的页面
			Log.i("abdefg", "------------------走了:");
			inite();
		}
	}

	/**
	 * Runs on each view creation and again from onActivityResult, so every call rebinds views and
	 * listeners and sends both network requests afresh.
	 */
	@SuppressWarnings("unchecked")
	private void inite() {
		listView = (ListView) view.findViewById(R.id.listview_drawer);
		tv_id = (TextView) view.findViewById(R.id.id_drawer);
		tv_name = (TextView) view.findViewById(R.id.name_drawer);
		iv_headicon = (ImageView) view.findViewById(R.id.head_image_drawer);
		iv_mysinxin_new = (ImageView) view.findViewById(R.id.mysinxin_new_draw);
		iv_qunsixin_new = (ImageView) view.findViewById(R.id.qunsinxin_new_draw);
		iv_iniviteme_new = (ImageView) view.findViewById(R.id.inviteme_new_draw);
		tv_sign = (TextView) view.findViewById(R.id.sign_draw);
		tv_gonggao = (TextView) view.findViewById(R.id.villager_gonggao);
		tv_rizhi = (TextView) view.findViewById(R.id.rizhi_villager);
		tv_mysixin = (TextView) view.findViewById(R.id.mysixin_villager);
		tv_qunsixin = (TextView) view.findViewById(R.id.qunsinxi_villager);
		tv_inviteme = (TextView) view.findViewById(R.id.inviteme_villager);
		tv_invitefriend = (TextView) view
				.findViewById(R.id.invitefriend_villager);
		tv_shezhiziliao = (TextView) view
				.findViewById(R.id.shezhiziliao_villager);
		tv_tuichu = (TextView) view.findViewById(R.id.tuichu_villager);
		tv_dengji = (TextView) view.findViewById(R.id.dengji_drawer);
		tv_scores = (TextView) view.findViewById(R.id.jifen_drawer);

		tv_sign.setOnClickListener(this);
		iv_headicon.setOnClickListener(this);
		tv_gonggao.setOnClickListener(this);
		tv_rizhi.setOnClickListener(this);
		tv_mysixin.setOnClickListener(this);
		tv_qunsixin.setOnClickListener(this);
		tv_inviteme.setOnClickListener(this);
		tv_invitefriend.setOnClickListener(this);
		tv_shezhiziliao.setOnClickListener(this);
		tv_tuichu.setOnClickListener(this);

		// Badge flags are keyed "1", "2" and "6"; a missing key counts as no badge.
		HashMap<String, Boolean> map_hd = (HashMap<String, Boolean>) MySharePreference
				.readSharedPreferences(getActivity(), "hongdian");
		Log.i("abdefg",
				"---------------------map_hd.get2:"
						+ String.valueOf(map_hd.get("2")));
		// The else-if chain shows at most one badge per call, checked in the order 1, 2, 6; badges
		// are only turned on here, and any exception in the lookups is swallowed.
		try {
			if (map_hd.get("1") != null && map_hd.get("1")) {
				iv_qunsixin_new.setVisibility(View.VISIBLE);
				Log.i("abdefg：", "----------侧滑oncreat群私信红点提示");
			} else if (map_hd.get("2") != null && map_hd.get("2")) {
				iv_mysinxin_new.setVisibility(View.VISIBLE);
				Log.i("abdefg：", "----------侧滑oncreat个人私信红点提示");
			} else if (map_hd.get("6") != null && map_hd.get("6")) {
				iv_iniviteme_new.setVisibility(View.VISIBLE);
				Log.i("abdefg：", "----------侧滑oncreat好友邀请红点提示");
			}
		} catch (Exception e) {
		}

		dataList = new ArrayList<Map<String, Object>>();
		int[] images = new int[] { R.drawable.ofm_add_icon,
				R.drawable.ofm_setting_icon, R.drawable.ofm_blacklist_icon };

		String[] text = new String[] { "邀请好友", "资料设置", "退出登录" };
		for (int i = 0; i < images.length; i++) { // 循环图标个数
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("images", images[i]);// 添加图像资源的ID
			map.put("text", text[i]); // 按序号做ItemText
			dataList.add(map);
		}

		SimpleAdapter adapter = new SimpleAdapter(getActivity(), dataList,
				R.layout.item_drawer,// 子项布局的ID
				new String[] { "images", "text" }, new int[] {
						R.id.image_item_drawer, R.id.text_item_drawer }// 主要几处要相对应
		);

		// Profile request: POSTs the token from the "info" preference map with an empty id, and
		// the reply fills the header views, points and userInfo.
		RequestQueue queue = RequestManager.initial(getActivity());
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlConfig.BaseUrl + "villager/get", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("abdefg", "=======获取个人信息数据：");
						List<UserInfo> list = DataParser.getSeltInfo(response);
						// Only the first parsed entry is used; an empty list makes get(0) throw
						// IndexOutOfBoundsException.
						userInfo = list.get(0).getInfo_Data();
						// Going by the calls, tv_name shows the user id, tv_dengji the name and
						// tv_id the points.
						tv_name.setText(userInfo.getId());
						points = list.get(0).getInfo_Data().getPoints();
						tv_dengji.setText(userInfo.getName());
						tv_id.setText(points);
						 // The t parameter is a new random int on each load, so every request uses
						 // a distinct URL; the current App token is sent as _token.
						 String headurl = UrlConfig.BaseUrl + "image?fileName=" + userInfo.getId() + ".jpg" + "&t=" + random.nextInt()+ "&_token=" + App.getToken();//获取头像
				         ImageLoadManager.getLoaderInstace().disPlayRoundImg(headurl, iv_headicon,R.drawable.defaults, 0);
						 Log.i("abdefg","-----------headurl:"+userInfo.getId()+".jpg");
						// points must be a decimal integer string or parseInt throws. The bands
						// are below 100, 100–499, 500–1999, 2000–4999, 5000–9999, 10000–19999,
						// 20000–49999 and 50000–99999, and anything from 100000 up takes the last
						// label; for example 750 passes s > 499 && s < 2000 and gets the third
						// label, and negative values land in the first band.
						int s = Integer.parseInt(points);
						if (s < 100) {
							tv_scores.setText("村民");
						} else if (s > 99 && s < 500) {
							tv_scores.setText("童生");
						} else if (s > 499 && s < 2000) {
							tv_scores.setText("(秀才)");
						} else if (s > 1999 && s < 5000) {
							tv_scores.setText("举人");
						} else if (s > 4999 && s < 10000) {
							tv_scores.setText("进士");
						} else if (s > 9999 && s < 20000) {
							tv_scores.setText("探花");
						} else if (s > 19999 && s < 50000) {
							tv_scores.setText("榜眼");
						} else if (s > 49999 && s < 100000) {
							tv_scores.setText("状元");
						} else {
							tv_scores.setText("一等人才");
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed request only shows a toast; userInfo stays null or keeps the
						// profile from an earlier load.
						Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT)
								.show();
					}
				}) {

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// The token is read when the request is sent; the cast expects the "info" map to
				// hold a String under _token.
				String token = (String) ((HashMap<String, Object>) MySharePreference
						.readSharedPreferences(getActivity(), "info"))
						.get("_token");
				Map<String, String> map = new HashMap<String, String>();
				map.put("_token", token);
				map.put("id", "");
				return map;
			}
		};
		queue.add(request);

		// 获取签到 接口
		MyVolleyStringRequest.getSign(getActivity(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						Tousu_fanhui tousu_fanhui = DataParser
								.getTousu_fanhui(response);
						// A result of "-1" marks sign-in as done and greys the button; any other
						// result leaves it unchanged.
						if (tousu_fanhui.getResult().equals("-1")) {
							tv_sign.setText("已签到");
							tv_sign.setTextColor(Color.GRAY);
							Log.i("abdefg", "用户签过到了：" + response);
						} else {
							Log.i("abdefg", "未签到：" + response);
						}

					}
				});

	}

	// 自定义 创建对话框 创建 项目
	private void showDialog(boolean isDetail, int itype, String title,
			String strContent) {

		// Builds and shows the invite dialog: itype 20001 reveals the prompt line and hint,
		// isDetail preloads strContent into the box, and submit sends the text through
		// getInviteFriend.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_create_notify_layout, null);
		Button dialog_save_cancel = (Button) view
				.findViewById(R.id.dialog_cancel);// 取消
		Button dialog_save_submit = (Button) view
				.findViewById(R.id.dialog_submit);// 确定
		TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
		text = (EditText) view.findViewById(R.id.dialog_newname);
		TextView dialog_namesize = (TextView) view
				.findViewById(R.id.dialog_namesize);// 提示开始

		// Only 20001 gets the prompt and hint; any other itype gets an empty hint and leaves the
		// prompt with its layout visibility.
		if (itype == 20001) {
			dialog_namesize.setVisibility(View.VISIBLE);
			dialog_namesize.setText("每一个朋友都是珍贵的，守望相助一辈子！");
			text.setHint("请输入ID或手机号");
		} else {
			text.setHint("");
		}
		dialog_save_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alert1.dismiss();
			}
		});
		dialog_save_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String txt = text.getText().toString();
				// Entering one's own ID or mobile is refused only once userInfo has loaded; before
				// that any non-blank text is sent.
				if (userInfo != null && (txt.equals(userInfo.getId()) || txt.equals(userInfo.getMobile()))) {
					UIUtil.toast("不能输入自己的ID号！");
				} else {
					// Blank input keeps the dialog open with a toast; non-blank input is sent and
					// the dialog closes without waiting for the reply.
					if (StringUtil.isNotBlank(txt)) {
						MyVolleyStringRequest.getInviteFriend(getActivity(),
								text.getText().toString());
						alert1.dismiss();
					} else {
						UIUtil.toast("请输入内容");
					}
				}
			}
		});

		// Each call replaces alert1 with a new dialog; the dismiss listener does nothing.
		alert1 = new AlertDialog.Builder(getActivity()).create();
		alert1.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
			}
		});

		// Zero spacing on all four sides lets the custom layout fill the dialog.
		alert1.setView(view, 0, 0, 0, 0);

		alert1.show();
		// Title and content are set after show(); since the caller passes isDetail true with "",
		// the box starts empty.
		dialog_title.setText(title);
		if (isDetail) {
			text.setText(strContent);
		}
	}

	@Override
	public void onClick(View v) {
		// Collects the badge flags this click clears; it is written to "hongdian" after the switch
		// on every click, even when empty.
		HashMap<String, Object> map = new HashMap<String, Object>();
		switch (v.getId()) {
		case R.id.head_image_drawer:
			if (userInfo == null) // the profile has not come (yet)
				break;
			Intent intent = new Intent(getActivity(), MyDetailActivity.class);
			intent.putExtra("vid", userInfo.getId());
			// putExtra accepts userInfo only because UserInfo_Data is Serializable or Parcelable,
			// so MyDetailActivity receives the whole profile object.
			intent.putExtra("myvillagers", userInfo);
			intent.putExtra("mobile", userInfo.getMobile());
			intent.putExtra("user", "yes");
			startActivity(intent);
			break;
		case R.id.sign_draw:// 签到

			// points starts at "0", so this parse works before the profile arrives; a non-numeric
			// value from the server would throw here.
			int i = Integer.parseInt(points);
			int s = i + 5; // 签到加5分

			// The progress bar is dismissed only inside the response listener, after either result
			// branch.
			final MyWaitingProgressBar waitingProgressBar = new MyWaitingProgressBar(
					getActivity());
			waitingProgressBar.show();
			MyVolleyStringRequest.setSign(getActivity(),
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Tousu_fanhui fanhui = DataParser
									.getTousu_fanhui(response);
							// Result "0" means the sign-in was accepted: play the tone, grey the
							// button and show the success toast; any other result shows the second
							// toast.
							if (fanhui.getResult().equals("0")) {
								TonePlayer.play(getActivity(), R.raw.fv, null);
								tv_sign.setText("已签到");
								tv_sign.setTextColor(Color.GRAY);
								Toast.makeText(getActivity(), "签到成功！",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getActivity(), "已签到！",
										Toast.LENGTH_SHORT).show();
							}
							waitingProgressBar.dismiss();
						}
					});
			break;
		case R.id.villager_gonggao:
			if (userInfo == null)
				break;
			Intent intentvillager_gonggao = new Intent(getActivity(), GongGaoActivity.class);
			intentvillager_gonggao.putExtra("cunzhang_id", userInfo.getId());
			startActivity(intentvillager_gonggao);
			break;
		case R.id.rizhi_villager:
			Intent intent_rizhi_villager = new Intent(getActivity(),
					MyBlog.class);
			startActivity(intent_rizhi_villager);
			break;
		case R.id.qunsinxi_villager:
			iv_qunsixin_new.setVisibility(View.GONE);
			// Clears flag "1" and passes "1" to App through setQsx_updapte before opening
			// QunsixinActivity with request code 101.
			map.put("1", false);
			((App) (getActivity().getApplication())).setQsx_updapte("1");

			startActivityForResult(new Intent(getActivity(),
					QunsixinActivity.class), 101);
			break;
		case R.id.mysixin_villager:
			iv_mysinxin_new.setVisibility(View.GONE);
			map.put("2", false);
			startActivityForResult(new Intent(getActivity(),
					MyMessageActivity.class), 101);

			break;
		case R.id.inviteme_villager:
			iv_iniviteme_new.setVisibility(View.GONE);
			map.put("6", false);
			startActivityForResult(new Intent(getActivity(),
					InvitMeListActivity.class), 101);

			break;
		case R.id.invitefriend_villager:
			// Opens the invite dialog with type 20001 and an empty preset.
			showDialog(true, 20001, "邀请最珍贵的朋友", "");
			break;
		case R.id.shezhiziliao_villager:
			// Request code 1 makes onActivityResult rerun inite() on return, reloading the edited
			// profile.
			startActivityForResult(new Intent(getActivity(),
					VillageDetailEditActivity.class), 1);
			break;
		case R.id.tuichu_villager:
			// Empties the token in both SPUtil and App before finishing the host activity.
			SPUtil.getInstance().putString("token", "");
			App.setToken("");
			getActivity().finish();
			break;
		default:
			break;
		}
		boolean b = MySharePreference.writerSharePreference(getActivity(),
				"hongdian", map);
		Log.i("abdefg", "侧滑点击存储：" + b);
	}

	// 定义本地 接收广播 Broadcast Receiver
	public static class MyReceiverJpush extends BroadcastReceiver {

		/**
		 * Handles the "xiaoxifenfa" and "inviteme_6" actions when the xiaoxifenfa extra is
		 * present: the "message" extra is parsed, and its type selects a flag to persist and a
		 * handler message that shows the badge.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if ("xiaoxifenfa".equals(intent.getAction())
					|| "inviteme_6".equals(intent.getAction())) {
				// bundle must be non-null here; a broadcast without the xiaoxifenfa extra is
				// ignored.
				if (bundle.getString("xiaoxifenfa") != null) {
					Message msg = Message.obtain();
					BroadCastFanhui broadCastFanhui = DataParser
							.getBroadCast(bundle.getString("message"));
					String type = broadCastFanhui.getType();
					// type must be an integer string; only 1, 2 and 6 set a flag and post a
					// message, while any other type writes an empty map and sends nothing.
					int s = Integer.parseInt(type);
					HashMap<String, Object> map = new HashMap<String, Object>();
					switch (s) {
					case 1:
						msg.what = 1;
						map.put("1", true);
						handler.sendMessage(msg);
						Log.i("abdefg", "侧滑群私信");
						break;
					case 2:
						msg.what = 2;
						map.put("2", true);
						handler.sendMessage(msg);
						Log.i("abdefg", "侧滑个人信息 ");
						break;
					case 6:
						msg.what = 6;
						map.put("6", true);
						handler.sendMessage(msg);
						Log.i("abdefg", "侧滑邻村邀约 ");
						break;
					}

					// Persisting the flag lets inite() restore the badge on a drawer that was not
					// on screen when the push came.
					boolean writerSharePreference = MySharePreference
							.writerSharePreference(context, "hongdian", map);
					Log.i("abdefg",
							"侧滑消息分发2: "
									+ writerSharePreference
									+ broadCastFanhui.getType()
									+ bundle.getString("xiaoxifenfa"));
				}
			}
		}

	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that first
	 * initializes DrawerFragment; overriding dispatchMessage handles every message directly.
	 */
	@SuppressLint("HandlerLeak")
	static Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The null checks cover pushes that arrive before any inite() has run; the flag
				// the receiver saved still shows the badge later.
				if (iv_qunsixin_new != null) {
					iv_qunsixin_new.setVisibility(View.VISIBLE);
				}

				Log.i("abdefg", "----------侧滑设置群私信红点:" + msg.what);

				break;
			case 2:
				if (iv_mysinxin_new != null) {
					iv_mysinxin_new.setVisibility(View.VISIBLE);
				}
				Log.i("abdefg", "----------侧滑设置个人私信红点:" + msg.what);
				break;
			case 6:
				if (iv_iniviteme_new != null) {
					iv_iniviteme_new.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};

}
