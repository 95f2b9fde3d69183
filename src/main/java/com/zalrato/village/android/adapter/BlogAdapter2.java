/*
 * Binds each blog post in the list to a row view: a round avatar, an author label, the post time
 * and text, a block of picture thumbnails laid out three to a row, and a nested list of comments.
 * Image URLs are built from UrlConfig.BaseUrl, the villager and blog ids, and the current App
 * token, then handed to ImageLoadManager. Tapping a thumbnail opens LargeHeadIcon with that URL.
 * Tapping the reply text posts a message carrying the blog id to the Handler passed in by the
 * owner, which handles the reply from there.
 */
package com.zalrato.village.android.adapter;

import com.zalrato.village.http.UrlConfig;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrato.village.android.LargeHeadIcon;
import com.zalrato.village.android.R;
import com.zalrato.village.app.App;
import com.zalrato.village.bean.MyBlogList_data;
import com.zalrato.village.model.Villager;
import com.zalrato.village.util.DateUtil;
import com.zalrato.village.util.ImageLoadManager;
import com.zalrato.village.view.NoScrollListView;

import java.util.List;

public class BlogAdapter2 extends BaseAdapter {
	private Context context;
	private List<MyBlogList_data> list;
	/**
	 * Receives the reply request built in the tv_replyText click listener; the owner reads the
	 * keys fanhui and blogId from the message data.
	 */
	private Handler handler;
	/**
	 * Label shown above every post; while it is empty, each row falls back to the logged-in
	 * villager's name from App.getUser_2().
	 */
	private String village_name="";

	public BlogAdapter2(Context context, List<MyBlogList_data> list, Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
	}
	/**
	 * Call this before rows are bound, or refresh the list afterwards, so getView picks up the new
	 * value; passing null or an empty string restores the fallback name.
	 */
	public void setName(String village_name){
		this.village_name = village_name;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before data arrives.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Caches the row's child views in the row's tag so that recycled rows skip findViewById.
	 */
	public class ViewHolder {
		private GridView gridView_pic;
		private LinearLayout linearLayout_all,linearLayout_pic,linearLayout_pic2,linearLayout_pic3;
		private TextView tv_name_log;
		private ImageView iv_icon;
		public TextView tv_num, tv_name, tv_genjin, tv_replyText;
		public NoScrollListView replyList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_list_blog, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_genjin = (TextView) convertView
					.findViewById(R.id.tv_genjin);
			holder.tv_replyText = (TextView) convertView
					.findViewById(R.id.tv_replyText);
			holder.replyList = (NoScrollListView) convertView
					.findViewById(R.id.replyList);
			holder.tv_name_log = (TextView) convertView.findViewById(R.id.name_log);
			holder.iv_icon =	(ImageView) convertView.findViewById(R.id.iv_icon);
			holder.gridView_pic = (GridView) convertView.findViewById(R.id.gridview_item_list_blog);
			holder.linearLayout_all = (LinearLayout) convertView.findViewById(R.id.RelativeLayout_all);
			holder.linearLayout_pic = (LinearLayout) convertView.findViewById(R.id.linearlayout_pic_item_list_blog);
			holder.linearLayout_pic2 = (LinearLayout) convertView.findViewById(R.id.linearlayout_pic2_item_list_blog);
			holder.linearLayout_pic3 = (LinearLayout) convertView.findViewById(R.id.linearlayout_pic3_item_list_blog);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows are recycled, so the comment list is hidden first and shown again below only when
		// this post has comments.
		holder.replyList.setVisibility(View.GONE);
		// Drawable alpha runs from 0 to 255, so 100 makes the row and reply-button backgrounds
		// partly transparent.
		holder.linearLayout_all.getBackground().setAlpha(100);
		holder.tv_replyText.getBackground().setAlpha(100);


		// The avatar file is named after the poster's villager id, e.g. id 42 gives
		// fileName=42.jpg, and the session token is appended as a query parameter.
		String headurl = UrlConfig.BaseUrl + "image?fileName=" + list.get(position).getVillagerId() + ".jpg&_token="
				+ App.getToken();
		ImageLoadManager.getLoaderInstace()
				.disPlayRoundImg(headurl, holder.iv_icon,
						R.drawable.head1, 0);
		Villager villager = App.getInstance().getUser_2();
		if(village_name!=null&&village_name.length()>0){
			holder.tv_name_log.setText(village_name);
		}else{
			holder.tv_name_log.setText(villager.name);
		}

		holder.tv_num
				.setText(DateUtil.getDateTimeFromMillis(list.get(position)
						.getCreate()));
		holder.tv_name.setText(list.get(position).getContent());

		// Size the picture grid by image count
		if(Integer.parseInt(list.get(position).getImageCount()) > 4 && Integer.parseInt(list.get(position).getImageCount()) <= 8){
			// Five to eight images get a fixed grid height of 210 px, nine get 315, one to three
			// wrap their content, and "0" hides the grid. A count of exactly 4, or above 9,
			// matches no branch and leaves the grid's existing layout params in place. The count
			// is a numeric string and is parsed again in each test.
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams
					(LinearLayout.LayoutParams.WRAP_CONTENT, 210);
			holder.gridView_pic.setLayoutParams(linearParams);
		}else if(Integer.parseInt(list.get(position).getImageCount()) == 9){
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams
					(LinearLayout.LayoutParams.WRAP_CONTENT, 315);
			holder.gridView_pic.setLayoutParams(linearParams);
		}else if(list.get(position).getImageCount().equals("0")){
			holder.gridView_pic.setVisibility(View.GONE);
		}else if(Integer.parseInt(list.get(position).getImageCount()) < 4&&Integer.parseInt(list.get(position).getImageCount()) > 0){
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams
					(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			holder.gridView_pic.setLayoutParams(linearParams);
		}


		//======图片准备=============================
		if(list.get(position).getId().length()>0){
		}
		// The thumbnails are rebuilt on every bind: the container is fetched again and emptied so
		// that a recycled row does not keep a previous post's pictures.
		holder.linearLayout_pic = (LinearLayout) convertView.findViewById(R.id.linearlayout_pic_item_list_blog);
		holder.linearLayout_pic.removeAllViews();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each thumbnail is a square a quarter of the screen width, e.g. a 1080 px wide display
		// gives 270 by 270.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width/4,width/4);
		lp.setMargins(0, 0, 0, 0);
		// test is the row container being filled; its template ImageView is hidden, and new
		// ImageViews are appended beside it.
		LinearLayout test = (LinearLayout) inflater.inflate(R.layout.item_blog_tupian,null);
		if(list.get(position).getImageCount()!=null){
			// Picture i is requested as blog_<villagerId>_<blogId>_<i>.jpg, so the indices run
			// from 0 to count-1.
			int icount = Integer.parseInt(list.get(position).getImageCount());
			// Three pictures per row
			for(int i=0;i<icount;i++){
				ImageView iv_blog = new ImageView(context);
				iv_blog.setPadding(0, 0, 5, 5);
				final String pic = UrlConfig.BaseUrl + "image?fileName="+"blog_"+list.get(position).getVillagerId()+"_"+list.get(position).getId()+"_"+i+".jpg&_token="+App.getToken();
				ImageLoadManager.getLoaderInstace()
						.disPlayFangxing(pic, iv_blog, R.drawable.head1, 0);
				test.findViewById(R.id.iv_blog_item_blog_tupian).setVisibility(View.GONE);
				test.addView(iv_blog,lp);
				// The URL is stored as the view's tag and captured by the click listener, which
				// starts LargeHeadIcon with it under the extra key url.
				iv_blog.setTag(pic);
				iv_blog.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent2 = new Intent(context,
								LargeHeadIcon.class);
						intent2.putExtra("url", pic);
						context.startActivity(intent2);
						Toast.makeText(context, "",
								Toast.LENGTH_SHORT).show();
					}
				});
				// A row is attached, and a fresh one inflated, after every third picture (i%3==2)
				// or after the last one; e.g. 5 pictures give a row of 3 and then a row of 2. The
				// single | evaluates both sides, which gives the same result here as ||.
				if((i+1)==icount|i%3==2){
					holder.linearLayout_pic.addView(test);
					test = (LinearLayout) inflater.inflate(R.layout.item_blog_tupian,null);
				}
			}
		}
		//==========================图片==========================

		BlogCommentAdapter2 adapter = new BlogCommentAdapter2(
				context,list.get(position).getBlogComments());

		// A comment adapter is built for every post, but it is attached and shown only when the
		// post has at least one comment.
		if (list.get(position).getBlogComments().size()>0) {
			holder.replyList.setVisibility(View.VISIBLE);
			holder.replyList.setAdapter(adapter);
		}
		
		 Log.i("abdefg","--------------------传入适配器list.get(position).getImageCount():"+list.get(position).getImageCount()+":"+position);
	

		// Each bind replaces this listener, so position refers to the post currently shown in this
		// row. A tap sends fanhui=huifu together with that blogId to the handler, then forces the
		// soft keyboard open for typing the reply.
		holder.tv_replyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				android.os.Message message = android.os.Message.obtain();
			    Bundle data = new Bundle();
			    data.putString("fanhui", "huifu");
			    data.putString("blogId", list.get(position).getId());
			    message.setData(data);
			    handler.sendMessage(message);
				Toast.makeText(context, "ddd",
						Toast.LENGTH_SHORT).show();
				InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(holder.tv_replyText, InputMethodManager.SHOW_FORCED);
			}
		});
		return convertView;
	}

}
