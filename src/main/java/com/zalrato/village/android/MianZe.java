/*
 * Shows the disclaimer layout and closes the screen when the i_kown text is tapped, returning to
 * whichever screen started it.
 */
package com.zalrato.village.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

/**
 * @ClassName: MianZe
 * @Description:责任声明界面
 */
public class MianZe extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mianze);
		
		TextView i_kown = (TextView)findViewById(R.id.i_kown);
		
		i_kown.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MianZe.this.finish();
			}
		});
		
	}

	
}
