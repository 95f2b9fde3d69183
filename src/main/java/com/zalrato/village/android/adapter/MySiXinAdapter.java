/*
 * Feeds the private-letter conversation list. Each row shows the sender's round head image, the
 * sender's name, the last time formatted by DateUtil, and a shortened preview of the last letter.
 * The backing list can be swapped through setList, and getCount treats a null list as empty. Rows
 * alternate between two background colors by position.
 */
package com.zalrato.village.android.adapter;

import com.zalrato.village.http.UrlConfig;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrato.village.android.R;
import com.zalrato.village.app.App;
import com.zalrato.village.bean.MySixinList_data;
import com.zalrato.village.util.DateUtil;
import com.zalrato.village.util.ImageLoadManager;

import java.util.List;

public class MySiXinAdapter extends BaseAdapter {
	private Context context;
	private List<MySixinList_data> list;

	public MySiXinAdapter(Context context, List<MySixinList_data> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces only the backing list reference; the adapter does not notify its view here.
	 */
	public void setList(List<MySixinList_data> list) {
		this.list = list;
	}

	@Override
	public int getCount() {

		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns null for every position, so a row's data cannot be fetched through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_list_mysixin, null);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.contents_myletters);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.name_myletters);
			holder.tv_unreadered = (TextView) convertView
					.findViewById(R.id.unreadernumber__myletters);
			holder.tv_riqi = (TextView) convertView
					.findViewById(R.id.data_myletters);
			holder.iv_headicon = (ImageView) convertView
					.findViewById(R.id.headicon_myletters);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Even positions take gongshe_item1 and odd ones gongshe_item2. The color is set on every
		// call, so a recycled row gets the color of its new position.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.color.gongshe_item1);
		} else {
			convertView.setBackgroundResource(R.color.gongshe_item2);

		}
		// The head image is requested by sender id with the session token as a query parameter,
		// e.g. sender 42 gives BaseUrl + "image?fileName=42.jpg&_token=" + token;
		// R.drawable.defaults is the placeholder.
		String headurl = UrlConfig.BaseUrl + "image?fileName="
				+ list.get(position).getSender().getId() + ".jpg"
				+ "&_token=" + App.getToken();
		ImageLoadManager.getLoaderInstace().disPlayRoundImg(headurl,
				holder.iv_headicon, R.drawable.defaults, 0);

		holder.tv_name.setText(list.get(position).getSender().getName());

		// The date view stays hidden, and the formatted time goes into the unreadernumber view
		// instead.
		holder.tv_riqi.setVisibility(View.GONE);

		// lastTime must hold a long as decimal text, since Long.parseLong throws
		// NumberFormatException otherwise.
		holder.tv_unreadered.setText(DateUtil.formatDate_perfect(Long
				.parseLong((list.get(position).getLastTime()))));
		// Messages over 15 characters show only their first 10 plus "...", e.g. a 20-character
		// message becomes 10 characters and "...". Shorter or null messages are set as they are.
		if ((list.get(position).getLastLetter().getMessage() != null)
				&& (list.get(position).getLastLetter().getMessage().length() > 15)) {
			holder.tv_content.setText(list.get(position).getLastLetter()
					.getMessage().substring(0, 10)
					+ "...");
		} else {

			holder.tv_content.setText(list.get(position).getLastLetter()
					.getMessage());
		}

		Log.i("abdefg",
				"------------------position:" + position + ":"
						+ list.get(position).getLastLetter().getMessage() + ":"
						+ list.get(position).getLastLetter().getLastSendTime()
						+ ":"
						+ list.get(position).getLastLetter().getUnReadCount());
		return convertView;

	}

	private class ViewHolder {
		private TextView tv_content;
		private TextView tv_name;
		private TextView tv_unreadered;
		private ImageView iv_headicon;
		private TextView tv_riqi;
	}

}
