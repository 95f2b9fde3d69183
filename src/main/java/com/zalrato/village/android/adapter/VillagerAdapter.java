/*
 * Backs a list of villagers in which each row shows a round head image loaded by the owner's id,
 * the name and a "[city]job" line, plus a bottom menu row for diary, praise, complaint, private
 * message and phone. getView rebinds every row, builds the image URL, decides whether the bottom
 * menu is visible and attaches click listeners that launch other screens or open the message
 * dialog. The bottom menu's visibility comes from two static fields set through show_bottom and
 * show_bottom_position, so the values are shared by every instance and only take effect when rows
 * are next bound. The message dialog is built by showLetterDlg, which keeps the dialog and its
 * input field in instance fields so the button listeners can reach them, and a non-blank message
 * is posted through sendLetter.
 */
package com.zalrato.village.android.adapter;

import com.zalrato.village.http.UrlConfig;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zalrato.village.android.MyBlogActivity;
import com.zalrato.village.android.MyVillagersDetailActivity;
import com.zalrato.village.android.R;
import com.zalrato.village.android.TousuActivity;
import com.zalrato.village.app.App;
import com.zalrato.village.http.PostManager;
import com.zalrato.village.http.RequestUtil;
import com.zalrato.village.http.response.NullResult;
import com.zalrato.village.http.response.ResponseEntity;
import com.zalrato.village.model.VillageHead;
import com.zalrato.village.util.ImageLoadManager;
import com.zalrato.village.util.StringUtil;
import com.zalrato.village.util.UIUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.droidparts.util.intent.IntentFactory;
import org.droidparts.util.intent.IntentHelper;

public class VillagerAdapter extends BaseAdapter {
	private int i = 0;
	private Context mContext;
	public List<VillageHead> list;
	private Handler hand;
	private LayoutInflater inflater;
	// 判断是否显示底部的那几个菜单
	private static boolean is_show_bottom = false;
	/**
	 * Index of the single row whose bottom menu may be shown; compared with the position argument
	 * in getView.
	 */
	private static int positions;
	private EditText text;
	private AlertDialog alert1;
	private String vid = "";
	/**
	 * Static map from row index to a checked flag, replaced by each new instance's constructor, so
	 * the last adapter created owns it.
	 */
	private static HashMap<Integer, Boolean> isSelected;

	/**
	 * Puts false for every index from 0 to size minus 1, so a list of 3 gives {0=false, 1=false,
	 * 2=false}; it calls size() on the list, so the list passed to the constructor must not be
	 * null.
	 */
	private void initDate() {
		for (int i = 0; i < list.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	public static void show_bottom(boolean is_show_bt) {
		is_show_bottom = is_show_bt;
	}

	public static void show_bottom_position(int p) {
		positions = p;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		VillagerAdapter.isSelected = isSelected;
	}

	/**
	 * Creates a fresh selection map before initDate fills it, discarding any map set earlier
	 * through setIsSelected.
	 */
	@SuppressLint("UseSparseArrays")
	public VillagerAdapter(Context context, List<VillageHead> villages,
			Handler mHandler) {
		this.mContext = context;
		list = villages;
		hand = mHandler;
		inflater = LayoutInflater.from(this.mContext);
		isSelected = new HashMap<Integer, Boolean>();
		// 初始化数据
		initDate();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Every row reports id 0; the record's own id is put on the row view through setId in getView
	 * instead.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Caches the lookups of one inflated row; it is stored in the row's tag so a recycled row
	 * skips findViewById.
	 */
	private class ViewHolder {
		public ImageView iv_icon;
		public TextView tv_name;
		public TextView tv_num;
		public TextView tv_phone;
		public TextView tv_rizhi;
		public TextView tv_sixin;
		public TextView tv_biaoyang;
		public TextView tv_tousu;
		public ImageView iv_biaoyang;
		public ImageView iv_sixin;
		public ImageView iv_tousu;
		public ImageView iv_rizhi;
		public ImageView iv_phone;
		public CheckBox checkBox_select;
		private LinearLayout linearLayout_bottom;
		private LinearLayout linearLayout_rizhi;
		private LinearLayout linearLayout_biaoyang;
		private LinearLayout linearLayout_tousu;
		private LinearLayout linearLayout_sixin;
		private LinearLayout linearLayout_phone;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		ViewHolder holder = null;
		if (converView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the layout's root layout parameters are not
			// applied from the list.
			converView = inflater.inflate(R.layout.item_myvillagers_two, null);
			holder.iv_icon = (ImageView) converView
					.findViewById(R.id.headicon_myvillager_two);
			holder.tv_name = (TextView) converView
					.findViewById(R.id.name_myvillager_two);
			holder.tv_num = (TextView) converView
					.findViewById(R.id.info_myvillager_two);

			// 底部一排文字
			holder.tv_rizhi = (TextView) converView
					.findViewById(R.id.txt_settag_showbottm_myvillager_two); // 日志
			holder.tv_biaoyang = (TextView) converView
					.findViewById(R.id.txt_sixin_showbottm_myvillager_two); // 表扬
			holder.tv_tousu = (TextView) converView
					.findViewById(R.id.txt_playphone_showbottm_myvillager_two); // 投诉
			holder.tv_sixin = (TextView) converView
					.findViewById(R.id.txt_rizhi_showbottm_myvillager_two); // 私信
			holder.tv_phone = (TextView) converView
					.findViewById(R.id.txt_tousu_showbottm_myvillager_two); // 电话
			// 底部一排icon
			holder.iv_rizhi = (ImageView) converView
					.findViewById(R.id.iv_settag_showbottm_myvillager_two); // 日志
			holder.iv_biaoyang = (ImageView) converView
					.findViewById(R.id.iv_sixin_showbottm_myvillager_two); // 表扬
			holder.iv_tousu = (ImageView) converView
					.findViewById(R.id.iv_playphone_showbottm_myvillager_two); // 投诉
			holder.iv_sixin = (ImageView) converView
					.findViewById(R.id.iv_rizhi_showbottm_myvillager_two); // 私信
			holder.iv_phone = (ImageView) converView
					.findViewById(R.id.iv_tousu_showbottm_myvillager_two); // 电话

			holder.checkBox_select = (CheckBox) converView
					.findViewById(R.id.select_myvillager_two);
			holder.linearLayout_bottom = (LinearLayout) converView
					.findViewById(R.id.linearlayout_showbottm_myvillager_two);

			holder.linearLayout_rizhi = (LinearLayout) converView
					.findViewById(R.id.settag_showbottm_myvillager_two); // 日志
			holder.linearLayout_biaoyang = (LinearLayout) converView
					.findViewById(R.id.sixin_showbottm_myvillager_two); // 表扬
			holder.linearLayout_tousu = (LinearLayout) converView
					.findViewById(R.id.playphone_showbottm_myvillager_two); // 投诉
			holder.linearLayout_sixin = (LinearLayout) converView
					.findViewById(R.id.rizhi_showbottm_myvillager_two); // 私信
			holder.linearLayout_phone = (LinearLayout) converView
					.findViewById(R.id.tousu_showbottm_myvillager_two); // 电话

			converView.setTag(holder);

		} else {
			holder = (ViewHolder) converView.getTag();
		}
		// For a villager id of 42 this gives BaseUrl + "image?fileName=42.jpg&_token=" followed by
		// the current token, so the image request carries the login token.
		final String headurl = UrlConfig.BaseUrl + "image?fileName="
				+ list.get(position).villager.id + ".jpg&_token="
				+ App.getToken();

		// Falls back to R.drawable.defaults while loading or when the image cannot be shown.
		ImageLoadManager.getLoaderInstace().disPlayRoundImg(headurl,
				holder.iv_icon, R.drawable.defaults, 0);

		String strName = "";

		strName = "[" + this.list.get(position).villager.city + "]"
				+ this.list.get(position).villager.name + "-";
		String marjor = "";
		// Job text equal to the literal string "null" is treated the same as a missing job.
		if (list.get(position).villager.job != null
				&& !list.get(position).villager.job.equals("null")) {
			marjor = list.get(position).villager.job;
		}
		String  strTag = "";
		// When a label is present its last character is dropped, so "a,b," becomes "a,b".
		if (StringUtil.isNotEmpty(this.list.get(position).label)) {
			strTag = this.list.get(position).label;
			strTag = strTag.substring(0, strTag.length() - 1);
		}
		holder.tv_name.setText(this.list.get(position).villager.name);
		holder.tv_num.setText("[" + this.list.get(position).villager.city + "]"
				+ this.list.get(position).villager.job);

		// The phone entry is made visible on every bind, so a recycled row never keeps an earlier
		// visibility.
		holder.linearLayout_phone.setVisibility(View.VISIBLE);

		holder.tv_phone.setText("电话");
		holder.tv_rizhi.setText("日志");
		holder.tv_tousu.setText("投诉");
		holder.tv_biaoyang.setText("表扬");
		holder.tv_sixin.setText("私信");

		holder.iv_rizhi.setBackgroundResource(R.drawable.notepad);
		holder.iv_biaoyang.setBackgroundResource(R.drawable.villager_praise);
		holder.iv_tousu.setBackgroundResource(R.drawable.villager_complaint);
		holder.iv_sixin.setBackgroundResource(R.drawable.message);
		holder.iv_phone.setBackgroundResource(R.drawable.phone);

		// The row view's id becomes the record's id, which must parse as a decimal int, or
		// parseInt throws NumberFormatException.
		converView.setId(Integer.parseInt(list.get(position).id));

		// Listeners are replaced on every bind and capture the final position, so a recycled row
		// acts on the item it currently shows.
		holder.iv_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,
						MyVillagersDetailActivity.class);
				intent.putExtra("id", list.get(position).villager.id);
				notifyDataSetChanged();
				mContext.startActivity(intent);
			}
		});

		// The menu is shown only when the static flag is on and this row's index equals the stored
		// position; every other row hides it with GONE so it takes no space.
		if (is_show_bottom && positions == position) {
			holder.linearLayout_bottom.setVisibility(View.VISIBLE);
			notifyDataSetChanged();
		} else {
			holder.linearLayout_bottom.setVisibility(View.GONE);
			notifyDataSetChanged();
		}

		// 日志
		holder.linearLayout_rizhi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, MyBlogActivity.class);
				intent.putExtra("vid", list.get(position).villager.id);
				intent.putExtra("name", list.get(position).villager.name);
				// Extra passed as the string "1", not an int.
				intent.putExtra("zengjiarizhi_nextvillagers", "1");
				mContext.startActivity(intent);
			}
		});

		// 表扬
		holder.linearLayout_biaoyang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Praise and complaint open the same screen and differ only in the "int" extra: 2
				// here, 1 for complaint.
				Intent intent = new Intent(mContext, TousuActivity.class);
				intent.putExtra("tousu_id", list.get(position).villager.id);
				intent.putExtra("int", 2);
				intent.putExtra("tousuren_name", list.get(position).villager.name);
				// 如果不是自己
				if (!list.get(position).villager.id.equals(App
						.getInstance().getUser_2().id)) {
					mContext.startActivity(intent);
				}
				// 如果是自己
				else {
					Toast.makeText(mContext, "不能表扬自己", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 投诉
		holder.linearLayout_tousu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, TousuActivity.class);
				intent.putExtra("int", 1);
				intent.putExtra("tousu_id", list.get(position).villager.id);
				intent.putExtra("tousuren_name", list.get(position).villager.name);
				// 如果不是自己
				if (!list.get(position).villager.id.equals(App
						.getInstance().getUser_2().id)) {
					mContext.startActivity(intent);
				}
				// 如果是自己
				else {
					Toast.makeText(mContext, "不能投诉自己", Toast.LENGTH_SHORT).show();
				}
			}
		});

		holder.linearLayout_sixin.setOnClickListener(new View.OnClickListener() {
			// 私信
			@Override
			public void onClick(View arg0) {
				// 如果不是自己
				if (!list.get(position).villager.id.equals(App
						.getInstance().getUser_2().id)) {
					showLetterDlg(list.get(position).villager.id);
				}
				// 如果是自己
				else {
					Toast.makeText(mContext, "不能私信自己",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		// 打电话
		holder.linearLayout_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Builds a dial intent for the villager's mobile number; startActivityOrWarn is
				// used so that an intent no activity can handle gives a warning instead of a
				// start.
				IntentHelper.startActivityOrWarn(mContext,
						IntentFactory.getDialIntent(list.get(position).villager.mobile));
			}
		});

		return converView;
	}

	/**
	 * Opens a custom-layout dialog for a message to receiveid, storing the input field in text and
	 * the dialog in alert1, so opening another dialog replaces both fields that the listeners
	 * read.
	 */
	public void showLetterDlg(final String receiveid) {
		LayoutInflater factory = LayoutInflater.from(mContext);
		final View view = factory.inflate(R.layout.dialog_create_letter_layout,
				null);
		Button dialog_save_cancel = (Button) view
				.findViewById(R.id.dialog_cancel);
		Button dialog_save_submit = (Button) view
				.findViewById(R.id.dialog_submit);
		TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
		text = (EditText) view.findViewById(R.id.dialog_newname);
		dialog_save_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alert1.dismiss();
			}
		});
		dialog_save_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String txt = text.getText().toString();
				// Blank input keeps the dialog open and shows a toast; otherwise the message is
				// sent and the dialog is dismissed without waiting for the server's answer.
				if (StringUtil.isNotBlank(txt)) {
					sendLetter(receiveid, txt);
					alert1.dismiss();
				} else {
					Toast.makeText(mContext, "请输入内容", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		alert1 = new AlertDialog.Builder(mContext).create();
		// Tapping outside the dialog dismisses it, like the cancel button.
		alert1.setCanceledOnTouchOutside(true);
		alert1.setInverseBackgroundForced(true);
		alert1.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		// Zero spacing on all four sides places the custom layout flush against the dialog's
		// edges.
		alert1.setView(view, 0, 0, 0, 0);
		alert1.show();
		// The title is set after show(), on the same view that the dialog displays.
		dialog_title.setText("发送私信");
	}

	/**
	 * Posts the message through PostManager.letter_send and reports the result only by toast, with
	 * nothing in the list updated.
	 */
	public void sendLetter(final String receiveid, final String content) {

		Map<String, String> param = PostManager.getReqParam();
		param.put("receiverId", receiveid);
		param.put("message", content);
		// mainId "0" is sent with every message from this adapter.
		param.put("mainId", "0");
		PostManager.letter_send(param,
				new RequestUtil.RequstReturnListener<ResponseEntity<NullResult>>() {
					@Override
					public void onResponseSuccess(
							ResponseEntity<NullResult> response) {
						UIUtil.toast("操作成功");
					}

					@Override
					public void onResponseFailed(
							ResponseEntity<NullResult> response) {
						// On a failed response the server's Returndesc text is shown as given.
						UIUtil.toast(response.Returndesc);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// Volley errors, such as network failures, get a fixed retry message
						// instead of error details.
						UIUtil.toast("网络忙，请稍后重试");
					}
				});
	}

}
