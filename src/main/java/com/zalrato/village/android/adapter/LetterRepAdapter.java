/*
 * Lists the letters of a reply thread using LetterAdapter's row layout, but hides the delete
 * button and removes the avatar view. Each row shows "回复" plus the receiver's name when the
 * current user sent the letter, otherwise the sender's name, followed by the message and the
 * create time. The two extra buttons are hidden, although the first still carries a listener that
 * would forward its Letter to the Handler as message 40001.
 */
package com.zalrato.village.android.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrato.village.android.R;
import com.zalrato.village.app.App;
import com.zalrato.village.model.Letter;
import com.zalrato.village.util.DateUtil;

import java.util.List;

public class LetterRepAdapter extends BaseAdapter {
	private Context context;
	public List<Letter> list;

	private LayoutInflater inflater;
	private Handler hand;
	/**
	 * Read once at construction to tell the owner's own letters from received ones.
	 */
	private String ownerid;

	public LetterRepAdapter(Context context, List<Letter> list, Handler mHandler) {
		this.context = context;
		this.list = list;
		this.hand = mHandler;
		this.ownerid = App.getInstance().getUser_2().id;
		this.inflater = LayoutInflater.from(this.context);

	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so items cannot be told apart by id.
		return 0;
	}

	// 定义一个临时的ViewHolder、
	public class ViewHolder {

		public TextView tv_name;
		public TextView tv_num;
		public TextView tv_genjin;
		public TextView tv_shouhou;
		public RelativeLayout rl_contain;
		public ImageView icons;
		public TextView sixin_shanchu;
		public RelativeLayout buju_relativeLayout;

	}

	// ListView返回的View
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 如果不存在则创建convertView，存在则直接拿过来就好
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_list_letter, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_genjin = (TextView) convertView
					.findViewById(R.id.tv_genjin);
			holder.tv_shouhou = (TextView) convertView
					.findViewById(R.id.tv_shouhou);
			holder.rl_contain = (RelativeLayout) convertView
					.findViewById(R.id.rl_contain);
			// The container that holds the avatar, kept so the avatar can be taken out of it on
			// bind.
			holder.buju_relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.sixin_huifu_relativelayout);
			holder.icons = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.sixin_shanchu = (TextView) convertView
					.findViewById(R.id.sixin_shanchu);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String s = list.get(position).message;
		String ss;
		if (ownerid.equals(list.get(position).sender.id)) {
			ss = "回复" + list.get(position).receiver.name;

		} else {
			ss = list.get(position).sender.name;
		}
		String strtime = "";
		try {
			// Uses create rather than lastSendTime; the literal "null" or a failing conversion
			// leaves the time blank.
			if (list.get(position).create.equals("null")) {
				strtime = "";
			} else {
				strtime = DateUtil.getDateTimeFromMillis(list.get(position).create);
			}

		} catch (Exception e) {
		}
		
		//在回复界面隐藏删除按钮并移除头像
		holder.sixin_shanchu.setVisibility(View.GONE);
		// Runs on every bind; on a recycled row the avatar is already gone from this container.
		holder.buju_relativeLayout.removeView(holder.icons);
		
		// The separator is a full-width colon plus a space, unlike the ASCII colon in
		// LetterAdapter.
		holder.tv_name.setText( ss + "： " + s);
		holder.tv_num.setText(strtime);
		holder.tv_genjin.setTag(list.get(position));
		holder.tv_genjin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hand != null) {
					hand.sendMessage(hand.obtainMessage(
							40001, v.getTag()));
				}
			}
		});

		/* 关闭跟进和后续 */
		holder.tv_genjin.setVisibility(View.GONE);
		holder.tv_shouhou.setVisibility(View.GONE);

		// The tag and the empty listener are set even though the view stays hidden.
		holder.tv_shouhou.setTag(list.get(position).id);
		holder.tv_shouhou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		return convertView;
	}

}
