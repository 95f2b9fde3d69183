/*
 * Shows each comment of a post as a name ending in a colon plus a content line, reusing rows
 * through a ViewHolder stored in the view tag. BlogAdapter2 builds one of these for each post from
 * getBlogComments. setList swaps the backing list for later calls.
 */
package com.zalrato.village.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrato.village.android.R;
import com.zalrato.village.bean.MyBlogList_data_blogComments;

import java.util.List;

public class BlogCommentAdapter2 extends BaseAdapter{
	private List<MyBlogList_data_blogComments> list;

	private Context context;

	public void setList(List<MyBlogList_data_blogComments> list) {
		this.list = list;
	}

	public BlogCommentAdapter2(Context context, List<MyBlogList_data_blogComments> list){
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must be non-null, since size is called on it directly.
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.reply_item, null);
			holder.tv_reply = (TextView) convertView.findViewById(R.id.replyContent);
			holder.tv_replyname = (TextView) convertView.findViewById(R.id.replyname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_replyname.setText(list.get(position).getVillager().getName() + ":");
		// Concatenating with an empty string turns a null content into the text null instead of
		// throwing.
		holder.tv_reply.setText(""+list.get(position).getContent());
		return convertView;
	}
	class ViewHolder {
		private TextView tv_reply, tv_replyname;
	}

}
