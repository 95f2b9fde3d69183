/*
 * Shows a form for sending one of two kinds of report about a named person, then posts it to
 * UrlConfig.BaseUrl + "info/save". The kind comes from the "int" intent extra (1 or 2). It sets
 * the header text, sends the server type "1" or "2" and picks the toasts. On confirm, non-empty
 * text goes into a Volley StringRequest whose getParams reads the "_token" from the "info" shared
 * preferences and the owner id from App. The reply is parsed into Tousu_fanhui, and its result
 * code "0" or "-1" decides which toast is shown and whether the screen closes.
 */
package com.zalrato.village.android;

import com.zalrato.village.http.UrlConfig;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalrato.village.app.App;
import com.zalrato.village.bean.Tousu_fanhui;
import com.zalrato.village.util.DataParser;
import com.zalrato.village.util.MySharePreference;

import java.util.HashMap;
import java.util.Map;

public class TousuActivity extends Activity {

	@ViewInject(R.id._quxaio)
	private Button bt_quxiao;
	@ViewInject(R.id._queding)
	private Button bt_queding;
	@ViewInject(R.id.tousu_info)
	TextView tousu_info;
	@ViewInject(R.id.tousu_id)
	private EditText ed_id;
	@ViewInject(R.id.tousu_content)
	private EditText ed_content;
	/**
	 * Set on each confirm click and read later by getParams when Volley builds the body, so it
	 * holds the text from the latest click.
	 */
	private String content;
	private String self_name;
	private String bei_name;
	private String pingpanren_id;
	private App my_app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_tousu);
		// Must follow setContentView so the annotated views can be found in the inflated layout.
		ViewUtils.inject(this);	
		
		// The id field is hidden; the target id is taken from the "tousu_id" extra instead.
		ed_id.setVisibility(View.GONE);
		
		my_app=(App) getApplication();
		Log.i("abdefg", "获取邻村评判人id:"+my_app.getPingpanren_id());
		Intent intent=getIntent();
		// A missing extra gives 0, which matches neither branch below, so the header keeps its
		// layout text and the confirm switch does nothing.
		final int kind=intent.getIntExtra("int", 0);
		final String tousu_id=intent.getStringExtra("tousu_id");
		bei_name=intent.getStringExtra("tousuren_name");
		
		// Header is the current user's name, a fixed label, then bei_name, e.g. "A" and "B" give
		// "A" + label + "B".
		if(kind==1){
			tousu_info.setText(App.getInstance().getUser_2().name+"投诉"+bei_name);
		}else if(kind==2){
			tousu_info.setText(App.getInstance().getUser_2().name+"表扬"+bei_name);
		}
		Log.i("abdefg", "-----被投诉人和姓名id:"+tousu_id+App.getInstance().getUser_2().name+"被投诉人姓名："+bei_name);
				
		
		bt_quxiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TousuActivity.this.finish();
				
			}
		});
		
		bt_queding.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				switch (kind) {
				case 1:
					//投诉
					content=ed_content.getText().toString();
					// Empty text shows a toast and sends nothing, leaving the form open for
					// another try.
					if(content.length()==0||content==null){
						Toast.makeText(TousuActivity.this, "请输入投诉内容：", Toast.LENGTH_SHORT).show();
					}else{
						content=ed_content.getText().toString();
						// Each click that passes the check builds a new queue and request, so two
						// clicks post twice.
						RequestQueue requestQueue=Volley.newRequestQueue(TousuActivity.this);
						StringRequest stringRequest=new StringRequest(Request.Method.POST, UrlConfig.BaseUrl + "info/save", new Response.Listener<String>() {

							@Override
							public void onResponse(String s) {
								Tousu_fanhui tf=DataParser.getTousu_fanhui(s);
								Log.i("abdefg", "-----s:"+kind+tf.getMsg()+"=======str:"+tousu_id+"请求成功："+s);
								// "-1" shows the server's own msg and closes; "0" closes with a
								// fixed toast; any other result leaves the screen open with no
								// toast.
								if(tf.getResult().equals("-1")){
									Toast.makeText(TousuActivity.this, tf.getMsg(), Toast.LENGTH_SHORT).show();
									TousuActivity.this.finish();;
								}else if(tf.getResult().equals("0")){
									Toast.makeText(TousuActivity.this, "投诉成功，谨慎投诉哦.", Toast.LENGTH_SHORT).show();
									TousuActivity.this.finish();
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError s) {
								// On a failed request the screen stays open, so the user can press
								// confirm again.
								Toast.makeText(TousuActivity.this, "对ta投诉失败.", Toast.LENGTH_SHORT).show();
								Log.i("abdefg", "-----s:"+kind+"=======str:"+tousu_id+"=====请求失败:"+s);
								
							}
						}){
							@Override
							protected Map<String, String> getParams() throws AuthFailureError {
								
								// The cast requires readSharedPreferences to return a HashMap; a
								// missing "_token" key sends a null token.
								HashMap<String, String> prefs=(HashMap<String, String>) MySharePreference.readSharedPreferences(TousuActivity.this, "info");
								String token=prefs.get("_token");
								HashMap<String, String> map=new HashMap<String, String>();
								map.put("_token", token);
								map.put("type", "1");
								// ownerId comes from App's getter, not from the pingpanren_id
								// field.
								map.put("ownerId", my_app.getPingpanren_id());
								map.put("content", content);
								map.put("targetId", tousu_id);
								
								Log.i("abdefg", "=======ownerId:"+pingpanren_id+"=====content:"+content+"------targetId:"+tousu_id);
								
								return map;
								
							};
						};
						requestQueue.add(stringRequest);
					}
					break;
				// Same flow as kind 1 with type "2", but "-1" shows a fixed toast instead of the
				// server msg.
				case 2:
					//表扬
					content=ed_content.getText().toString();
					Log.i("abdefg", "-----content:"+content+"=======pingpanren_id:"+pingpanren_id);
					if(content.length()==0||content==null){
						Toast.makeText(TousuActivity.this, "请输入表扬内容：", Toast.LENGTH_SHORT).show();
					}else{
						content=ed_content.getText().toString();
						RequestQueue requestQueue=Volley.newRequestQueue(TousuActivity.this);
						StringRequest stringRequest=new StringRequest(Request.Method.POST, UrlConfig.BaseUrl + "info/save", new Response.Listener<String>() {

							@Override
							public void onResponse(String s) {
								Tousu_fanhui tf=DataParser.getTousu_fanhui(s);
								Log.i("abdefg", "-----s:"+kind+tf.getMsg()+"=======str:"+tousu_id+"请求成功："+s);
								if(tf.getResult().equals("-1")){
									
									Toast.makeText(TousuActivity.this, "今天次数已用完，明天再来吧！", Toast.LENGTH_SHORT).show();
									TousuActivity.this.finish();
								}else if(tf.getResult().equals("0")){
									// Clears the typed text before the activity finishes.
									ed_content.setText("");
									Toast.makeText(TousuActivity.this, "表扬成功了，继续努力！", Toast.LENGTH_SHORT).show();
									TousuActivity.this.finish();
									
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError s) {
								// Failures of this kind are only logged; the user sees no toast.
								Log.i("abdefg", "-----s:"+kind+"=======str:"+tousu_id+"=====请求失败:"+s);
								
							}
						}){
							@Override
							protected Map<String, String> getParams() throws AuthFailureError {
								
								HashMap<String, String> prefs=(HashMap<String, String>) MySharePreference.readSharedPreferences(TousuActivity.this, "info");
								String token=prefs.get("_token");
								HashMap<String, String> map=new HashMap<String, String>();
								map.put("_token", token);
								map.put("type", "2");
								map.put("ownerId", my_app.getPingpanren_id());
								map.put("content", content);
								map.put("targetId", tousu_id);
								
								Log.i("abdefg", "=======ownerId:"+pingpanren_id+"=====content:"+content+"------targetId:");
								
								return map;
								
							};
						};
						requestQueue.add(stringRequest);
					}
					
					break;
				
				default:
					break;
				}
			}
		});

	}

	
}
