/*
 * Settings screen for one chat bar, opened with vid and isvoice extras; a non-zero isvoice hides
 * the essence row. A sound checkbox mirrors its state into the set_voice shared preference under
 * the is_voice key. Tapping the essence row opens ChatEssenceActivity for the same vid, and the
 * back icon finishes.
 */
package com.zalrato.village.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrato.village.util.MySharePreference;

import java.util.HashMap;

/**
 * 聊天吧设置界面
 */
public class ChatBarSetActivity extends Activity implements View.OnClickListener{

	private TextView title;
	private ImageView iv_back;
	private LinearLayout layout_jinghua;
	private LinearLayout layout_voice;
	private CheckBox cb_set_voice;
	private int is_shoucang;
	private String vid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_voice);
		initeView();
	}
	private void initeView(){
		
	
		Intent intent = getIntent();
		vid = intent.getStringExtra("vid");
		is_shoucang = intent.getIntExtra("isvoice", 0);
		
		layout_jinghua = (LinearLayout) findViewById(R.id.linearlayout_jinghua_activity_set_voice);
		cb_set_voice = (CheckBox) findViewById(R.id.cb_set_voice_activity_set_voice);
		title = (TextView) findViewById(R.id.t_name);
		iv_back = (ImageView) findViewById(R.id.t_back);
		if (is_shoucang != 0) {
			layout_jinghua.setVisibility(View.GONE);
		}
		HashMap<String, Boolean> map = (HashMap<String, Boolean>) MySharePreference.readSharedPreferences(this, "set_voice");
		// A missing map or missing is_voice key shows the checkbox unchecked.
		if (map!=null&&(map.get("is_voice")!=null)&&map.get("is_voice")) {
			cb_set_voice.setChecked(true);
		}else {
			cb_set_voice.setChecked(false);
		}
		layout_jinghua.setOnClickListener(this);
		cb_set_voice.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}
	@Override
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout_jinghua_activity_set_voice:
			Intent inte = new Intent(this, ChatEssenceActivity.class);
			inte.putExtra("vid", vid);
			startActivity(inte);
			break;
		case R.id.cb_set_voice_activity_set_voice:
			// Writes a new map holding only is_voice on each tap; the checkbox has already
			// toggled, so isChecked is the new state.
			HashMap<String, Object> map = new HashMap<String, Object>();
			if (cb_set_voice.isChecked()) {
				map.put("is_voice",true);
				MySharePreference.writerSharePreference(this, "set_voice", map);
			}else {
				map.put("is_voice",false);
				MySharePreference.writerSharePreference(this, "set_voice", map);
			}
			break;
		case R.id.t_back:
			finish();
			break;
		}
	}
}
