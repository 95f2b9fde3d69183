/*
 * Renders each BlogComment as a single TextView holding the commenter's name, a fixed reply marker
 * and the comment content, with the name coloured blue and made clickable. Every getView call
 * inflates the layout given by resourceId afresh. A click on a span shows a toast whose text
 * depends on which span was tapped.
 */
package com.zalrato.village.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrato.village.android.R;
import com.zalrato.village.model.BlogComment;

import java.util.List;

public class BlogCommentAdapter extends BaseAdapter{
	private List<BlogComment> list;
	private LayoutInflater inflater;

	private Context context;
	private int resourceId;
	/**
	 * These two fields are overwritten on every getView call and hold only the last row built.
	 */
	private TextView replyContent;
	private SpannableString ss;

	public BlogCommentAdapter(Context context,List<BlogComment> list, int resourceId){
		this.list = list;
		this.context = context;
		this.resourceId = resourceId;
		inflater = LayoutInflater.from(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		BlogComment bean = list.get(position);
		// convertView is never reused: a new row is inflated for each call.
		convertView = inflater.inflate(resourceId, null);
		replyContent = (TextView)convertView.findViewById(R.id.replyContent);
		String replyNickName = bean.villager.name;
		String replyNickName2 = "";
		String replyContentStr = bean.content;

		// The span offsets below assume the marker between the name and the content is two
		// characters long, so the second span starts at the name length + 2.
		ss = new SpannableString(replyNickName+"回复"+"："+replyContentStr);
		ss.setSpan(new ForegroundColorSpan(Color.BLUE), 0, replyNickName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// replyNickName2 is always empty here, so this span runs from the name length + 2 to the
		// same index and covers no characters; e.g. a 3-character name gives 5..5.
		ss.setSpan(new ForegroundColorSpan(Color.BLUE), replyNickName.length()+2, replyNickName.length()+ replyNickName2.length()+2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new TextSpanClick(true), 0, replyNickName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new TextSpanClick(false), replyNickName.length()+2, replyNickName.length()+ replyNickName2.length()+2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		replyContent.setText(ss);   
		replyContent.setMovementMethod(LinkMovementMethod.getInstance()); //开始响应点击事件

		return convertView;
	}

	/**
	 * status is true for the name span and false for the second span; it only selects the toast
	 * text.
	 */
	private final class TextSpanClick extends ClickableSpan{
		private boolean status;

		public TextSpanClick(boolean status) {
			super();
			this.status = status;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// Keeps the colour set by the parent class but removes the underline.
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			String msgStr;
			if(status){
				msgStr = "我是回复的人";
			}else{
				msgStr = "我是评论的人";
			}
			Toast.makeText(context, msgStr, Toast.LENGTH_SHORT).show();
		}
	}

}
