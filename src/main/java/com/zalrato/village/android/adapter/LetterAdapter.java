/*
 * Shows private-message threads as recycled rows, each with a peer avatar, a "name:message" line,
 * the last send time and a delete button. The current user's id is read once in the constructor
 * and decides for each row whether that user sent the letter, which picks both the label and whose
 * avatar is shown. The delete button posts the letter id and stored token to letter/del and
 * removes the row from the shared list at once, without waiting for the reply. A follow-up button
 * would forward its Letter to the supplied Handler as message 40001, but binding hides it.
 */
package com.zalrato.village.android.adapter;

import com.zalrato.village.http.UrlConfig;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zalrato.village.android.R;
import com.zalrato.village.app.App;
import com.zalrato.village.model.Letter;
import com.zalrato.village.util.DateUtil;
import com.zalrato.village.util.ImageLoadManager;
import com.zalrato.village.util.MySharePreference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LetterAdapter extends BaseAdapter {
	private Context context;
	public List<Letter> list;
	private LayoutInflater inflater;
	/**
	 * May be null; the follow-up click checks for that before sending.
	 */
	private Handler hand;
	/**
	 * Captured at construction, so a later change of logged-in user is not seen by this adapter.
	 */
	private String ownerid;

	public LetterAdapter(Context context, List<Letter> list, Handler mHandler) {
		
		this.context = context;
		this.list = list;
		this.hand = mHandler;
		this.ownerid=App.getInstance().getUser_2().id;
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
		return position;
	}

	// 定义一个临时的ViewHolder、
	public class ViewHolder {
		
		public TextView tv_name;
		public TextView tv_num;
		public TextView tv_genjin;
		public TextView tv_shouhou;
		public ImageView iv_icon;
		public RelativeLayout rl_contain;
		public TextView sixin_shanchu;

	}

	// ListView返回的View
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 如果不存在则创建convertView，存在则直接拿过来就好
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_list_letter, null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_genjin = (TextView) convertView
					.findViewById(R.id.tv_genjin);
			holder.tv_shouhou = (TextView) convertView
					.findViewById(R.id.tv_shouhou);
			holder.rl_contain = (RelativeLayout) convertView
					.findViewById(R.id.rl_contain);
			holder.sixin_shanchu=(TextView)convertView.findViewById(R.id.sixin_shanchu);
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Defaults to the sender's avatar. When the owner sent the letter, label and avatar switch
		// to the receiver; for example, a letter from the owner to B reads "回复B:text" and shows
		// B's picture.
		String headuid=list.get(position).sender.id;
		String s = list.get(position).message;
		String ss;
		if(ownerid.equals(list.get(position).sender.id)){
			ss = "回复" + list.get(position).receiver.name;
			headuid=list.get(position).receiver.id;
		}else{
			ss = list.get(position).sender.name;
		}
		//设置头像
		String headurl=UrlConfig.BaseUrl + "image?fileName="
				+ headuid + ".jpg&" + "_token="
				+ App.getToken();
		ImageLoadManager.getLoaderInstace().disPlayNormalImg(headurl,
				holder.iv_icon, R.drawable.head1);
		
		String strtime = "";
		try {
			// lastSendTime may hold the literal text "null"; that value, or any exception from the
			// conversion, leaves the time blank.
			if(list.get(position).lastSendTime.equals("null")){
				strtime="";
			}else{
				strtime = DateUtil.getDateTimeFromMillis(list.get(position).lastSendTime);
			}
			
		} catch (Exception e) {
		}
		holder.tv_name.setText(ss + ":" + s);
		holder.tv_num.setText(strtime);
		// The whole Letter rides on the tag, so the Handler message carries it as its obj.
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
		
		/*关闭跟进和后续员*/
		holder.tv_genjin.setVisibility(View.GONE);
		holder.tv_shouhou.setVisibility(View.GONE);
		holder.tv_shouhou.setTag(list.get(position).id);
		holder.tv_shouhou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		
		// Uses the letter id as the row view id, which requires a numeric id, because parseInt
		// throws otherwise.
		convertView.setId(Integer.parseInt(list.get(position).id));

		//删除私信状态
		holder.sixin_shanchu.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				
				// Copied into a final local before the row is removed below, because getParams
				// runs later when Volley builds the request. By then, position may point at
				// another letter or past the end.
				final String letterId = list.get(position).id;
				// A new request queue is created on every delete tap.
				RequestQueue  queue = Volley.newRequestQueue(context);
				StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlConfig.BaseUrl + "letter/del",
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								Log.i("abdefg", "+++++++++++++++++++:"+sx_id);
								Log.i("abdefg", "-------私信中删除请求成功："+response);
								
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								Log.i("abdefg", "-------私信中删除处理请求失败："+error);
								
							}
						}){

					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						//请求参数带上Token
						String token =(String) MySharePreference.readSharedPreferences(context, "info").get("_token");
						HashMap<String,String> map = new HashMap<String,String>();
						map.put("_token", token);
						map.put("id", letterId);
						return map;
					}
					
				};queue.add(stringRequest);
				// sx_id is one field overwritten by every delete, so the success log shows the
				// latest deleted id, not necessarily this request's.
				sx_id = list.get(position).id;
				Log.i("abdefg", "-------位置和list大小2："+position+":"+list.get(position).message+":"+list.get(position).id);
				// Removal is local and immediate; a failed request is only logged, and the row
				// stays removed from the list.
				list.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private String sx_id;

}
