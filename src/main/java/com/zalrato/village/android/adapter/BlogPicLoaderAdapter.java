/*
 * Supplies count image cells for a grid, each an ImageView loaded from a server file whose name is
 * built from the villager id, an optional blog id and the cell position. With a blog id, a cell
 * shows blog_<vid>_<blogid>_<position>.jpg as a normal image. Without one, it shows
 * d_<vid>_<position>.jpg in the square style. Items carry no data beyond their position.
 */
package com.zalrato.village.android.adapter;

import com.zalrato.village.http.UrlConfig;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalrato.village.android.R;
import com.zalrato.village.app.App;
import com.zalrato.village.util.ImageLoadManager;

public class BlogPicLoaderAdapter extends BaseAdapter {   
	   
	 private Context context;   
	   private String blogid = "";
	   /**
	    * Number of cells; it stays 0 until set through the four-argument constructor or setList.
	    */
	   int count=0;
	   private String vid;
	   
	   /**
	    * Leaves count at 0, blogid empty and vid null, so the grid shows nothing until setList is
	    * called.
	    */
	   public BlogPicLoaderAdapter(Context context) {  
	         
	       this.context = context;   
	   }
	   public BlogPicLoaderAdapter(Context context,int count,String vid,String blogid) {  
         
	       this.context = context;   
	       this.count = count;
	       this.vid = vid;
	       this.blogid = blogid;  
	   }
	   
	   /**
	    * Only the count changes; the grid sees the new value the next time it calls getCount.
	    */
	   public void setList(int count){
		   this.count = count;
	   }
	  
	   
	   @Override   
	   public int getCount() {   
	       return count;   
	   }   
	  
	   @Override   
	   public Object getItem(int position) {   
	       // Items are just their positions, since each file name is derived from the position.
	       return position;   
	   }   
	  
	   @Override   
	   public long getItemId(int position) {   
	       return position;   
	   }   
	  
	   @Override   
	   public View getView(int position, View convertView, ViewGroup parent) {   
	                
	       final ViewHolder holder;
	       if(convertView==null){   
	           holder = new ViewHolder();   
	           LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      	   convertView = inflater.inflate(R.layout.item_blog_tupian, null);
	           holder.iv_blog = (ImageView) convertView.findViewById(R.id.iv_blog_item_blog_tupian);   
	           convertView.setTag(holder);   
	       }else{   
	           holder = (ViewHolder) convertView.getTag();   
	       }

	    
	       // An empty blogid selects the d_ file pattern; e.g. vid 7 at position 2 requests
	       // d_7_2.jpg.
	       if(blogid.length()>0){
	    	   String pic = UrlConfig.BaseUrl + "image?fileName="+"blog_"+vid+"_"+blogid+"_"+position+".jpg&_token="+App.getToken();
	       ImageLoadManager.getLoaderInstace().disPlayNormalImg(pic, holder.iv_blog, R.drawable.head1);  
	      
	       Log.i("abdefg","============日志适配器：blog_"+vid+"_"+blogid+"_"+position);
	    		   }else{
	    			   
	    		       String pic = UrlConfig.BaseUrl + "image?fileName="+"d_"+vid+"_"+position+".jpg&_token="+App.getToken();
	    		       ImageLoadManager.getLoaderInstace().disPlayFangxing(pic, holder.iv_blog, R.drawable.head1, 0);  
	    		       Log.i("abdefg","============个人简介适配器：d_"+vid+"_"+position);
	    	   }
	       
	       return convertView;   
	   }   
	  
	   private class ViewHolder {   
	       private ImageView iv_blog;   
	   }   
	  
	   
	}
