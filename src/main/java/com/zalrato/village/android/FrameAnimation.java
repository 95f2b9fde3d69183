/*
 * Shows a layout and starts, on creation, the frame animation that is set as the image view's
 * background; the cast requires that background to be an AnimationDrawable.
 */
package com.zalrato.village.android;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

public class FrameAnimation extends Activity {
	
	private ImageView iv_animation;
	private AnimationDrawable drawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_framanimation);
		iv_animation = (ImageView) findViewById(R.id.frame_animation);
		//获取动画实例对象
		drawable = (AnimationDrawable) iv_animation.getBackground();
		//启动动画
		drawable.start();
		
	}
}
