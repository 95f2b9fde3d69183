package com.zalrato.village.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalrato.village.android.R;

import java.util.List;

/**
 * Grid of the pictures picked for a blog or a self introduction. It shows the caller's own list,
 * so removing from that list and notifying updates the grid.
 */
public class BlogPicAdapter extends BaseAdapter {

	private Context context;
	private List<Bitmap> list;

	public BlogPicAdapter(Context context, List<Bitmap> list) {
		this.context = context;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_blog_tupian, null);
			holder.iv_blog = (ImageView) convertView.findViewById(R.id.iv_blog_item_blog_tupian);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.iv_blog.setImageBitmap(list.get(position));
		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_blog;
	}
}
