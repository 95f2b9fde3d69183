/*
 * Label picker that shows nine fixed labels with icons in a grid. The header button toggles an
 * edit mode in which tapping an item ticks its checkbox. Each tick or untick posts a Message to
 * the handler, which adds or removes that label name in hashSet. The send button joins the set
 * into a comma-separated string, sets result code 11 and posts it to the "label/add" endpoint with
 * the user token. On the response it broadcasts action "update", closes the dialog and finishes.
 */
package com.zalrato.village.android;

import com.zalrato.village.http.UrlConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.zalrato.village.android.adapter.SelectLableActivityAdapter;
import com.zalrato.village.android.dialog.MyWaitingProgressBar;
import com.zalrato.village.http.MyVolleyStringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 点击添加标签
 */
@SuppressLint("HandlerLeak")
public class SelectLableActivity extends Activity implements View.OnClickListener {
	private ImageView iv_back;// 返回上一页按钮
	private TextView iv_right;// 编辑
	private TextView tv_name;
	private TextView tv_sendlabel;// 发送标签
	private GridView gridview_lable;// 标签集合
	private SelectLableActivityAdapter adapter;
	/**
	 * Gates only ticking. Unticking works in either mode.
	 */
	private boolean isselect = false;// 判断是否被可以多选
	/**
	 * Names of the ticked labels. The same instance is handed to the adapter, and only the handler
	 * mutates it.
	 */
	private HashSet<String> hashSet = new HashSet<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityselectlable);
		inite();
	}

	/**
	 * 手机自身返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press finishes, with a slide-out animation. Returning
		// false leaves the event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(0, R.anim.base_slide_right_out);
		}
		return false;
	}

	/**
	 * 初始化
	 */
	private void inite() {
		iv_back = (ImageView) findViewById(R.id.t_back);
		iv_right = (TextView) findViewById(R.id.t_right);
		tv_name = (TextView) findViewById(R.id.t_name);
		tv_sendlabel = (TextView) findViewById(R.id.certurn_activityselectlable);
		gridview_lable = (GridView) findViewById(R.id.gridviewlable_activityselectlable);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setText("编辑");
		tv_name.setText("增加标签");
		iv_right.setBackgroundResource(R.drawable.edit_bt);
		gridview_lable.setSelector(new ColorDrawable(Color.TRANSPARENT));
		iv_right.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_sendlabel.setOnClickListener(this);
		// Each map holds a single entry from label name to icon resource. The two arrays must stay
		// the same length and order, or the loop pairs the wrong icons or runs past the shorter
		// array.
		List<HashMap<String, Integer>> list = new ArrayList<HashMap<String, Integer>>();
		String[] s_lableName = { "快消", "农业", "法律", "服务业", "制造", "美容", "旅游",
				"能源", "其他" };
		int[] s_lableIcon = { R.drawable.label_fastfood,
				R.drawable.label_agriculture, R.drawable.label_law,
				R.drawable.label_service, R.drawable.label_make,
				R.drawable.label_hairdressing, R.drawable.label_vication,
				R.drawable.label_source, R.drawable.label_others };
		for (int i = 0; i < s_lableName.length; i++) {
			HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
			hashMap.put(s_lableName[i], s_lableIcon[i]);
			list.add(hashMap);
		}
		// The adapter also receives the handler.
		adapter = new SelectLableActivityAdapter(this, handler);
		adapter.setList(list);
		adapter.setSelected(hashSet);
		gridview_lable.setAdapter(adapter);
		gridview_lable.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				TextView textView = (TextView) view.findViewById(R.id.content_item_selectlabel);
				final CheckBox chb_gschb = ((CheckBox) view
						.findViewById(R.id.cb_item_selectlabel));
				// The message is sent only from one of the two branches below. A tap on an
				// unticked item outside edit mode sends nothing.
				Message msg=Message.obtain();
				Bundle b=new Bundle();
				if (chb_gschb.isChecked()) {
					chb_gschb.setChecked(false);
					// Key "-name" tells the handler to remove the label, and key "name" tells it
					// to add one.
					b.putString("-name", textView.getText().toString());
					msg.setData(b);
					handler.sendMessage(msg);
				} else if (!chb_gschb.isChecked() && isselect) {
					chb_gschb.setChecked(true);
					b.putString("name", textView.getText().toString());
					msg.setData(b);
					handler.sendMessage(msg);
					Toast.makeText(SelectLableActivity.this,
							textView.getText().toString() + "", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Created in a field initializer on the main thread, so messages are handled on the UI thread
	 * in the order they were sent.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = msg.getData();
			// Each bundle carries only one of the two keys. Adding a name that is already present
			// leaves the set unchanged.
			if (bundle.getString("name") != null) {
				hashSet.add(bundle.getString("name"));
			} else if (bundle.getString("-name") != null) {
				hashSet.remove(bundle.getString("-name"));
			}
			Log.i("abdefg", "-----------:" + bundle.getString("name") + ":"
					+ bundle.getString("-name"));
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.t_right:
			// The button's own text holds the mode: it is compared to decide the toggle, and
			// isselect and the adapter's checkbox visibility follow it.
			if (iv_right.getText().toString().equals("编辑")) {
				iv_right.setText("取消");
				isselect = true;
				adapter.setCbVisibility(true);
				adapter.notifyDataSetChanged();
			} else if (iv_right.getText().toString().equals("取消")) {
				iv_right.setText("编辑");
				isselect = false;
				adapter.setCbVisibility(false);
				adapter.notifyDataSetChanged();

			}
			break;
		case R.id.t_back:
			finish();
			overridePendingTransition(0, R.anim.base_slide_right_out);
			break;
		case R.id.certurn_activityselectlable:
			// HashSet order is unspecified, and every name gets a trailing comma. For example,
			// labels X and Y give "X,Y," or "Y,X,".
			Iterator<String> iterator = hashSet.iterator();
			final StringBuilder sb = new StringBuilder();
			while (iterator.hasNext()) {
				sb.append(iterator.next());
				sb.append(",");
			}
			Intent data = new Intent();
			data.putExtra("lable", sb.toString());
			// The server call, and result code 11 with "lable", only when at least one label is
			// selected.
			if (sb.toString().length() > 0) {
				// The result is set before the request, so it is already in place when finish()
				// runs in the callback.
				setResult(11, data);
				HashMap<String, String> map = new HashMap<String, String>();
				// The payload is the user token plus the joined label string.
				map.put("_token", MyVolleyStringRequest.getToken(this));
				map.put("label", sb.toString());
				final MyWaitingProgressBar myWaitingProgressBar = new MyWaitingProgressBar(this);
				myWaitingProgressBar.show();
				// Only a success listener is passed. The dialog is dismissed and the screen
				// finished only when a response arrives.
				MyVolleyStringRequest.getRequestString2(this, UrlConfig.BaseUrl + "label/add", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						/***
						 * 广播传输标签数据
						 */
						Intent intent = new Intent();
						// Receivers registered for action "update" are notified. The extra is a
						// fixed text, not the labels.
						intent.putExtra("info", "用于测试广播传输数据");
						intent.setAction("update");
						sendBroadcast(intent);
						myWaitingProgressBar.dismiss();
						Toast.makeText(SelectLableActivity.this, "标签增加成功！",Toast.LENGTH_SHORT).show();
						finish();
						// Uses a fade-out, unlike the slide-out used by the back paths.
						overridePendingTransition(0,R.anim.fade_out);
						Log.i("abdefg", "-------------增加标签:"+response);
					}
				}, map);
			}else{
				Toast.makeText(this, "请选择标签！",Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
