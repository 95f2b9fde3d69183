/*
 * Lists the sent group letters, where each row is one send made up of one message per receiver.
 * Each row shows the receiver count, the joined receiver names, and the text and date of the first
 * message. Tapping the "again" control gathers the receiver ids into a comma string and opens a
 * dialog through showLetterDlg. Submitting the dialog sends the typed text to those receivers
 * through MyVolleyStringRequest.getpushletter and posts an empty Message to the supplied handler.
 */
package com.zalrato.village.android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrato.village.android.R;
import com.zalrato.village.bean.QunsixinData;
import com.zalrato.village.http.MyVolleyStringRequest;
import com.zalrato.village.util.DateUtil;
import com.zalrato.village.util.MySharePreference;

import java.util.HashMap;
import java.util.List;

public class QunsixinListAdapter2 extends BaseAdapter {

	private Context context;
	/**
	 * The outer list holds rows and each inner list holds one send's messages. Every inner list
	 * needs at least one item, because get(0) supplies the content and the date.
	 */
	private List<List<QunsixinData>> list;
	private Handler handler;
	private AlertDialog alert1;
	/**
	 * Holds the receiver id string only while the dialog is opened, and the click handler resets
	 * it to "" right after.
	 */
	private String all_id;

	public QunsixinListAdapter2(Context context ,Handler handler) {
		super();
		this.context = context;
		this.handler=handler;
	}

	public void setAll_id(String all_id) {
		this.all_id= all_id;
	}

	public void setList(List<List<QunsixinData>> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void refreshList(List<List<QunsixinData>> list) {
		this.list = list;
		notifyDataSetChanged();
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.item_qunsixin2, null);
			
			holder.tv_content=(TextView) convertView.findViewById(R.id.content_item_qunsixin2);
			holder.tv_data=(TextView) convertView.findViewById(R.id.riqi_item_qunsixin2);
			holder.tv_name=(TextView) convertView.findViewById(R.id.name_item_qunsixin2);
			holder.tv_number=(TextView) convertView.findViewById(R.id.reciever_num_item_qunsixin2);
			holder.tv_once_again=(TextView) convertView.findViewById(R.id.once_agin_item_qunsixin2);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_number.setText(list.get(position).size()+"位收件人：");
		StringBuilder sb=new StringBuilder();
		// A comma follows every receiver, even when the name is missing. For example, names A,
		// null and B give "A,,B,".
		for (int i = 0; i < list.get(position).size(); i++) {
			if(list.get(position).get(i).getReceiver()!=null&&list.get(position).get(i).getReceiver().getName()!=null){
				sb.append(list.get(position).get(i).getReceiver().getName());
			}
			sb.append(",");
		}
		// Text longer than 25 characters is cut to its first 25 characters plus "...". The message
		// text below is cut the same way at 30.
		if(sb.toString().length()>25){
			holder.tv_name.setText(sb.toString().substring(0, 25)+"...");
		}else{
			holder.tv_name.setText(sb.toString());
		}
		if(list.get(position).get(0).getMessage().length()>30){
			holder.tv_content.setText(list.get(position).get(0).getMessage().substring(0, 30)+"...");
		}else{
			holder.tv_content.setText(list.get(position).get(0).getMessage());
		}
		
		// create holds milliseconds as a string. Long.parseLong throws NumberFormatException if it
		// is not numeric.
		holder.tv_data.setText(DateUtil.formatDate_perfect(Long.parseLong(list.get(position).get(0).getCreate())));
		
		final StringBuilder sb_id=new StringBuilder();
		// The ids are joined the same way, so ids 7, null and 9 give "7,,9,". The trailing comma
		// is dropped on submit.
		for (int i = 0; i < list.get(position).size(); i++) {
			if(list.get(position).get(i).getReceiver()!=null&&list.get(position).get(i).getReceiver().getId()!=null){
				sb_id.append(list.get(position).get(i).getReceiver().getId());
			}
			sb_id.append(",");
		}
		
		Log.i("abdefg","============allid:"+sb_id);
		
		String token=(String) MySharePreference.readSharedPreferences(context, "info").get("_token");
		HashMap<String, String> map_z=new HashMap<String, String>();
		map_z.put("_token", token);
			
		
		// The tag and the listener are both reset on each bind, so the position check in onClick
		// matches the row currently shown.
		holder.tv_once_again.setTag(position);
		holder.tv_once_again.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(position==(Integer)v.getTag()){
					all_id=sb_id.toString();
					showLetterDlg(all_id);
					all_id="";
				}
			}
		});
		
		
		return convertView;
	}
	/**
	 * Keeps the dialog in alert1 so the button listeners can dismiss it. They read the field at
	 * click time, after it has been assigned further down.
	 */
	public void showLetterDlg(final String all_id) {
		
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_create_letter_layout, null);
	
		
		Button dialog_save_cancel = (Button) view.findViewById(R.id.dialog_cancel);
		Button dialog_save_submit = (Button) view.findViewById(R.id.dialog_submit);
		
		TextView dialog_title = (TextView)view.findViewById(R.id.dialog_title);
		final EditText text = (EditText) view.findViewById(R.id.dialog_newname);
		
		dialog_title.setText("群私信");
		// An alpha of 180 out of 255 makes the dialog background partly transparent. The layout
		// root must have a background.
		view.getBackground().setAlpha(180);
		dialog_save_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alert1.dismiss();
			}
		});

		dialog_save_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
					HashMap<String, String> map=new HashMap<String, String>();
					// Drops the last character, which is the trailing comma, so "7,9," becomes
					// "7,9". all_id needs at least one character.
					map.put("receiverId", all_id.substring(0, all_id.length()-1));
					// Sends the letter and signals the handler only when text was entered.
					// Otherwise it shows a prompt, and the dialog is dismissed on both paths.
					if(text.getText().toString()!=null&&text.getText().toString().length()>0){
						MyVolleyStringRequest.getpushletter(context, text.getText().toString(), map);
						Message msg=Message.obtain();
						handler.sendMessage(msg);
						alert1.dismiss();
					}else{
						Toast.makeText(context, "请您输入消息内容.", Toast.LENGTH_SHORT).show();
					}
					alert1.dismiss();
			}
		});

		alert1 = new AlertDialog.Builder(context).create();
		alert1.setCanceledOnTouchOutside(true);
		alert1.setInverseBackgroundForced(true);
		alert1.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});

		// Zero spacing lets the custom view fill the dialog frame.
		alert1.setView(view, 0, 0, 0, 0);
		alert1.show();
	}
	private class ViewHolder {
		
		private TextView tv_content;
		private TextView tv_data;
		private TextView tv_name;
		private TextView tv_number;
		private TextView tv_once_again;

	}

}
