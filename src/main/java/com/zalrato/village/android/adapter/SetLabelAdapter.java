/*
 * Lists a string array as rows, each with a checkbox. The tick for each row comes from a
 * position-keyed map supplied through setMap. The caller sets the array, the map and the ps index,
 * and then refreshes the list itself.
 */
package com.zalrato.village.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalrato.village.android.R;

import java.util.HashMap;

public class SetLabelAdapter extends BaseAdapter {

	private Context context;
	private String[] list;
	/**
	 * A row index, where -1 means none is set.
	 */
	private int ps = -1;
	private HashMap<Integer, Boolean> map;

	public SetLabelAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setList(String[] list) {
		this.list = list;
	}
	public void setViewbleCheckBox(int ps){
		this.ps = ps;
	}
	public void setMap(HashMap<Integer, Boolean> map) {
		this.map = map;
	}
	@Override
	public int getCount() {
		// setList must be called before the list draws, because a null array cannot report a
		// length.
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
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
			convertView = mInflater.inflate(R.layout.item_setlabel, null);

			holder.tv_name = (TextView) convertView
					.findViewById(R.id.zhiye_item_setlabel);
			
			holder.cb_select = (CheckBox) convertView
					.findViewById(R.id.select_item_setlabel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		
		// The map check below sets the checked state on every path, so the final tick depends only
		// on the map.
		if(ps!=position){
			holder.cb_select.setChecked(false);
		}
		// A row is ticked only when the map exists and holds true for its position. For example,
		// {2: true} ticks row 2 and clears every other row.
		if(map!=null&&map.get(position)!=null&&map.get(position)){
			holder.cb_select.setChecked(true);
		}else {
			holder.cb_select.setChecked(false);
		}

		holder.tv_name.setText(list[position]);

		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		CheckBox cb_select;
	}

}
