/*
 * Feeds a grid of villager labels, where each cell shows an icon picked by matching its label
 * text, the label name, and how many villagers carry that label. The constructor records the
 * original labels in a comma-joined string. It then reorders the passed list in place, moving the
 * eleventh entry to the end and appending a “更多” entry. For the “广场” cell, getView also counts
 * villagers whose label field is empty or names none of the recorded labels. For those villagers
 * it shows a marker view when the shared preferences hold an id for them.
 */
package com.zalrato.village.android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrato.village.android.R;
import com.zalrato.village.bean.MyLableData;
import com.zalrato.village.bean.MyVillager_Data;
import com.zalrato.village.util.MySharePreference;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MyLableAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Label entries shown in the grid; this is the same list object passed in, reordered by the
	 * constructor.
	 */
	List<MyLableData> list;
	/**
	 * Villagers whose comma-separated label strings are counted against each cell's label.
	 */
	private List<MyVillager_Data> myVillager_DataList;
	/**
	 * Comma-joined labels as passed to the constructor, taken before the reorder, so it does not
	 * include the appended “更多” entry; used to tell whether a villager has any known label.
	 */
	private StringBuilder sb = new StringBuilder();

	public MyLableAdapter(Context context, List<MyLableData> list,
			List<MyVillager_Data> myVillager_DataList) {
		this.context = context;
		this.list = list;
		this.myVillager_DataList = myVillager_DataList;
		// Each label is followed by a comma, e.g. [A, B] gives "A,B,", and the later split(",")
		// drops the trailing empty piece.
		for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i).getLabel()).append(",");
		}
		// 第 11 项移到末尾，并追加“更多”
		MyLableData myLableData = list.get(10);
		MyLableData more = new MyLableData();
		more.setLabel("更多");
		list.add(list.size(), myLableData);
		list.add(more);
		list.remove(10);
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
		ViewHolder holder = null;
		// Only a fresh cell inflates the layout and caches its four child views; a recycled cell
		// reuses the holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.main_girdview_item, null);
			holder.iv_bg = (RelativeLayout) convertView
					.findViewById(R.id.bg_item_gridview);
			holder.iv_lable = (ImageView) convertView
					.findViewById(R.id.function_view);
			holder.tv_lablename = (TextView) convertView
					.findViewById(R.id.function_name);
			holder.tv_hd = (TextView) convertView.findViewById(R.id.hdg);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The icon is chosen by exact label text; any label not listed, including the appended
		// “更多”, falls through to the label_more image.
		if (list != null && list.get(position).getLabel() != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(position).getLabel().equals("教育")) {
					holder.iv_lable
							.setImageResource(R.drawable.label_education);
				} else if (list.get(position).getLabel().equals("医疗")) {
					holder.iv_lable
							.setImageResource(R.drawable.label_medical_treatment);
				} else if (list.get(position).getLabel().equals("贵宾")) {
					holder.iv_lable.setImageResource(R.drawable.label_vip);
				} else if (list.get(position).getLabel().equals("公益")) {
					holder.iv_lable
							.setImageResource(R.drawable.label_commonweal);
				} else if (list.get(position).getLabel().equals("宗教")) {
					holder.iv_lable.setImageResource(R.drawable.label_religion);
				} else if (list.get(position).getLabel().equals("IT")) {
					holder.iv_lable.setImageResource(R.drawable.label_it);
				} else if (list.get(position).getLabel().equals("文化")) {
					holder.iv_lable.setImageResource(R.drawable.label_culture);
				} else if (list.get(position).getLabel().equals("政府")) {
					holder.iv_lable.setImageResource(R.drawable.label_goverment);
				} else if (list.get(position).getLabel().equals("房产")) {
					holder.iv_lable.setImageResource(R.drawable.label_property);
				} else if (list.get(position).getLabel().equals("商贸")) {
					holder.iv_lable.setImageResource(R.drawable.label_market);
				} else if (list.get(position).getLabel().equals("美容")) {
					holder.iv_lable
							.setImageResource(R.drawable.label_hairdressing);
				} else if (list.get(position).getLabel().equals("农业")) {
					holder.iv_lable
							.setImageResource(R.drawable.label_agriculture);
				} else if (list.get(position).getLabel().equals("法律")) {
					holder.iv_lable.setImageResource(R.drawable.label_law);
				} else if (list.get(position).getLabel().equals("能源")) {
					holder.iv_lable.setImageResource(R.drawable.label_source);
				} else if (list.get(position).getLabel().equals("服务业")) {
					holder.iv_lable.setImageResource(R.drawable.label_service);
				} else if (list.get(position).getLabel().equals("其他")) {
					holder.iv_lable.setImageResource(R.drawable.label_others);
				} else if (list.get(position).getLabel().equals("旅游")) {
					holder.iv_lable
							.setImageResource(R.drawable.label_vication);
				} else if (list.get(position).getLabel().equals("快消")) {
					holder.iv_lable.setImageResource(R.drawable.label_fastfood);
				} else if (list.get(position).getLabel().equals("制造")) {
					holder.iv_lable.setImageResource(R.drawable.label_make);
				} else if (list.get(position).getLabel().equals("广场")) {
					holder.iv_lable.setImageResource(R.drawable.label_square);
				} else {
					holder.iv_lable.setImageResource(R.drawable.label_more);
				}
			}
		} else {
			Log.i("abdefg", "--------list为null");
		}
		// Number of villagers counted for this cell, shown in parentheses after the name.
		int x=0;
		if (myVillager_DataList != null) {

			for (int i = 0; i < myVillager_DataList.size(); i++) {
				String label = myVillager_DataList.get(i).getLabel();

				// A villager's label field may hold several labels separated by commas; each piece
				// equal to this cell's label adds one.
				String[] str = label.split(",");
				if (str != null && str.length > 0) {
					for (int k = 0; k < str.length; k++) {
						if (list.get(position).getLabel().equals(str[k])) {
							x++;
						}
					}
				}
				// 标签为空或各标签都不属于已知标签的村民归入“广场”
				if (list.get(position).getLabel().equals("广场")) {
					// A villager counts toward the “广场” cell when the label field is empty or none
					// of its pieces appear among the constructor's recorded labels. The "hongdian"
					// preference map is read for each such villager, and a non-empty value under
					// the villager's target id makes the marker visible.
					if(label.equals("")||Collections.disjoint(Arrays.asList(str), Arrays.asList(sb.toString().split(",")))){
						HashMap<String,String> map_hd= (HashMap<String, String>) MySharePreference.readSharedPreferences(context, "hongdian");
						String id= map_hd.get(myVillager_DataList.get(i).getTargetInfo_Data().getId());
						if (id!=null&&id.length()>0) {
							holder.tv_hd.setVisibility(View.VISIBLE);
						}
						x++;
					}
				}
				
			}

		}else {
			Log.i("abdefg", "--------构造为空：");
		}
		// Names longer than four characters are cut to their first two plus "..", e.g. a
		// five-character name with x = 3 shows its first two characters followed by "..(3)".
		if(list.get(position).getLabel().length()>4){
		holder.tv_lablename.setText(list.get(position).getLabel().substring(0, 2)+".."+"("+x+")");
		}else{
			holder.tv_lablename.setText(list.get(position).getLabel()+"("+x+")");
		}
		// Drawable alpha runs from 0 to 255, so 100 leaves the cell background partly transparent.
		holder.iv_bg.getBackground().setAlpha(100);
		return convertView;

	}

	/**
	 * Caches the child views of one inflated grid cell.
	 */
	private class ViewHolder {
		private ImageView iv_lable;
		private TextView tv_lablename;
		private RelativeLayout iv_bg;
		private TextView tv_hd;
	}

}
