/*
 * Builds each reply row as the replier's name, then "回复：", then the reply text. The name is
 * coloured blue and made clickable, and a tap on it shows a toast. A fresh view is inflated for
 * every position, and the spans are rebuilt each time. A TextSpanClick created with false marks a
 * second range that starts at the name length plus two. Because it adds "".length(), it is empty.
 */
package com.zalrato.village.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.zalrato.village.model.InfoReply;

import java.util.List;

/**
 * 回复内容
 */
public class ReplyAdapter extends BaseAdapter {
	/**
	 * replyContent and ss are overwritten on each getView call, so they hold only the most
	 * recently bound row.
	 */
	private TextView replyContent;

	private SpannableString ss;
	private LayoutInflater inflater;
	private List<InfoReply> list;
	private Context context;
	private int resourceId;

	public ReplyAdapter(Context context, List<InfoReply> list, int resourceId) {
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

	/**
	 * The flag picks the toast text: true for the replier's name span and false for the second
	 * span.
	 */
	private final class TextSpanClick extends ClickableSpan { 
		private boolean status;
		
		public TextSpanClick(boolean status){
			this.status = status;
		}

		/**
		 * Keeps the link colour but removes the default underline from clickable spans.
		 */
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View v) {
			String msgStr;
			if(status){
			  msgStr = "我是回复的人";
			}else{
			  msgStr = "我是评论的人";
			}
			Toast.makeText(context, msgStr, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InfoReply bean = list.get(position);

		// Ignores convertView, so every call inflates a new row.
		View view = inflater.inflate(resourceId, null);
		replyContent = (TextView) view.findViewById(R.id.replyContent);
		String replyNickName = bean.villager.name;
		String replyContentStr = bean.content;
		// With a name of length n, the name covers [0, n) and "回复" covers [n, n+2). For example,
		// the name "Li" gets the span [0, 2), and the second range [4, 4) is empty.
		ss = new SpannableString(replyNickName
				+ "回复" + "：" + replyContentStr);

		ss.setSpan(new ForegroundColorSpan(Color.BLUE), 0,
				replyNickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.BLUE),
				replyNickName.length() + 2, replyNickName.length()
						+ "".length() + 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		ss.setSpan(new TextSpanClick(true), 0, replyNickName.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 第一个
		ss.setSpan(new TextSpanClick(false), replyNickName.length() + 2,
				replyNickName.length() + "".length() + 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 第二个

		replyContent.setText(ss);
		// LinkMovementMethod is what passes taps on the TextView to its ClickableSpans.
		replyContent.setMovementMethod(LinkMovementMethod.getInstance());

		return view;
	}

}
