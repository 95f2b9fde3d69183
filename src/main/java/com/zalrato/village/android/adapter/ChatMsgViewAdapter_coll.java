/*
 * Lists chat messages in the same left/right row layouts as the main chat adapter. The side is
 * decided by comparing each sender with the vid given to the constructor, not with the logged-in
 * user. Messages of type "1" get the green label appended. A long press sends state "0" for that
 * message to message/setessence, removes the row from the local list at once and refreshes the
 * view.
 */
package com.zalrato.village.android.adapter;

import com.zalrato.village.http.UrlConfig;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrato.village.android.R;
import com.zalrato.village.app.App;
import com.zalrato.village.bean.ChatBarInfoData;
import com.zalrato.village.http.MyVolleyStringRequest;
import com.zalrato.village.util.DateUtil;
import com.zalrato.village.util.ImageLoadManager;

import java.util.HashMap;
import java.util.List;

public class ChatMsgViewAdapter_coll extends BaseAdapter {
	
	 private static final String TAG = ChatMsgViewAdapter_coll.class.getSimpleName();
     /**
      * getCount dereferences this list, so it must be non-null whenever the adapter is queried.
      */
     private List<ChatBarInfoData> list;
	 private Context context;
	 private String vid;
     /**
      * in only holds the last computed view type.
      */
     private int in;
     public ChatMsgViewAdapter_coll(Context context,List<ChatBarInfoData> list,String vid)
     {

         this.context=context;
         this.list=list;
         this.vid=vid;
     }

     public void setList(List<ChatBarInfoData> list)
     {
         this.list=list;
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
     public int getItemViewType(int position) {
         // Both values are parsed as integers, so a non-numeric vid or sender id throws
         // NumberFormatException.
         if (Integer.parseInt(vid) == Integer.parseInt(list.get(position).getVillager().getId())) {
        	 in=0;
         } else {
        	 in=1;
             // 收到的消息
         }
        
         return in;
     }

     @Override
     public int getViewTypeCount() {
         return 2;
     }
        
     private class ViewHolder {
	        private TextView tvSendTime;
	        public TextView tvUserName;
	        public TextView tvContent;
	        public ImageView ivHead;
	        public boolean isComMsg = true;
	    }

     @Override
     public View getView(final int position, View convertView, ViewGroup parent) {
             ViewHolder viewHolder = null;
             if (convertView == null) {
                 viewHolder = new ViewHolder();
               
                 // The inflater is looked up only when a fresh row has to be built.
                 LayoutInflater inflater = (LayoutInflater) context
                     .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    	 if(getItemViewType(position)==1){
                         convertView = inflater.inflate(R.layout.chatting_item_msg_text_left,null); 
                    	 }else{
                         convertView = inflater.inflate(R.layout.chatting_item_msg_text_right,null);}
                     viewHolder.ivHead=(ImageView) convertView.findViewById(R.id.iv_userhead);
                     viewHolder.tvSendTime=(TextView) convertView.findViewById(R.id.tv_sendtime);
                     viewHolder.tvUserName=(TextView) convertView.findViewById(R.id.tv_username);
                     viewHolder.tvContent=(TextView) convertView.findViewById(R.id.tv_chatcontent);
                     
                 convertView.setTag(viewHolder);
             } else {
                 viewHolder = (ViewHolder) convertView.getTag();
             }
             
          
             
             String headurl = UrlConfig.BaseUrl + "image?fileName="
             		+ list.get(position).getVillager().getId()
             		+".jpg&_token="+App.getToken();
             // This uses the ic_launcher placeholder and passes 0 as the loader's last argument,
             // whereas the chat adapter passes 50.
             ImageLoadManager.getLoaderInstace().disPlayRoundImg(headurl, viewHolder.ivHead,
            			 R.drawable.ic_launcher,0);
             
             if(list.get(position).getType().equals("1")){
     	     Spanned txt = Html.fromHtml( TextUtils.htmlEncode(list.get(position).getContent())+
        				"<font color='green'><b>"+
        				"<small>"+"\u3010\u6536\u85cf\u3011"+"</small>"+
        				"</b></font>");
            		  viewHolder.tvContent.setText(txt);
             }else{
               viewHolder.tvContent.setText(list.get(position).getContent());}
               
             // The raw create string is handed to DateUtil.getDateTimeFromMillis_ without being
             // parsed to a long here.
             viewHolder.tvSendTime.setText(DateUtil.getDateTimeFromMillis_(list.get(position).getCreate()));
             viewHolder.tvUserName.setText(list.get(position).getVillager().getName());
             // The content view's tag holds the sender id. The ViewHolder lives in convertView's
             // own tag, so the two tags never collide.
             viewHolder.tvContent.setTag(list.get(position).getVillager().getId());
         	viewHolder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						 // The request goes through getRequestString with no response listener.
						 // The row is removed without waiting for the server.
						 String  token =MyVolleyStringRequest.getToken(context);
						 HashMap<String, String> map = new HashMap<String, String>();
						 map.put("_token",token);
						 map.put("id", list.get(position).getId());
						 map.put("state", "0");
						 String url = UrlConfig.BaseUrl + "message/setessence";
						 MyVolleyStringRequest.getRequestString(context, url,map);
						 // Removing shifts later items up, so removing item 2 of 5 moves the old
						 // item 3 to index 2. notifyDataSetChanged rebinds the rows, so their
						 // listeners capture the new positions.
						 list.remove(position);
						 notifyDataSetChanged();
						Toast.makeText(context, "\u8bbe\u7f6e\u4e3a\u666e\u901a\u53d1\u8a00", Toast.LENGTH_SHORT).show();
						return false;
					}
				});  
             viewHolder.ivHead.setOnClickListener(null);
             return convertView;
     }
     
     private void showPopUp(View v){
 		LinearLayout layout = new LinearLayout(context);
 		layout.setBackgroundColor(Color.BLACK);
 		TextView text = new TextView(context);
 		text.setLayoutParams(new ViewGroup.LayoutParams(
 				ViewGroup.LayoutParams.WRAP_CONTENT,
 				ViewGroup.LayoutParams.WRAP_CONTENT));
 		text.setText("\u590d\u5236");
 		text.setTextColor(Color.WHITE);
 		layout.addView(text);
 		View view = LayoutInflater.from(context).inflate( R.layout.set_coll, null);
 		final PopupWindow popupWindow= new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);  
 		popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
         
        popupWindow.setBackgroundDrawable(new BitmapDrawable()); 
        text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
        int[] location =new int [2];
        
        v.getLocationOnScreen(location);
        // PopupWindow.getHeight returns the WRAP_CONTENT value (-2) given to the constructor. The
        // y position therefore works out to the anchor top plus 2 minus 30, which is 28 px above
        // the anchor.
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,location[0]+v.getWidth()/2-30,location[1]-popupWindow.getHeight()-30);
  	 }

     
}
