/*
 * Shows the user's villagers, filtered by the village label passed in the intent, and lets them
 * select villagers to send a group private message or long-press one to delete it. onCreate
 * creates the shared static handler before inite runs, because inite hands that handler to the
 * adapter. inite then reads the cached villager list from App, filters it, and builds the adapter.
 * Selected receiver ids reach hashSet only through handler message 1, both from select-all and
 * from the adapter. showLetterDlg joins that set into the request's receiverId. The static
 * MyReceiverJpush reaches into the static adapter and handler to refresh the rows or to trigger a
 * reload through message 7.
 */
package com.zalrato.village.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalrato.village.android.adapter.MyVillagersAdapter;
import com.zalrato.village.app.App;
import com.zalrato.village.app.BaseActivity;
import com.zalrato.village.bean.BroadCastFanhui;
import com.zalrato.village.bean.MyVillager;
import com.zalrato.village.bean.MyVillager_Data;
import com.zalrato.village.http.MyVolleyStringRequest;
import com.zalrato.village.http.UrlConfig;
import com.zalrato.village.util.DataParser;
import com.zalrato.village.util.MySharePreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 我的村民
 */
@SuppressLint({ "UseSparseArrays", "HandlerLeak" })
public class MyVillagers extends BaseActivity implements View.OnClickListener {
	// When null or empty, the unfiltered App list is shown instead of a filtered one; "广场" selects
	// villagers outside all of my villages.
	private String lable;  //lable村的名字
	// Comma-separated names of my villages; inite splits it without a null check, so the
	// "all_lable" extra must be present.
	private String all_lable;   //本人一共有的村的名字
	// Only whether it is non-empty matters: it decides if the title shows the villager count.
	private String myvillagers_renshu;
	private MyVillager myVillager;
	private PullToRefreshListView listView;
	private LinearLayout linearLayout_bottm;
	private RelativeLayout linearLayout_quxiao;
	private RelativeLayout linearLayout_queding;
	// Static so the static receiver can notify it; it holds the adapter built by the last inite
	// call.
	private static MyVillagersAdapter adapter; 
	// Rebuilt on every inite; when lable is set the adapter shows this list, and positions in it
	// match the adapter's selection map.
	private List<MyVillager_Data> list = new ArrayList<MyVillager_Data>();
	private List<MyVillager_Data> myVillager_DataList;
	private TextView tv_send, tv_quxiao, tv_select_all, tv_villagernum;
	private TextView tv_right;
	private ImageView tv_back; 
	// When non-empty, the title becomes the label plus "资源", and the filtered adapter receives it
	// through setRemove.
	private String ziyuan = "";  
	private int x;
	private AlertDialog alert1;
	// Together with ps, this makes a tap toggle only when it repeats the last tapped position.
	private boolean bl_is_select = false;
	private int ps = -1;  //单选的标记
	// Receiver ids for the group message; a set, so ids sent twice by repeated select-all collapse
	// into one.
	private HashSet<String> hashSet = new HashSet<String>();
	private String[] lableArray;

	// Static so the receiver can post to it; each onCreate replaces it.
	private static Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myvillagers);
		Intent intent = getIntent();
		lable = intent.getStringExtra("label");
		ziyuan = intent.getStringExtra("ziyuan");
		if (ziyuan != null && ziyuan.length() > 0) {
		}
		handler = new Handler() {
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				switch (msg.what) {
				case 1:
					// "12*" removes id 12; otherwise the text is split on commas, so "12,34," adds
					// "12" and "34" because split drops the trailing empty piece.
					String str = bundle.getString("receiverId");   //是新的id
					myvillagers_renshu = bundle.getString("myvillagers_renshu");
					
					
					Log.i("abdefg", "-------------我的邻村收到的id:"+str);
					if (str != null) {
						// 以"*"结尾表示取消选择，移除该id
						if (str.substring(str.length() -1, str.length()).equals("*")) {
							boolean bl = hashSet.remove(str.substring(0, str.length() -1));
							Log.i("abdefg","--------------收到的id2:" +

							str.substring(0, str.length()-1) + ":" + bl);
						} else {
							String[] strArray = str.split("," );
							for (int i = 0; i < strArray.length; i++ ) {
							hashSet.add(strArray[i]);
							}
						}
					}
				 // getInt yields 0 when the key is absent, so only the unfiltered select-all
				 // message adds here.
				 if (bundle.getInt("x_all") > 0) {
						x = x + bundle.getInt("x_all");
						Log.i("abdefg", "--------------收到的x:"+bundle.getInt("x"));
					}

					break;
				case 3:
					Log.i("abdefg", "--------------村民有资料更新:" );
					break;
				case 7:
					// Asks villager/my as the main screen does, caches the answer in App, then runs
					// inite again on it.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("_token", MyVolleyStringRequest.getToken(MyVillagers.this));
					map.put("pageSize", "100");
					map.put("pageNumber", "1");
					map.put("ownerId", "");
					MyVolleyStringRequest.getRequestString2(MyVillagers.this,
							UrlConfig.BaseUrl + "villager/my",
							new Response.Listener<String>() {

								@Override
								public void onResponse(String response) {
									App.getInstance().setMyVillager_DataList(
											DataParser.getMyVillager(response).getMyVillager_Data());
									inite();
								}
							}, map);
					break;
				}

			};
		};
		// Must follow the handler assignment, since the adapter built in inite keeps the handler
		// reference.
		inite();
		
		onclicklistener();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press closes the screen, so holding the key does not
		// finish it repeatedly.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
		return false;
	}
	// Also rerun by handler message 7 after App's list is refreshed, so every step here must
	// tolerate running twice.
	private void inite() {
		//寻找控件
		listView = (PullToRefreshListView) findViewById(R.id.myvillagers_myvillgers);
		tv_send = (TextView) findViewById(R.id.send_inmyvillage_new);
		tv_quxiao = (TextView) findViewById(R.id.quxaio_inmyvillage_new);
		tv_select_all = (TextView) findViewById(R.id.all_select_new);
		tv_villagernum = (TextView) findViewById(R.id.t_name);
		tv_back = (ImageView) findViewById(R.id.t_back);
		tv_right = (TextView) findViewById(R.id.t_right);
		linearLayout_quxiao = (RelativeLayout) findViewById(R.id.linearlayout_quxiao);
		linearLayout_bottm = (LinearLayout) findViewById(R.id.my_cunmin_linearlayout_2);
		linearLayout_queding = (RelativeLayout) findViewById(R.id.relativeLayout_quding__inmyvillage_new);
		
		
		//-----------下面是大菊花执行的地方
		tv_right.setVisibility(View.VISIBLE);
		linearLayout_bottm.setVisibility(View.VISIBLE);
		listView.getRefreshableView().setSelector(
				new ColorDrawable(Color.TRANSPARENT));
		tv_right.setBackgroundResource(R.drawable.edit_bt);
		tv_right.setText("编辑");
		tv_right.setOnClickListener(this);
		showWaitingDlg(2); 
		dismissWaitingDlg(); 
		// The result is App's cached list, which message 7 replaces before calling inite again.
		myVillager_DataList = App.getInstance().getMyVillager_DataList();

		//获得村民信息

		Intent intent = getIntent();
		lable = intent.getStringExtra("label");
		all_lable = intent.getStringExtra("all_lable");
		Log.i("abdefg", "--------------all_lable:" + all_lable);
		myvillagers_renshu = intent.getStringExtra("myvillagers_renshu");
		ziyuan = intent.getStringExtra("ziyuan");
		  // Each entry is one of my village names, used below to decide which villagers fall
		  // outside all of them.
		  String[] all_lables = all_lable.split(",");

		// Cleared so a second inite run does not append the same villagers again.
		list.clear();
		if (lable != null) {
			for (int i = 0; i < myVillager_DataList.size(); i++ ) {
					String newlable = myVillager_DataList.get(i).getLabel();
				     // A label of "A,B" gives ["A","B"], matching lable "A" or "B".
				     lableArray = newlable.split(",");
				
				   // A villager whose label lists several villages is listed under each of them.
				   if (Arrays.asList(lableArray).contains(lable)) {    //该村所有的村民资料
					   list.add(myVillager_DataList.get(i));
				   } else if (lable.equals("广场")){         //没有标签或标签不在本人村名中的村民
					     // A labelled villager only when none of his labels names one of my villages.
					     if (myVillager_DataList.get(i).getLabel().length() == 0) {
					    	 list.add(myVillager_DataList.get(i));
					     } else if (Collections.disjoint(Arrays.asList(lableArray), Arrays.asList(all_lables))) {
					    	 list.add(myVillager_DataList.get(i));
					     }
				   }
			}			
		}		

		// A named village shows its filtered list, even when it is empty.
		if (list != null && lable != null) {    //返回的是单个村民会装入list中
			adapter = new MyVillagersAdapter(MyVillagers.this
					, list, handler, all_lable);
			adapter.setRemove(ziyuan);
			listView.setAdapter(adapter);
		} else if (lable == null || lable.equals("")) {   //没有指定村时显示全部村民
			adapter = new MyVillagersAdapter(MyVillagers.this
				, myVillager_DataList, handler, all_lable);							
		listView.setAdapter(adapter);
		}

		//显示村民页面的布局

		if ((myvillagers_renshu != null && myvillagers_renshu.length() > 0)) {
			// The count uses the whole cached list, not the filtered one.
			tv_villagernum.setText("我的村民("+myVillager_DataList.size()+")");
		} 
		if ((ziyuan != null && ziyuan.length() > 0)) {
			// Runs after the count, so a resource view's title wins over the villager count.
			tv_villagernum.setText(lable + "资源");
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				 CheckBox cb = (CheckBox) view.findViewById(R.id.show_bottom_myvillager_two);
				// Example: tapping 3 checks it and sets ps to 3; tapping 3 again unchecks it;
				// tapping 5 resets the flag and checks 5.
				if (ps != position) {
					bl_is_select = false;
				}
				if (!bl_is_select) {
					cb.setChecked(true);
					bl_is_select = true;
					ps = position;
					adapter.setOtherBottomVisible(position);
				} else {
					cb.setChecked(false);
					bl_is_select = false;
				}
				
				adapter.notifyDataSetChanged();
			}
		});
		listView.getRefreshableView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int position, long arg3) {
						// 减去下拉刷新的头部
						showDiologDelete(position - 1);
						return true;
					}
				});
	}
	

	// Wires the footer buttons; tv_select_all's own text serves as its on/off state.
	public void onclicklistener() {
		tv_select_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tv_select_all.getText().toString().equals("取消")) {
					setQuxiao();
					tv_select_all.setText("全选");
					tv_select_all.setTextColor(Color.BLACK);
				} else {
					setAllselect();
					tv_select_all.setText("取消");
					tv_select_all.setTextColor(Color.BLUE);
				}
			}
		});
		tv_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapter's shared map from row position to checked flag; keys are read as 0
				// up to size minus 1, so they must be contiguous.
				HashMap<Integer, Boolean> hashMap = MyVillagersAdapter
						.getIsSelected();
				HashMap<Integer, Boolean> unselected = new HashMap<Integer, Boolean>();
				// Stops at the first checked row by jumping i to the end, so the dialog opens
				// once. For example, {0:false, 1:true} opens it at i=1. The toast shows only when
				// all rows were unchecked, which is detected after the last index.
				for (int i = 0; i < hashMap.size(); i++) {
					if (hashMap.get(i)) {
						// 发群私信
						showLetterDlg();
						i = hashMap.size();
					} else {
						unselected.put(i, false);
					}
					if (unselected.size() == hashMap.size()) {
						Toast.makeText(MyVillagers.this, "您还没有选择村民.",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		tv_quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setQuxiao();
			}
		});
		tv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.fade_out);
			}
		});
	}

	// Puts the adapter into selection mode only when one of the two lists has rows; either way,
	// the rows are redrawn.
	private void showVisible() {
		if (list != null && list.size() > 0) {
			adapter.setViewVisible(true);
		} else if (myVillager_DataList != null && myVillager_DataList.size() > 0) {
			adapter.setViewVisible(true);
		}
		adapter.notifyDataSetChanged();
	}
	/**
	 * 全选
	 */
	private void setAllselect() {
		 // Marks every shown position as checked and collects ids with a trailing comma, e.g.
		 // "12,34,". The ids travel through message 1, so hashSet fills the same way as for single
		 // selections.
		 StringBuilder stringBuilder = new StringBuilder();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				MyVillagersAdapter.getIsSelected().put(i, true);
				stringBuilder.append(list.get(i).getTargetInfo_Data().getId());
				stringBuilder.append(",");
			}
			adapter.setViewVisible(true);
			Log.i("abdefg", "--------------------传递1："+stringBuilder.toString());

			Message msg = Message.obtain();
			msg.what = 1; 
			Bundle bd = new Bundle();
			bd.putString("receiverId", stringBuilder.toString()); 
			msg.setData(bd);
			handler.sendMessage(msg);
		} else if (lable == null && myVillager_DataList != null && myVillager_DataList.size() > 0) {
			for (int i = 0; i < myVillager_DataList.size(); i++) {
				MyVillagersAdapter.getIsSelected().put(i, true);                                             //载入的是单个村民资料
				stringBuilder.append(myVillager_DataList.get(i).getTargetInfo_Data().getId());
				stringBuilder.append(",");
			}
			adapter.setViewVisible(true);
			Log.i("abdefg", "--------------------传递2："+stringBuilder.toString());

			Message msg = Message.obtain();
			msg.what = 1; 
			Bundle bd = new Bundle();
			bd.putInt("x_all", myVillager_DataList.size());
			bd.putString("receiverId", stringBuilder.toString()); 
			msg.setData(bd);
			handler.sendMessage(msg);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 设置为取消选择
	 */
	private void setQuxiao() {
		// Clearing the id set first means the next group message starts from no receivers.
		hashSet.clear();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				MyVillagersAdapter.getIsSelected().put(i, false);
			}
		} else {
			for (int i = 0; i < myVillager_DataList.size(); i++) {
				MyVillagersAdapter.getIsSelected().put(i, false);
			}
		}
		adapter.setViewVisible(false);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 弹出对话框
	 */
	private void showDiologDelete(final int position) {
		// The position is already a data index, since the caller subtracted the pull-to-refresh
		// header.
		View view = LayoutInflater.from(MyVillagers.this).inflate(
				R.layout.dialog_creat_sure, null);
		LinearLayout linearLayout = (LinearLayout) view
				.findViewById(R.id.bg_dialog_creat_sure);
		TextView tv_text = (TextView) view
				.findViewById(R.id.text_dialog_creat_sure);

		TextView tv_cancle = (TextView) view
				.findViewById(R.id.cancel_dialog_creat_sure);
		TextView tv_sure = (TextView) view
				.findViewById(R.id.sure_dialog_creat_sure);

		tv_text.setText("确定要删除该村民吗？");
		linearLayout.getBackground().setAlpha(180);
		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alert1.dismiss();
			}
		});
		tv_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (list != null && list.size() > 0) {
					// The removal request is sent by id, the row is dropped locally, and the
					// success toast shows at once, without waiting for the request's response.
					MyVolleyStringRequest.getRemoveVillager(MyVillagers.this, list.get(position).getTargetInfo_Data().getId());
					list.remove(position);  
					Log.i("abdefg", "-------------------删除的位置:" + position+":"+list.size());
					adapter.notifyDataSetChanged();
				} else {
					MyVolleyStringRequest.getRemoveVillager(MyVillagers.this, myVillager_DataList.get(position).getTargetInfo_Data().getId());
					myVillager_DataList.remove(position);
					adapter.notifyDataSetChanged();
				}
				Toast.makeText(MyVillagers.this, "删除成功！", Toast.LENGTH_SHORT).show();
				alert1.dismiss();
			}
		});

		// alert1 is shared with showLetterDlg; each cancel button dismisses whichever dialog was
		// created last.
		alert1 = new AlertDialog.Builder(MyVillagers.this).create();
		alert1.setCanceledOnTouchOutside(true);
		alert1.setInverseBackgroundForced(true);
		alert1.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});
		alert1.setView(view, 0, 0, 0, 0);
		alert1.show();
	}

	/**
	 * 创建群私信
	 */
	public void showLetterDlg() {
		View view = LayoutInflater.from(MyVillagers.this).inflate(
				R.layout.dialog_create_letter_layout, null);
		Button dialog_save_cancel = (Button) view
				.findViewById(R.id.dialog_cancel);
		Button dialog_save_submit = (Button) view
				.findViewById(R.id.dialog_submit);
		TextView dialog_title = (TextView) view
				.findViewById(R.id.dialog_title);
		final EditText text = (EditText) view
				.findViewById(R.id.dialog_newname);
		dialog_title.setText("群私信");

		dialog_save_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alert1.dismiss();
			}
		});
		dialog_save_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				Iterator<String> iter = hashSet.iterator();
				StringBuilder stringBuilder = new StringBuilder();
				while (iter.hasNext()) {
					stringBuilder.append(iter.next()+",");
				}
				// Drops the trailing comma: {"12","34"} becomes "12,34". HashSet iteration order
				// is unspecified, so the id order can vary.
				String str_json = stringBuilder.toString().substring(0, stringBuilder.toString().length() -1);
				Log.i("abdefg", "--------------发送的id:"+str_json);
				map.put("receiverId", str_json);
				if (text.getText().toString() == null
						|| text.getText().toString().length() <= 0) {
					Toast.makeText(MyVillagers.this, "请您输入消息内容.",
							Toast.LENGTH_SHORT).show();
				} else {
					MyVolleyStringRequest.getpushletter(MyVillagers.this,
							text.getText().toString(), map);
					
					alert1.dismiss();
				}
				alert1.dismiss();
			}
		});

		alert1 = new AlertDialog.Builder(MyVillagers.this).create();
		alert1.setCanceledOnTouchOutside(true);
		alert1.setInverseBackgroundForced(true);
		alert1.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});
		alert1.setView(view, 0, 0, 0, 0);
		alert1.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.t_right:
			if (tv_right.getText().toString().equals("全选")) {
				tv_right.setText("取消");
				setAllselect();
			} else if (tv_right.getText().toString().equals("编辑")) {
				tv_right.setText("全选");
				showVisible();
			} else if (tv_right.getText().toString().equals("取消")) {
				tv_right.setText("编辑");
				setQuxiao();
			}
			break;
		}
	}
	 // Handles only the "self_info_change_3" and "agree_or_no_7" actions, and only when the
	 // "xiaoxifenfa" extra is set. Its "message" extra is parsed into a typed notice: type 3
	 // records the object and refreshes the rows, and type 7 reloads the screen.
	 public static class MyReceiverJpush extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {

			Bundle bundle = intent.getExtras();
			Log.i("abdefg","我的村民中有资料更新: "+bundle.getString("xiaoxifenfa"));
			
			if( "self_info_change_3".equals(intent.getAction()) || "agree_or_no_7".equals(intent.getAction())){
				if (bundle.getString("xiaoxifenfa") != null) {
				BroadCastFanhui fanhui = DataParser.getBroadCast(bundle.getString("message"));
				String type = fanhui.getType();
				// The type must be decimal integer text; otherwise Integer.parseInt throws
				// NumberFormatException.
				int typeCode = Integer.parseInt(type);   //type的类型
				HashMap<String, Object> myHashMap = new HashMap<String, Object>();
				        boolean bl = false;
				switch (typeCode) {
				case 3:
					Message msg = Message.obtain();
					msg.what = 3; 
					// The notice's object is stored as both key and value in the "hongdian"
					// preference, so a repeated object overwrites its own entry.
					myHashMap.put(fanhui.getObject(), fanhui.getObject());
					bl = 	MySharePreference.writerSharePreference(context, "hongdian",
							myHashMap);
					 // The adapter is null until some instance of this activity has run inite.
					 if(adapter !=null){
					    adapter.notifyDataSetChanged();
					 } else {
						 Log.i("abdefg", "我的村民activity适配器为空： " );
					 }
					break;
				// Type 7 asks the activity to reload through the shared handler, if it has run.
				case 7:
					Message msgs = Message.obtain();
					msgs.what = 7; 
					if (handler != null) {
						handler.sendMessage(msgs);
					}
					break;
				}
				Log.i("abdefg","我的村民资料监听2: "+bl+fanhui.getObject()+bundle.getString("message"));
				}
			}
		}
	}
}
