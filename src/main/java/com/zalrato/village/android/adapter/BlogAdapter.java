/*
 * Binds Blog entries into rows, each showing the entry text, its creation time, an author name and
 * avatar, and a nested reply list. The name and id passed to the constructor are used for every
 * row, so all rows show the same author. Each row's replies are shown through a new
 * BlogCommentAdapter on a NoScrollListView, and getReplyComment appends a comment to an entry's
 * replies. Tapping a row's reply text sends message code 10 carrying the row position to the
 * supplied Handler.
 */
package com.zalrato.village.android.adapter;

import com.zalrato.village.http.UrlConfig;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrato.village.android.R;
import com.zalrato.village.app.App;
import com.zalrato.village.model.Blog;
import com.zalrato.village.model.BlogComment;
import com.zalrato.village.util.DateUtil;
import com.zalrato.village.util.ImageLoadManager;
import com.zalrato.village.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class BlogAdapter extends BaseAdapter{

	private Context context;
	public List<Blog> list;
	private  Handler handler;
	private LayoutInflater inflater;
	private String name;
	private String id;

	/**
	 * The handler receives reply taps, and name and id fill the author label and avatar URL of
	 * every row.
	 */
	public BlogAdapter(Context context, List<Blog> list, Handler handler, String name, String id)
	{
		this.context = context;
		this.list = list;
		this.handler = handler;
		this.name = name;
		this.id=id;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_list_blog, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);           
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_genjin = (TextView) convertView.findViewById(R.id.tv_genjin);
			holder.tv_replyText = (TextView) convertView.findViewById(R.id.tv_replyText);
			holder.replyList = (NoScrollListView) convertView.findViewById(R.id.replyList);
			holder.tv_name_log=(TextView)convertView.findViewById(R.id.name_log);
			holder.iv_icon=(ImageView)convertView.findViewById(R.id.iv_icon);
			holder.linearLayout_all=(LinearLayout)convertView.findViewById(R.id.RelativeLayout_all);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Hidden first so that a recycled row which showed replies does not keep them when this
		// entry has none.
		holder.replyList.setVisibility(View.GONE);
		// Sets the background alpha to 100 out of 255, so the row's layout must define a
		// background.
		holder.linearLayout_all.getBackground().setAlpha(100);
		String content =list.get(position).content;

		String strCompany = "";
		String strtime = "";//Blog时间

		// The literal text "null", a null create value, or any formatting exception all leave the
		// time empty, so the row still binds.
		try{
			if(list.get(position).create.equals("null")){
				strtime="";
			}else{
				strtime =DateUtil.getDateTimeFromMillis(list.get(position).create);

			}
		}catch(Exception E){
			strtime="";
		}
		// Strips every literal "[null]" from the content and indents it with five spaces.
		// strCompany is always empty here.
		holder.tv_name.setText("     "+content.replace("[null]","")+strCompany);

		holder.tv_num.setText(strtime);
		holder.tv_name_log.setText(name);
		String headurl = UrlConfig.BaseUrl + "image?fileName=" +id+ ".jpg&_token=" + App.getToken();
		ImageLoadManager.getLoaderInstace().disPlayRoundImg(headurl,holder.iv_icon, R.drawable.defaults,0);	
		// A new comment adapter is built on each bind. It is attached only when the entry has at
		// least one reply, and replyList must be non-null because size() is called on it.
		BlogCommentAdapter adapter = new  BlogCommentAdapter(context, list.get(position).replyList, R.layout.reply_item);

		if(adapter!=null){//回复列表
			if(list.get(position).replyList.size()>0){
				holder.replyList.setVisibility(View.VISIBLE);
				holder.replyList.setAdapter(adapter);
			}			
		}


		// A new listener per bind captures the current position, so a recycled view reports the
		// entry it now shows.
		TextviewClickListener tcl=new TextviewClickListener(position); 
		holder.tv_replyText.setOnClickListener(tcl);

		return convertView;
	}

	/**
	 * Appends bean at the end of the entry's replies, creating the list if it is null. It does not
	 * call notifyDataSetChanged, so the caller must refresh the view.
	 */
	public void getReplyComment(BlogComment bean, int position) {
		if (list.get(position).replyList == null) {
			list.get(position).replyList = new ArrayList<BlogComment>();
		}
		list.get(position).replyList.add(list.get(position).replyList.size(), bean);
	}
	private final class TextviewClickListener implements View.OnClickListener{ 
		private int position;

		public TextviewClickListener(int position)
		{
			this.position = position;
		}
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_replyText://回复

				// The position is boxed into the message's obj field alongside what = 10.
				handler.sendMessage(handler.obtainMessage(10, position));
				break;

			default: break;
			}
		}															
	}
	public class ViewHolder{
		public TextView tv_name,tv_num,tv_genjin,tv_replyText;
		private TextView tv_name_log;
		private ImageView iv_icon;
		private LinearLayout linearLayout_all;
		public NoScrollListView replyList;

	}

}
