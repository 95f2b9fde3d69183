/*
 * Shows the letters of one conversation in reverse list order: row position p reads list index
 * size - 1 - p, so the last list element appears first. getItemViewType gives rows whose sender id
 * equals vid the left-side layout and all others the right-side one. getViewTypeCount reports two
 * types, so the list view only recycles a row into a row of the same layout. Each row shows the
 * message text, its formatted creation time, the sender's round head image and the sender's name.
 * A private popup helper offers copying a message to the clipboard or marking it as an essence
 * message through a server request.
 */
package com.zalrato.village.android.adapter;

import com.zalrato.village.http.UrlConfig;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.zalrato.village.android.R;
import com.zalrato.village.app.App;
import com.zalrato.village.bean.MySixinList_data_lastLetter;
import com.zalrato.village.http.MyVolleyStringRequest;
import com.zalrato.village.util.DateUtil;
import com.zalrato.village.util.ImageLoadManager;

import java.util.HashMap;
import java.util.List;

public class MySiXinReplyAdapter extends BaseAdapter {
	private static final String TAG = MySiXinReplyAdapter.class.getSimpleName();
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Letters of the conversation in stored order; the field is public and replaceable through
	 * setList.
	 */
	public List<MySixinList_data_lastLetter> list;
	/**
	 * Sender id whose letters use the left layout; it must be non-null because getItemViewType
	 * calls equals on it.
	 */
	private String vid;
	/**
	 * Holds the last view type computed; getView overwrites it before choosing a layout.
	 */
	private int viewType;

	public MySiXinReplyAdapter(Context context,
			List<MySixinList_data_lastLetter> list, String vid) {
		this.context = context;
		this.list = list;
		this.vid = vid;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Leaves list null, so setList must run before getCount or any row method, since they all
	 * dereference list.
	 */
	public MySiXinReplyAdapter(Context context, String vid) {
		this.context = context;
		this.vid = vid;
		mInflater = LayoutInflater.from(context);
	}

	public void setList(List<MySixinList_data_lastLetter> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 列表倒序显示；发送者为 vid 时用左侧布局，否则用右侧布局
	@Override
	public int getItemViewType(int position) {
		// Example: with five letters, position 0 reads index 4 and position 4 reads index 0.
		if (vid.equals(list.get(list.size() - 1 - position).getSender()
				.getId())) {
			viewType = 0;
			Log.i("abdefg", "-----------------------" + "0");
		} else {
			viewType = 1;
			Log.i("abdefg", "-----------------------" + "1");
		}
		Log.i("abdefg",
				"--------::::::::::"
						+ vid
						+ ":"
						+ list.get(list.size() - 1 - position).getSender()
								.getId());
		return viewType;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The type only matters when inflating; a recycled convertView already has the
			// matching layout because rows are reused per view type.
			viewType = getItemViewType(position);
			if (viewType == 0) {
				convertView = mInflater.inflate(
						R.layout.chatting_item_msg_text_left, null);

			} else if (viewType == 1) {
				convertView = mInflater.inflate(
						R.layout.chatting_item_msg_text_right, null);
			}

			viewHolder.ivHead = (ImageView) convertView
					.findViewById(R.id.iv_userhead);
			viewHolder.tvSendTime = (TextView) convertView
			.findViewById(R.id.tv_sendtime);
			viewHolder.tvUserName = (TextView) convertView
					.findViewById(R.id.tv_username);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_chatcontent);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvContent.setText(list.get(list.size() - 1 - position)
				.getMessage());
		// getCreate must hold a long as decimal text, since Long.parseLong throws otherwise.
		viewHolder.tvSendTime.setText(DateUtil.formatDate_perfect(Long
				.parseLong((list.get(list.size() - 1 - position).getCreate()))));
		// The URL is the sender id plus ".jpg" with the session token appended;
		// neighbouring_village_head is the placeholder image.
		String headurl = UrlConfig.BaseUrl + "image?fileName="
				+ list.get(list.size() - 1 - position).getSender().getId()
				+ ".jpg"+ "&_token=" + App.getToken();
		ImageLoadManager.getLoaderInstace().disPlayRoundImg(headurl,
				viewHolder.ivHead, R.drawable.neighbouring_village_head, 0);

		viewHolder.tvUserName.setText(list.get(list.size() - 1 - position)
				.getSender().getName());

		return convertView;

	}

	private class ViewHolder {
		public ImageView ivHead;
		private TextView tvSendTime;
		public TextView tvUserName;
		public TextView tvContent;
		public boolean isComMsg = true;
	}

	/**
	 * Builds a popup with two actions for one message. Copy puts content on the clipboard as plain
	 * text labeled "data". The essence action posts the token, mgid as id, and state 1 to
	 * message/setessence, then shows a toast and dismisses the popup when the response arrives.
	 */
	private void showPopUp(View v, final Context context,
			final String content, final String mgid) {
		View view = LayoutInflater.from(context).inflate(R.layout.set_coll,
				null);
		final PopupWindow popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the focusable popup can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		TextView tv_copy = (TextView) view.findViewById(R.id.textView_copy);
		TextView tv_jinghua = (TextView) view
				.findViewById(R.id.textView1_setjinghua);
		tv_copy.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {

				ClipboardManager cm = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("data", content);
				cm.setPrimaryClip(clip);
				popupWindow.dismiss();
			}
		});
		tv_jinghua.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> map_msg = new HashMap<String, String>();
				map_msg.put("_token",
						MyVolleyStringRequest.getToken(context));
				map_msg.put("id", mgid);
				map_msg.put("state", "1");
				MyVolleyStringRequest.getRequestString2(context,
						UrlConfig.BaseUrl + "message/setessence",
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								Toast.makeText(context, "已设置菁华发言", Toast.LENGTH_SHORT)
										.show();
								popupWindow.dismiss();
							}
						}, map_msg);
			}
		});
		// Places the popup's left edge at the anchor's screen x plus half its width minus 30
		// pixels, and its top at the anchor's screen y minus the popup view's current height.
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
				location[0] + v.getWidth() / 2 - 30, location[1]
						- view.getHeight());
	}

}
