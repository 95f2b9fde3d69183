/*
 * Shows one image full-screen and closes when either the image or its background is tapped. The
 * image is chosen from Intent extras: icon_large builds a head-image URL, and icon_large_jianjie
 * builds a d_-prefixed name. With a position other than 101, that d_ name also gets _position
 * appended. Every built URL carries the app token as _token.
 */
package com.zalrato.village.android;

import com.zalrato.village.http.UrlConfig;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalrato.village.app.App;
import com.zalrato.village.util.ImageLoadManager;

/**
 * 大图头像显示
 * 
 */
public class LargeHeadIcon extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.activity_largeicon);
		 
		 ImageView imageView = (ImageView)findViewById(R.id.largeicon_largeicon);
		 RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.bg_acitivity_largeicon);
		 
		 relativeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LargeHeadIcon.this.finish();
			}
		});
		 
		 Intent intent = getIntent();
		 String id = intent.getStringExtra("icon_large");
		 String id_jianjie = intent.getStringExtra("icon_large_jianjie");
		 
		 String url = intent.getStringExtra("url");
		 // When the extra is absent, position defaults to 101. For example, icon_large_jianjie "7"
		 // with position 2 requests fileName=d_7_2.jpg.
		 int position = intent.getIntExtra("position",101);//101代表直接用简介显示就好了
		 // icon_large is checked first, so it wins when both ids are present with the default
		 // position.
		 if(id!=null && position == 101){
			 String headurl  = UrlConfig.BaseUrl + "image?fileName="+id+".jpg"+"&_token="+App.getToken();  
			 ImageLoadManager.getLoaderInstace().disPlayLargeImg(headurl, imageView, R.drawable.head1);
		 }else if(id_jianjie!=null && position== 101){
			 String descurl = UrlConfig.BaseUrl + "image?fileName=d_"+id_jianjie+".jpg"+"&_token="+App.getToken();  
			 ImageLoadManager.getLoaderInstace().disPlayLargeImg(descurl , imageView, R.drawable.transparent_background);
		 }else if(id_jianjie!=null && position != 101){
	    	 String pic = UrlConfig.BaseUrl + "image?fileName=d_"+id_jianjie+"_"+position+".jpg"+"&_token="+App.getToken() ;
	    	 ImageLoadManager.getLoaderInstace().disPlayNormalImg(pic, imageView, R.drawable.head1);
			 Toast.makeText(this,  id + ":" + position, 1000).show();
		}
		
		 // This check comes after the branches, so a non-empty url replaces any image requested
		 // above.
		 if(url!=null && url.length()>0){
			 ImageLoadManager.getLoaderInstace().disPlayNormalImg(url, imageView, R.drawable.head1);
		 }
		 imageView.setOnClickListener(new OnClickListener() {
			 
				@Override
				public void onClick(View v) {
					LargeHeadIcon.this.finish();
					 
				}
			});
	}
}
