/*
 * Backs a chat list in which each row shows a message's sender avatar, name, formatted send time
 * and text. Rows for the logged-in user's own messages use a right-hand layout, and rows for other
 * senders use a left-hand layout. getItemViewType compares the logged-in user id with the sender
 * id. getView uses that type to pick the layout for a fresh row, and the two-type count keeps the
 * ListView recycling rows only within the same side. When the flag set through setletf_or_right is
 * 0, a long press on a message opens a popup offering copy and a request to the message/setessence
 * endpoint.
 */
package com.zalrato.village.android.adapter;

import com.zalrato.village.http.UrlConfig;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.zalrato.village.android.R;
import com.zalrato.village.android.dialog.MyWaitingProgressBar;
import com.zalrato.village.app.App;
import com.zalrato.village.bean.ChatBarInfoData;
import com.zalrato.village.http.MyVolleyStringRequest;
import com.zalrato.village.util.DateUtil;
import com.zalrato.village.util.ImageLoadManager;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

public class ChatMsgViewAdapter extends BaseAdapter {
	
	 private static final String TAG = ChatMsgViewAdapter.class.getSimpleName();
     /**
      * getCount and getView dereference this list directly, so it must be non-null before the
      * ListView first asks the adapter for anything.
      */
     public List<ChatBarInfoData> list;
     private LayoutInflater mInflater;

	 private Context context;
	 private String vid;
     /**
      * in only holds the last computed view type. letf_or_right is a mode flag, and only the value
      * 0 turns on the long-press popup.
      */
     private int in,letf_or_right;
     public ChatMsgViewAdapter(Context context,List<ChatBarInfoData> list,String vid)
     {

         this.context=context;
         this.list=list;
         this.vid=vid;
         mInflater = LayoutInflater.from(context);
     }
     
     /**
      * This constructor leaves list null, so setList has to be called before the adapter is
      * attached to a list view.
      */
     public ChatMsgViewAdapter(Context context,String vid)
     {

         this.context=context;
         this.vid=vid;
         mInflater = LayoutInflater.from(context);
     }

     /**
      * Only the reference is swapped and notifyDataSetChanged is not called, so the caller must
      * trigger the refresh itself.
      */
     public void setList(List<ChatBarInfoData> list)
     {
         this.list=list;
     }
   
     public void setletf_or_right(int letf_or_right)
     {
         this.letf_or_right=letf_or_right;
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
         // 自己发的消息为 0，别人发的为 1
        	if (Integer.parseInt(App.getInstance().getUser_2().id) == Integer.parseInt(list.get(position).getVillager().getId())) {
           	 in=0;
         } else {
        	 in=1; 
         }
         return in;
     }

     /**
      * This count must cover every value getItemViewType returns (0 and 1); the ListView recycler
      * keeps one scrap pool per type.
      */
     @Override
     public int getViewTypeCount() {
         return 2;
     }
        
     
	@Override
     public View getView(final int position, View convertView, ViewGroup parent) {
             ViewHolder viewHolder = null;
             // Inflation happens only for a fresh row. Because view types are separate, a recycled
             // convertView already has the correct left or right layout.
             if (convertView == null) {
                 viewHolder = new ViewHolder();
               
                     if(getItemViewType(position)==1){
                           convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left,null);  
                    	 }else{
                         convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right,null);}
                     viewHolder.ivHead=(ImageView) convertView.findViewById(R.id.iv_userhead);
                     viewHolder.tvSendTime=(TextView) convertView.findViewById(R.id.tv_sendtime);
                     viewHolder.tvUserName=(TextView) convertView.findViewById(R.id.tv_username);
                     viewHolder.tvContent=(TextView) convertView.findViewById(R.id.tv_chatcontent);
                     
                 convertView.setTag(viewHolder);
             } else {
                 viewHolder = (ViewHolder) convertView.getTag();
             }
             
          
             
             // The avatar URL is built from the sender id plus the session token. For example,
             // sender 42 gives BaseUrl + "image?fileName=42.jpg&_token=" + token; head1 is the
             // placeholder, and 50 is passed to the round-image loader.
             String headurl = UrlConfig.BaseUrl + "image?fileName="
             		+ list.get(position).getVillager().getId()
             		+".jpg&_token="+App.getToken();
             ImageLoadManager.getLoaderInstace().disPlayRoundImg(headurl, viewHolder.ivHead,
            			 R.drawable.head1,50);
             // For type "1" the content is HTML-escaped before Html.fromHtml, so angle brackets or
             // ampersands in the message show literally and only the appended green bold small
             // label is parsed as markup.
             if(list.get(position).getType().equals("1")){
     	     Spanned txt = Html.fromHtml( TextUtils.htmlEncode(list.get(position).getContent())+
        				"<font color='green'><b>"+
        				"<small>"+"\u3010\u6536\u85cf\u3011"+"</small>"+
        				"</b></font>");
            		  viewHolder.tvContent.setText(txt);
             }else{
            String con = list.get(position).getContent();
            String unicode = null;
            String escaped = con.replace("\\u", "\\U");
            escaped = escaped.replace("\"", "\\\"");
            String quoted = "\"" + escaped + "\"";
            try {
                byte[] converttoBytes = quoted.getBytes("UTF-8");
                unicode = new String(converttoBytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            unicode.replace("\n", "\\r\\n");
               // Messages of any other type are shown as the plain content string, with no HTML
               // parsing.
               viewHolder.tvContent.setText(con);
             }
             // create is expected to be epoch milliseconds stored as a string; a non-numeric value
             // makes Long.parseLong throw.
             viewHolder.tvSendTime.setText(DateUtil.formatDate_perfect(Long.parseLong(list.get(position).getCreate())));
             viewHolder.tvUserName.setText(list.get(position).getVillager().getName());
             // The holder is copied to a final local so the anonymous listener below can reach
             // this row's views.
             final ViewHolder holder = viewHolder;
             
            	  // The listener is reassigned on every bind, so a recycled row never keeps the
            	  // handler of the message it showed before. It captures this bind's position.
            	  viewHolder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
     	            @Override
     	            public boolean onLongClick(View v) {
     	            	if(letf_or_right==0){
                             // The popup gets the currently displayed text, for copying, and the
                             // message id. The row text is then rewritten locally in the labelled
                             // form, and the list item's type is not changed here.
                             showPopUp(holder.tvContent,context,holder.tvContent.getText().toString(),list.get(position).getId());
                     	   Spanned txt = Html.fromHtml( TextUtils.htmlEncode(list.get(position).getContent())+
                   				"<font color='green'><b>"+
                   				"<small>"+"\u3010\u6536\u85cf\u3011"+"</small>"+
                   				"</b></font>");
                          		  holder.tvContent.setText(txt);
     	            	
     	            	}
     	            	
     	            // Returning false reports the long click as not consumed.
     	            return false;
     	            }
     	        });  
             
             // Clears any avatar click handler so that no handler travels with a recycled row.
             viewHolder.ivHead.setOnClickListener(null);
             return convertView;
     }
     
 private class ViewHolder {
	        private TextView tvSendTime;
	        public TextView tvUserName;
	        public TextView tvContent;
	        public ImageView ivHead;
	        public boolean isComMsg = true;
	    }
 

 /**
  * Reads one Java-serialized object from the byte array. Any exception, including a null array or
  * a corrupt stream, is caught and turned into a null return.
  */
 public static Object unserialize(byte[] data) {
	    try {
	        // 此Object即是被反序列化的对象
	        Object toReturn;
	 
	        ByteArrayInputStream bais = new ByteArrayInputStream(data);
	        ObjectInputStream ois = new ObjectInputStream(bais);
	        toReturn = ois.readObject();
	 
	        return toReturn;
	    } catch (Exception e) {
	        return null;
	    }
	}

 /**
  * str is the text placed on the clipboard by the copy action, and mgid is the message id sent
  * with the setessence request.
  */
 private void showPopUp(View v,final Context context,final String str,final String mgid){
	  View view = LayoutInflater.from(context).inflate( R.layout.set_coll, null);
	  final PopupWindow popupWindow= new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);  
	    
      popupWindow.setFocusable(true);
      popupWindow.setOutsideTouchable(true);
      
      // The popup needs a non-null background drawable for outside-touch and back-key dismissal to
      // work on older platform versions.
      popupWindow.setBackgroundDrawable(new BitmapDrawable()); 
      //点击其他地方消失
      TextView tv_copy=(TextView)view.findViewById(R.id.textView_copy);
      TextView tv_jinghua=(TextView)view.findViewById(R.id.textView1_setjinghua);
      tv_copy.setOnClickListener(new View.OnClickListener() {
		
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
				ClipboardManager cm = (ClipboardManager) 
						context.getSystemService(Context.CLIPBOARD_SERVICE);
				// The clip is plain text with the label "data".
				ClipData clip =  ClipData.newPlainText("data", str);  
				// 把clip对象放在剪贴板中  
				cm.setPrimaryClip(clip);
			popupWindow.dismiss();
		}
	});
      tv_jinghua.setOnClickListener(new View.OnClickListener() {
  		
  		@Override

  		public void onClick(View v) {
  			// The progress bar and the popup are dismissed only inside the response listener
  			// passed below.
  			final MyWaitingProgressBar myWaitingProgressBar = new MyWaitingProgressBar(context);
			myWaitingProgressBar.show();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("_token", MyVolleyStringRequest.getToken(context));
			map.put("id", mgid);
			// state "1" is sent here; ChatMsgViewAdapter_coll sends "0" to the same endpoint.
			map.put("state", "1");
			String url = UrlConfig.BaseUrl + "message/setessence";
  			MyVolleyStringRequest.getRequestString2(context,url,
			new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
        			       //接口描述：设置一条消息是否为精华
        			Toast.makeText(context, "\u5df2\u8bbe\u7f6e\u4e3a\u6536\u85cf", Toast.LENGTH_SHORT).show();
							popupWindow.dismiss();
							myWaitingProgressBar.dismiss();
				}

			},map);

  		}
  	});
      int[] location =new int [2];
      
      v.getLocationOnScreen(location);
      // x is the anchor's horizontal centre minus 30 px; for example, an anchor at x=100 with
      // width 200 gives 170. view has not been measured yet, so its getHeight is normally 0 and
      // the popup's top lines up with the anchor's top.
      popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,location[0]+v.getWidth()/2-30,location[1]-view.getHeight());
	 
 }

 
}
