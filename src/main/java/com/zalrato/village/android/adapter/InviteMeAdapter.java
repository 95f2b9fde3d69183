/*
 * Binds each invitation to a list row showing the inviter's name, id, village and round avatar,
 * with agree, reject and mutual-add buttons whose text and visibility follow the item's status
 * string: "0" pending, "1" agreed, "2" rejected, "3" mutually added. A tap on a pending row hides
 * the other two buttons and writes the new status into the shared list item at once. It then posts
 * inviteid, that status and the token to villager/dealinvite, showing a waiting dialog until the
 * response arrives. Because the item changes before any reply, a rebuilt row shows the answered
 * state whatever the server returns.
 */
package com.zalrato.village.android.adapter;

import com.zalrato.village.http.UrlConfig;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.zalrato.village.android.R;
import com.zalrato.village.android.dialog.MyWaitingProgressBar;
import com.zalrato.village.app.App;
import com.zalrato.village.bean.InViteme_data;
import com.zalrato.village.bean.Tousu_fanhui;
import com.zalrato.village.http.MyVolleyStringRequest;
import com.zalrato.village.util.DataParser;
import com.zalrato.village.util.ImageLoadManager;

import java.util.HashMap;
import java.util.List;

public class InviteMeAdapter extends BaseAdapter{
	private  Context context ;
	/**
	 * Public and replaceable through setData; getCount treats null as empty, but getItem and
	 * getView index it directly.
	 */
	public List<InViteme_data> list;
	public InviteMeAdapter(Context context, List<InViteme_data> list) {
		this.context = context;
		this.list = list;
	}
	/**
	 * 更新列表
	 * @param list
	 */
	public void setData(List<InViteme_data> list) {
		// Only swaps the reference; the caller must call notifyDataSetChanged for the rows to
		// redraw.
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list ==  null ? 0: list.size();
	}
	
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}
	
	//定义一个临时的ViewHolder、
	public class ViewHolder{
		/**
		 * A fresh holder is built for every bind and stored as the row tag, but it is never read
		 * back, because getView does not reuse convertView.
		 */
		public TextView tv_name;
		public TextView tv_num;
		public RadioButton tv_agree;
		public RadioButton tv_agree_no;
		private ImageView iv_headicon;
		public RadioButton tv_huajia;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 // Ignores the recycled convertView and inflates a new row on every call, so no button
		 // text or visibility carries over from another invitation.
		 final ViewHolder holder = new ViewHolder();
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(R.layout.item_list_inviteme, null);
		holder.tv_name = (TextView)convertView.findViewById(R.id.name_itme_list_inviteme);
		holder.tv_num= (TextView)convertView.findViewById(R.id.villagername_itme_list_inviteme);
		holder.tv_agree= (RadioButton)convertView.findViewById(R.id.agree_itme_list_inviteme);
		holder.tv_agree_no= (RadioButton)convertView.findViewById(R.id.deagree_itme_list_inviteme);
		holder.iv_headicon = (ImageView)convertView.findViewById(R.id.headicon_itme_list_inviteme);
		holder.tv_huajia = (RadioButton)convertView.findViewById(R.id.hujia_itme_list_inviteme);
		convertView.setTag(holder);
		// Cross-links the agree and reject buttons through their tags; both tags are replaced
		// further down before any click can read them.
		holder.tv_agree.setTag(holder.tv_agree_no);
		holder.tv_agree_no.setTag(holder.tv_agree);
		// Shows the inviter as name(id); for example, name N and id 12 give "N(12)".
		holder.tv_name.setText(list.get(position).getOwner().getName() + "("+list.get(position).getOwner().getId()+")");
		holder.tv_num.setText(list.get(position).getOwner().getVillageName());
		//设置邀请人头像
		String headurl=UrlConfig.BaseUrl + "image?fileName="
				+ list.get(position).getOwner().getId() + ".jpg&" + "_token="
				+ App.getToken();
		// The avatar url is the inviter id plus .jpg with the session token appended; head1 is the
		// placeholder drawable passed to the loader.
		ImageLoadManager.getLoaderInstace().disPlayRoundImg(headurl,
				holder.iv_headicon, R.drawable.head1, 0);
		
		// Alpha 100 of 255 dims each button background to about 39% opacity.
		holder.tv_agree.getBackground().setAlpha(100);
		holder.tv_agree_no.getBackground().setAlpha(100);
		holder.tv_huajia.getBackground().setAlpha(100);
		// Status "0", or any value other than 1 to 3, leaves all three buttons with their layout
		// text and visible.
		if(!list.get(position).getStatus().equals("0")){
			if(list.get(position).getStatus().equals("1")){
				holder.tv_agree.setText("已同意");
				holder.tv_agree.setTextColor(Color.GRAY);
				holder.tv_agree_no.setVisibility(View.GONE);
				holder.tv_huajia.setVisibility(View.GONE);
			}else if(list.get(position).getStatus().equals("2")){
				holder.tv_agree_no.setText("已拒绝");
				holder.tv_agree_no.setTextColor(Color.GRAY);
				holder.tv_huajia.setVisibility(View.GONE);
				holder.tv_agree.setVisibility(View.GONE);
			}else if(list.get(position).getStatus().equals("3")){
				// A mutual add reuses the agreed label, greyed, on the add button.
				holder.tv_huajia.setText("已同意");
				holder.tv_huajia.setTextColor(Color.GRAY);
				holder.tv_agree_no.setVisibility(View.GONE);
				holder.tv_agree.setVisibility(View.GONE);
			}
		}
		// Points the agree tag at itself, so the click handler reads the agree button's own text.
		holder.tv_agree.setTag(holder.tv_agree);
		holder.tv_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView tv = (TextView)v.getTag();
				String st =tv.getText().toString();
				// The label acts as the state: "已同意" only toasts, "同意" performs the agreement, and
				// any other label does nothing.
				if(st.equals("已同意")){
					Toast.makeText(context, "已同意！", Toast.LENGTH_SHORT).show();
				}else if(st.equals("同意")){
					holder.tv_agree_no.setVisibility(View.GONE);
					holder.tv_huajia.setVisibility(View.GONE);
					tv.setText("已同意");
					// A request goes out only for a pending item; the status becomes "1" before
					// the reply, so the row stays answered even if it is rebuilt while the request
					// is in flight.
					if(list.get(position).getStatus().equals("0")){
						final MyWaitingProgressBar  myWaitingProgressBar = new MyWaitingProgressBar(context);
						myWaitingProgressBar.show();
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("_token", MyVolleyStringRequest.getToken(context));
						map.put("inviteid", list.get(position).getId());
						map.put("status", "1");
						list.get(position).setStatus("1");
						
						  Log.i("abdefg", "同意:"+list.get(position).getId());						
						// The waiting dialog is dismissed in this listener, after which the parsed
						// result and message are toasted.
						MyVolleyStringRequest.getRequestString2(context, UrlConfig.BaseUrl + "villager/dealinvite", new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								myWaitingProgressBar.dismiss();
								Tousu_fanhui tousu = DataParser.getTousu_fanhui(response);
								Log.i("abdefg", "inviteid:"+response);
								
								Toast.makeText(context, "已经同意了！"+tousu.getResult() + tousu.getMsg(), Toast.LENGTH_SHORT).show();
								
								
							}
						}, map);
						
						
					}
				}
			}
		});
		holder.tv_agree_no.setTag(holder.tv_agree_no);
		holder.tv_agree_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads its own text because its tag was pointed at itself just above.
				TextView tv = (TextView)v.getTag();
				String st =tv.getText().toString();
				if(st.equals("已拒绝")){
					Toast.makeText(context, "已拒绝！", Toast.LENGTH_SHORT).show();
				}else if(st.equals("拒绝")){
					tv.setText("已拒绝");
					holder.tv_agree.setVisibility(View.GONE);
					holder.tv_huajia.setVisibility(View.GONE);
					
				
				// Same pattern as agree, but with status "2".
				if(list.get(position).getStatus().equals("0")){
					final MyWaitingProgressBar  myWaitingProgressBar = new MyWaitingProgressBar(context);
					myWaitingProgressBar.show();
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("_token", MyVolleyStringRequest.getToken(context));
					map.put("inviteid", list.get(position).getId());
					
					map.put("status", "2");
					list.get(position).setStatus("2");
					MyVolleyStringRequest.getRequestString2(context, UrlConfig.BaseUrl + "villager/dealinvite", new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							myWaitingProgressBar.dismiss();
							Tousu_fanhui tousu = DataParser.getTousu_fanhui(response);
							 Log.i("abdefg", "拒绝:"+list.get(position).getId());	
							Toast.makeText(context, "已经拒绝了！"+tousu.getResult() + tousu.getMsg(), Toast.LENGTH_SHORT).show();
							
						}
					}, map);
				}
		
					// This toast appears on every tap of a "拒绝" label, whether or not a request
					// was sent.
					Toast.makeText(context, "拒绝！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		holder.tv_huajia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the other two handlers, this one checks no label: each tap hides agree
				// and reject and relabels itself, then sends status "3" only while the item is
				// still pending.
				holder.tv_agree.setVisibility(View.GONE);
				holder.tv_agree_no.setVisibility(View.GONE);
				holder.tv_huajia.setText("已互加");
				  Log.i("abdefg", "状态:"+list.get(position).getStatus());	
				if(list.get(position).getStatus().equals("0")){
					final MyWaitingProgressBar  myWaitingProgressBar = new MyWaitingProgressBar(context);
					myWaitingProgressBar.show();
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("_token", MyVolleyStringRequest.getToken(context));
					map.put("inviteid", list.get(position).getId());
					
					map.put("status", "3");
					list.get(position).setStatus("3");
					MyVolleyStringRequest.getRequestString2(context, UrlConfig.BaseUrl + "villager/dealinvite", new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							myWaitingProgressBar.dismiss();
							// The parsed result is not used; no toast confirms the mutual add.
							DataParser.getTousu_fanhui(response);
							 Log.i("abdefg", "互加:"+list.get(position).getId());	
						}
					}, map);
				}else{
					// Any non-zero status lands here, not only "3".
					Toast.makeText(context, "已经互加好友了！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return convertView;
	}
}
