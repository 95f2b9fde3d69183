/*
 * Shows selectable labels, each with an icon, its text and a checkbox. Each item is a map from
 * label text to a drawable resource id. setCbVisibility switches the checkboxes on, and they are
 * then ticked for labels in the selected set. A checkbox click posts a Message to the handler,
 * with the label under "name" when checked or under "-name" when unchecked, so the handler keeps
 * track of selection.
 */
package com.zalrato.village.android.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrato.village.android.R;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SelectLableActivityAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Each map is read as a single label: its first key is the text and its values are image
	 * resource ids.
	 */
	private List<HashMap<String, Integer>> list;
	private Handler handler;
	private boolean isvisible_cb = false;
	private HashSet<String> selected = new HashSet<String>();

	public SelectLableActivityAdapter(Context context ,Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Does not notify the adapter, so callers must call notifyDataSetChanged themselves.
	 * setSelected and setCbVisibility work the same way.
	 */
	public void setList(List<HashMap<String, Integer>> list) {
		this.list = list;
	}

	public void setSelected(HashSet<String> selected) {
		this.selected = selected;
	}

	public void setCbVisibility(boolean isvisible_cb) {
		this.isvisible_cb = isvisible_cb;
	}

	@Override
	public int getCount() {

		return list != null ? list.size() : 0;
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
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater
					.inflate(R.layout.item_selectlable, null);

			holder.cb_isselect = (CheckBox) convertView
					.findViewById(R.id.cb_item_selectlabel);
			holder.iv_pic = (ImageView) convertView
					.findViewById(R.id.iv_pic_item_selectlabel);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.content_item_selectlabel);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Sets the background once for each value. With several entries the last one in HashMap
		// iteration order is shown.
		for (Iterator<Integer> iterator = list.get(position).values()
				.iterator(); iterator.hasNext();) {
			int image_id = iterator.next();
			holder.iv_pic.setBackgroundResource(image_id);
		}

		Collection<String> in = list.get(position).keySet();
		// An empty map makes next() throw NoSuchElementException.
		holder.tv_content.setText(in.iterator().next());

		// A final copy, so the click listener can read the label text of this holder.
		final ViewHolder holder1 = holder;
		if (isvisible_cb) {
			holder.cb_isselect.setVisibility(View.VISIBLE);
			// The tick comes from the selected set, matched by label text, so a recycled row never
			// keeps a stale state.
			holder.cb_isselect.setChecked(selected.contains(holder.tv_content.getText().toString()));
		} else {
			// INVISIBLE keeps the checkbox's space in the layout, which keeps rows aligned.
			holder.cb_isselect.setVisibility(View.INVISIBLE);
			holder.cb_isselect.setChecked(false);
		}

		holder.cb_isselect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				Message message = Message.obtain();
				Bundle bundle = new Bundle();
				// By the time onClick runs, the click has already toggled the box, so isChecked
				// gives the new state.
				if (cb.isChecked()) {
					bundle.putString("name", holder1.tv_content.getText()
							.toString());
					message.setData(bundle);
					handler.sendMessage(message);

				} else {
					bundle.putString("-name", holder1.tv_content.getText()
							.toString());
					message.setData(bundle);
					handler.sendMessage(message);
				}
			}
		});

		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_pic;
		private TextView tv_content;
		private CheckBox cb_isselect;
	}

}
