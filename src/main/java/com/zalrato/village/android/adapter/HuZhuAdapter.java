/*
 * Lists posts in alternating row colours, each row showing the content, author name, formatted
 * date and a private-message button. Tapping that button on another user's row opens a dialog with
 * a text box. Submitting non-empty text calls pushLettter, which posts receiverId and message to
 * the pushletter endpoint and shows one of two toasts depending on the parsed result. The dialog
 * is kept in alert1 so the dialog's own button listeners can dismiss it.
 */
package com.zalrato.village.android.adapter;

import com.zalrato.village.http.UrlConfig;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.zalrato.village.android.R;
import com.zalrato.village.android.dialog.MyWaitingProgressBar;
import com.zalrato.village.app.App;
import com.zalrato.village.bean.Tousu_data;
import com.zalrato.village.bean.Tousu_fanhui;
import com.zalrato.village.http.MyVolleyStringRequest;
import com.zalrato.village.util.DataParser;
import com.zalrato.village.util.DateUtil;

import java.util.HashMap;
import java.util.List;

public class HuZhuAdapter extends BaseAdapter{

	private Context context;
	private List<Tousu_data> list;
	/**
	 * Each showLetterDlg call replaces this with a newly built dialog, so it always refers to the
	 * most recent one.
	 */
	private AlertDialog alert1;
	public HuZhuAdapter(Context context){
		this.context = context;
	}
	public void setList(List<Tousu_data> list){
		this.list = list;
	}
	private class ViewHolder {
		private TextView tv_content;
		private TextView tv_name;
		private TextView tv_date;
		private TextView tv_sixin;
	}
	@Override
	public int getCount() {		
		// A null list and an empty list both give a count of 0.
		return list != null && list.size() > 0 ? list.size(): 0;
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

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.item_list_huzhu, null);

			holder.tv_content = (TextView) convertView.findViewById(R.id.content_item_list_huzhu);
			holder.tv_name = (TextView) convertView.findViewById(R.id.name_item_list_huzhu);
			holder.tv_date = (TextView) convertView.findViewById(R.id.date_item_list_huzhu);
			holder.tv_sixin = (TextView) convertView.findViewById(R.id.sixin_item_list_huzhu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}	
		// The colour is set on every bind, so a recycled row takes the colour of its new position:
		// even positions get item1 and odd positions get item2.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.color.gongshe_item1);
		} else {
			convertView.setBackgroundResource(R.color.gongshe_item2);
		}
		holder.tv_content.setText(list.get(position).getContent());
		// create must be an epoch-milliseconds string, otherwise Long.parseLong throws.
		holder.tv_date.setText(DateUtil.formatDate_perfect(Long.parseLong(list.get(position).getCreate())));
		holder.tv_name.setText(list.get(position).getUserInfo_Data().getName());
		// Sets the button background to an alpha of 100 out of 255.
		holder.tv_sixin.getBackground().setAlpha(100);
		holder.tv_sixin.setOnClickListener( new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// 不能给自己发私信
				if(!(list.get(position).getUserInfo_Data().getId()).equals(App.getInstance().getUser_2().id)){
					showLetterDlg((list.get(position).getUserInfo_Data().getId()));
				}else {Toast.makeText(context, "\u4e0d\u80fd\u79c1\u4fe1\u81ea\u5df1", 1000).show();}
				// The sender id is logged on every tap, whichever branch was taken.
				Log.i("abdefg",
						"----------list.get(position).getTargetInfo_Data().getId():"
								+list.get(position).getUserInfo_Data().getId());
			}
			
		});
		return convertView;
	}
	@SuppressLint("NewApi")
	public void showLetterDlg(final String id ){
		View view = LayoutInflater.from(context).inflate(  R.layout.dialog_create_letter_layout, null);
		 Button dialog_save_cancel= (Button) view.findViewById(R.id.dialog_cancel); 
		 Button dialog_save_submit= (Button) view.findViewById(R.id.dialog_submit);
		 TextView dialog_title= (TextView) view.findViewById(R.id.dialog_title);
		 final EditText text= (EditText) view.findViewById(R.id.dialog_newname);
		 dialog_title.setText("\u79c1\u4fe1");
         // Sets the dialog root background to an alpha of 180 out of 255.
         view.getBackground().setAlpha(180);
         
		dialog_save_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alert1.dismiss();
				}
		});
		
		dialog_save_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Any non-empty text passes this check, including text that is only spaces.
				if(text.getText().toString().length()>0){
			             pushLettter(id,text.getText().toString());
			             alert1.dismiss();
			             }else{
			            	 Toast.makeText(context, "\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a\uff01", Toast.LENGTH_SHORT).show();
			             }
			}
		});

         // The builder is used only to create the dialog. Its content view is set below with zero
         // spacing on all sides.
         alert1 = new AlertDialog.Builder(context).create(); 
         alert1.setCanceledOnTouchOutside(true);
         alert1.setInverseBackgroundForced(true);
         alert1.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
			}
        	 
         });
         alert1.setView(view,0,0,0,0);
         alert1.show(); 
	}
	private void pushLettter(String targetId,String message) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("_token", MyVolleyStringRequest.getToken(context));
		map.put("receiverId", targetId);
		map.put("message", message);
		 // The progress bar is created here but not shown; both result branches dismiss it.
		 final MyWaitingProgressBar myWaitingProgressBar = new MyWaitingProgressBar(context);
		MyVolleyStringRequest.getRequestString2(context,UrlConfig.BaseUrl + "pushletter",
				new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				Tousu_fanhui fanhui = DataParser.getTousu_fanhui(response);
				// Only a result equal to "0" takes the first toast; any other value takes the
				// second.
				if (fanhui.getResult().equals("0")) {
					myWaitingProgressBar.dismiss();
					Toast.makeText(context, "\u5df2\u53d1\u9001\uff01", Toast.LENGTH_SHORT).show();
				}else{ 
					myWaitingProgressBar.dismiss();
					 Toast.makeText(context, "\u672a\u53d1\u9001\uff01", Toast.LENGTH_SHORT).show();
				   }
			}
		},map);
	}
}
