/*
 * Shows one row per group private message with the sender's name, the message text, the send time
 * and a round avatar fetched from the server. A map from message text to a read flag decides
 * whether a row shows the "new" icon or a grey read label. setList rebuilds that map from each
 * item's status, and setMap changes single entries. Tapping the avatar opens MainNextActivity for
 * the sender. The delete control is hidden on each bind, but its listener posts a delete request
 * and removes the row once the server answers.
 */
package com.zalrato.village.android.adapter;

import com.zalrato.village.http.UrlConfig;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.zalrato.village.android.MainNextActivity;
import com.zalrato.village.android.R;
import com.zalrato.village.app.App;
import com.zalrato.village.bean.QunsixinData;
import com.zalrato.village.http.MyVolleyStringRequest;
import com.zalrato.village.util.DateUtil;
import com.zalrato.village.util.ImageLoadManager;
import com.zalrato.village.util.MySharePreference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QunsixinListAdapter extends BaseAdapter {

	private Context context;
	private List<QunsixinData> list;
	
	
	/**
	 * Read flags keyed by message text, where true means read. Only setList and setMap write to it
	 * and nothing clears it, so entries from earlier lists remain. Two items with the same text
	 * share one entry, and the later write wins.
	 */
	@SuppressLint("UseSparseArrays")
	Map<String, Boolean> map = new HashMap<String, Boolean>();
	
	public QunsixinListAdapter(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * Every item's status must be non-null. Status "1" is stored as read and any other value as
	 * unread. The adapter is notified before the loop, but the map is filled on the same thread
	 * before any later redraw reads it.
	 */
	public void setList(List<QunsixinData> list) {
		this.list = list;
		notifyDataSetChanged();
		
		
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).getStatus().equals("1")){
				map.put(list.get(i).getMessage(), true);
			}else{
				map.put(list.get(i).getMessage(), false);
			}
		}
	}
	/**
	 * Swaps in the rows without touching the read map, so flags set through setMap are kept.
	 */
	public void refreshList(List<QunsixinData> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Does not notify the adapter, so the change shows only once the list is redrawn.
	 */
	public void setMap(String message,boolean checked){
		map.put(message, checked);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the adapter can be attached before setList is called.
		return list == null ? 0 : list.size();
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
	public View getView( final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;
		// Inflates and looks up the child views only for a new row. A recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.item_qunsixin, null);
			
			holder.iv_icon=(ImageView) convertView.findViewById(R.id.icog_qunsixin);
			holder.tv_content=(TextView) convertView.findViewById(R.id.content_qunsixin);
			holder.tv_data=(TextView) convertView.findViewById(R.id.date_qunsixin);
			holder.tv_name=(TextView) convertView.findViewById(R.id.name_qunsixin);
			holder.iv_new=(ImageView) convertView.findViewById(R.id.new_qunsixin);
			holder.itme_layout=(RelativeLayout) convertView.findViewById(R.id.item_qunsixin);
			holder.tv_reader=(TextView) convertView.findViewById(R.id.readerd_qunsixin);
			holder.tv_delete=(TextView) convertView.findViewById(R.id.delete_qsx);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_name.setText(list.get(position).getSender().getName());
		holder.tv_content.setText(list.get(position).getMessage());
		holder.tv_data.setText(DateUtil.getDateTimeFromMillis(list.get(position).getCreate()));
		// The avatar URL is built from the sender id and the current token. For example, sender id
		// 42 gives BaseUrl + "image?fileName=42.jpg&_token=" followed by the token.
		String headurl =UrlConfig.BaseUrl + "image?fileName="+list.get(position).getSender().getId()+".jpg&_token="+App.getToken();
		ImageLoadManager.getLoaderInstace().disPlayRoundImg(headurl, holder.iv_icon, R.drawable.defaults,0);
	
		holder.tv_reader.setTag(position);
		// Even positions use gongshe_item1 and odd positions use gongshe_item2, which alternates
		// the row colours.
		if(position % 2 == 0){
			convertView.setBackgroundResource(R.color.gongshe_item1);
		}else{
			convertView.setBackgroundResource(R.color.gongshe_item2);
		}
		
		if(map!=null){
			// The row counts as read only when the map holds true. The null check avoids unboxing
			// a missing entry, and a missing entry falls through to the unread branch.
			if(map.get(list.get(position).getMessage())!=null&&map.get(list.get(position).getMessage())){
				holder.iv_new.setVisibility(View.GONE);
				holder.tv_reader.setVisibility(View.VISIBLE);
				holder.tv_reader.setText("已阅");
				holder.tv_reader.setTextColor(Color.GRAY);
			}else{
				holder.iv_new.setVisibility(View.VISIBLE);
				holder.tv_reader.setVisibility(View.GONE);
			}
		}else{
			holder.iv_new.setVisibility(View.VISIBLE);
			holder.tv_reader.setVisibility(View.GONE);
		}
		
		holder.tv_delete.setVisibility(View.GONE);
		
		holder.tv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Sends the token from the "info" preferences and the item's id to pushletter/del.
				String token=(String) MySharePreference.readSharedPreferences(context, "info").get("_token");
				HashMap<String, String> map_z=new HashMap<String, String>();
				map_z.put("_token", token);
				map_z.put("id", list.get(position).getId());
				MyVolleyStringRequest.getRequestString2(context, 
						UrlConfig.BaseUrl + "pushletter/del",
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								// position is the value captured when this row was bound. The row
								// at that index is removed and the list redraws.
								holder.iv_new.setVisibility(View.GONE);
								list.remove(position);
								notifyDataSetChanged();
								Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();
								Log.i("abdefg","============删除群私信："+response+":");
							}
							
						},
						map_z);
			}
		});
		holder.iv_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the sender id as "vid" and the mobile number as "phone". It also stores
				// the sender id, and chuandi3 = 5, on the App object before starting the activity.
				Intent inte=new Intent(context,MainNextActivity.class);
				inte.putExtra("vid", list.get(position).getSender().getId());
				inte.putExtra("phone", list.get(position).getSender().getMobile());
				App myapp=(App)context.getApplicationContext();
				myapp.setPingpanren_id(list.get(position).getSender().getId());
				myapp.setChuandi3(5);
				context.startActivity(inte);
			}
		});
		return convertView;
	}
	
	/**
	 * Caches a row's child views, so findViewById runs once per inflated view rather than on every
	 * bind.
	 */
	private class ViewHolder {
		private ImageView iv_icon;
		
		private TextView tv_content;
		private TextView tv_data;
		private TextView tv_name;
		private TextView tv_reader;
		private TextView tv_delete;
		
		private ImageView iv_new;
		private RelativeLayout itme_layout;
	}
	
}
