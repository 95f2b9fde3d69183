/*
 * Shows one group message's content and villager name from intent extras, and opens
 * MainNextActivity for that villager when the name is tapped.
 */
package com.zalrato.village.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrato.village.app.App;

public class QunsixinReadered extends Activity implements View.OnClickListener {
    /**
     * Villager id and phone from the extras, forwarded when the name is tapped.
     */
    String receiver_phone, receiver_vid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_qunsixin_readered);
	tv = (TextView) findViewById(R.id.textview1);
	tv_villager_name = (TextView) findViewById(R.id.villager_name_qunsinxi_reader);
	tv_name = (TextView) findViewById(R.id.name_qunsinxi_reader);
	tv_villager_name.setOnClickListener(this);

	Intent intent = getIntent();
	String str = intent.getStringExtra("content_qsx");
	String receiver_content = intent.getStringExtra("content_receiver");
	String receiver_villager_name = intent
		.getStringExtra("village_name_qsx");
	receiver_vid = intent.getStringExtra("vid_qsx");
	receiver_phone = intent.getStringExtra("phone_qsx");
	if (receiver_content != null) {
	    tv.setText("如下内容:" + str);
	}
	// The final text is the content extra alone, or "null" when that extra is missing, since it is
	// concatenated with an empty string.
	tv.setText(str + "");
	// Without the name extra, the layout's own text stays in place.
	if (receiver_villager_name != null) {
	    tv_villager_name.setText(receiver_villager_name);
	}
    }

    private TextView tv;
    private TextView tv_villager_name;
    private TextView tv_name;

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.villager_name_qunsinxi_reader:

	    Intent intent = new Intent(QunsixinReadered.this,
		    MainNextActivity.class);
	    // 传递数据
	    intent.putExtra("vid", receiver_vid);
	    intent.putExtra("phone", receiver_phone);

	    // Before launching, the villager id and the value 5 are stored on the shared App instance.
	    App myapp = (App) getApplication();

	    myapp.setPingpanren_id(receiver_vid);
	    myapp.setChuandi3(5);

	    startActivity(intent);

	    break;

	default:
	    break;
	}

    }
}
