/*
 * Shows a list of villager entries chosen by the "type" and "label" intent extras. Users can
 * multi-select rows and send them a message, set labels on a row, or remove a villager. Entries
 * come from the shared App instance, except for the 广场 label, which fetches page 1 (size 100)
 * through PostManager.villager_my and stores the result back into App before filtering it.
 * VillagerAdapter reports row actions through mHandler, which updates the receiver id set, the
 * selection count and which dialog opens. The label list fetched in onCreate replaces the default
 * areas used by the label dialog.
 */
package com.zalrato.village.android;

import com.zalrato.village.http.UrlConfig;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.zalrato.village.android.adapter.VillagerAdapter;
import com.zalrato.village.app.App;
import com.zalrato.village.app.BaseFragmentActivity;
import com.zalrato.village.http.PostManager;
import com.zalrato.village.http.RequestUtil;
import com.zalrato.village.http.RequestUtil.RequstReturnListener;
import com.zalrato.village.http.response.NullResult;
import com.zalrato.village.http.response.ResponseEntity;
import com.zalrato.village.model.Label;
import com.zalrato.village.model.VillageHead;
import com.zalrato.village.model.Villager;
import com.zalrato.village.util.MySharePreference;
import com.zalrato.village.util.UIUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.droidparts.util.Strings;

/**
 * Suppresses the HandlerLeak lint warning that the anonymous Handler subclass in mHandler would
 * raise.
 */
@SuppressLint("HandlerLeak")
public class MyVillagersActivity extends BaseFragmentActivity implements
		OnClickListener {
	@ViewInject(R.id.ptr_list)
	public PullToRefreshListView lv;

	@ViewInject(R.id.t_back)
	private ImageView t_back;
	@ViewInject(R.id.t_name)
	private TextView t_name;

	@ViewInject(R.id.t_right)
	private TextView t_right;

	/**
	 * Shared by every handler below; its list field is reassigned by server responses and by
	 * removal, and row indexes in handler messages refer to it.
	 */
	private VillagerAdapter adp;

	private List<VillageHead> list;

	/**
	 * Returns this activity as the Context for dialogs, toasts, inflaters and shared preferences.
	 */
	private Context getActivity() {
		return this;
	};

	private LinearLayout layout;

	/**
	 * Toggles selection mode: checked stores "1" as App's isSelect and shows the bottom layout,
	 * unchecked stores "0" and hides it; both redraw the adapter.
	 */
	private ToggleButton spinner_set;
	private ArrayAdapter<CharSequence> adapter;
	
	
	/**
	 * Receiver ids reported by adapter messages; being a set, repeated adds of one id keep a
	 * single entry.
	 */
	private HashSet<String> hashSet=new HashSet<String>();
	/**
	 * bl_is_select and ps track the row whose bottom bar is open: ps is the last clicked list
	 * position (-1 before any click), bl_is_select whether that bar is currently open.
	 */
	private boolean bl_is_select=false;
	private  int ps=  -1;
	/**
	 * Rebuilt on each showLetterDlg call; alert2 holds the remove-confirmation dialog the same
	 * way.
	 */
	private AlertDialog alert1;
	AlertDialog alert2;
	EditText text;
	
	/**
	 * Snapshot of hashSet taken on submit, read by the sending thread so later changes to hashSet
	 * do not affect a send already started.
	 */
	private ArrayList<String> arrayList;
	
	
	/**
	 * Last "adapter_whats" value from the adapter; onClick treats a value above zero as having at
	 * least one row selected.
	 */
	private int  i;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			 // Bundle.getInt returns 0 when the key is absent, so a message without it resets i
			 // and blocks sending.
			 i=b.getInt("adapter_whats");
			 String str=(String) msg.obj;
			 Log.i("abdefg", "-----接收:"+i);
			 // A trailing "*" marks a deselection: obj "42*" removes "42" from hashSet, while obj
			 // "42" adds it.
			 if(str!=null){
			//向链接集合添加号码
				 if(str.substring(str.length()-1).equals("*")){
					 hashSet.remove(str.substring(0, str.length()-1));
				 }else{
					 hashSet.add(str);
				 }
				
		}
			 // Checked separately from what, so a message can both show this toast and open a
			 // dialog.
			 if(msg.arg2==2){
				 Toast.makeText(getActivity(), "消息已发送", Toast.LENGTH_SHORT).show();
			 }
			// what 30001 opens label choice and 30002 the remove confirmation; arg1 is an index
			// straight into adp.list, without the header offset used in onItemClick.
			switch (msg.what) {
			// 添加标签
			case 30001:
				showlabelchoice(msg.arg1);

				break;
			// 移除
			case 30002:
				showRemoveDlg(msg.arg1);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Replaces App's whole village list with the server result, then re-filters it by mLabel so
	 * the adapter shows only matching entries; a null Result leaves everything unchanged.
	 */
	RequestUtil.RequstReturnListener<ResponseEntity<List<VillageHead>>> villagermylistener = new RequestUtil.RequstReturnListener<ResponseEntity<List<VillageHead>>>() {
		@Override
		public void onResponseSuccess(ResponseEntity<List<VillageHead>> response) {
			if (response.Result != null) {
				App.getInstance().setVillageList(response.Result);
				List<VillageHead> list = App.getInstance()
						.getVillagerListByLabel(mLabel);
				adp.list = list;
				adp.notifyDataSetChanged();
			}

		}

		@Override
		public void onResponseFailed(ResponseEntity<List<VillageHead>> response) {
			UIUtil.toast(response.Returndesc);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			UIUtil.toast("网络忙，请稍后重试");
		}
	};
	/**
	 * Defaults that onCreate overwrites with the intent extras.
	 */
	private String mLabel = "";
	private String mType = "";
	private boolean mClear = true;
	private int currentPageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_my_villagers);
		// Injection must precede initAndRegListener, which dereferences t_name, lv, t_back and
		// t_right.
		ViewUtils.inject(this);
		mType = getIntent().getStringExtra("type");
		mLabel = getIntent().getStringExtra("label");

		layout = (LinearLayout) findViewById(R.id.my_cunmin_linearlayout_2);

		App app = (App) getApplication();
		// When App's chuandi3 value is 1, the bottom action layout is shown from the start instead
		// of waiting for the toggle.
		if (app.getChuandi3() == 1) {
			layout.setVisibility(View.VISIBLE);
		}

		spinner_set = (ToggleButton) findViewById(R.id.spinner_pro);

		spinner_set.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The adapter is redrawn in both branches so rows pick up the changed isSelect
				// value.
				if (isChecked) {

					layout.setVisibility(View.VISIBLE);
					((App) getApplication()).setIsSelect("1");
					adp.notifyDataSetChanged();

				} else {
					((App) getApplication()).setIsSelect("0");
					layout.setVisibility(View.GONE);
					adp.notifyDataSetChanged();
				}

			}

		});

		adapter = ArrayAdapter.createFromResource(this, R.array.planets_array,
				android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		TextView all_select = (TextView) findViewById(R.id.all_select);
		TextView send_sms=(TextView) findViewById(R.id.send_inmyvillage);
		TextView qx_sms=(TextView) findViewById(R.id.quxaio_inmyvillage);
		all_select.setOnClickListener(this);
		send_sms.setOnClickListener(this);
		qx_sms.setOnClickListener(this);
		initAndRegListener();

		// Fetched once per creation; labelgetlistener stores the result in areas and areaState.
		PostManager.label_my(labelgetlistener);

	}
	
	/**
	 * Builds the message dialog; submit copies hashSet into arrayList, then posts the text on a
	 * background thread.
	 */
	public void showLetterDlg(){
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_create_letter_layout,null);
		final Button dialog_save_cancel = (Button) view.findViewById(R.id.dialog_cancel);
		final Button dialog_save_submit = (Button) view.findViewById(R.id.dialog_submit);
		TextView view1 = (TextView) view.findViewById(R.id.dialog_title);
		text= (EditText) view.findViewById(R.id.dialog_newname);
		
		dialog_save_cancel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				alert1.dismiss();
				
				setBgAlpha(1.0f);
			}});
		dialog_save_submit.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Log.i("abdefg", "hashset长度："+hashSet.size());
                Iterator<String> it=hashSet.iterator();
                arrayList=new ArrayList<String>();
                while(it.hasNext()){
                	arrayList.add(it.next());
                }
				// Runs the HTTP request off the main thread, where Android rejects network I/O.
				new Thread(){
					
					public void run() {
						 String url=UrlConfig.BaseUrl + "pushletter";	
						 // The _token read from the "info" shared preferences is sent with the
						 // form fields.
						 HashMap<String,String> map= (HashMap<String, String>) MySharePreference.readSharedPreferences(getActivity(), "info");
							
						 String _token=map.get("_token");
						
					     HttpClient client=new DefaultHttpClient();
					     HttpPost httpPost=new HttpPost(url);
					     List<NameValuePair> params=new ArrayList<NameValuePair>();
					     // One receiverId pair per selected id: ids "7" and "9" with text "hi"
					     // give receiverId=7, receiverId=9, message=hi and _token, encoded as
					     // UTF-8; id order follows HashSet iteration.
					     for(int i=0;i<arrayList.size();i++){
					     params.add(new BasicNameValuePair("receiverId",arrayList.get(i)));
					     }
					     params.add(new BasicNameValuePair("message", text.getText().toString()));
						 params.add(new BasicNameValuePair("_token", _token));
						 try {
							httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
							HttpResponse httpResponse=client.execute(httpPost);
							// Only a 200 status closes the dialog; other statuses and caught
							// exceptions just log, leaving the dialog open.
							if(httpResponse.getStatusLine().getStatusCode()==200){
								 String result=EntityUtils.toString(httpResponse.getEntity());
								 Log.i("abdefg", "--------发送私信请求结果:"+result);
								 alert1.dismiss();
							 }else{
								 Log.i("abdefg", "--------发送私信请求结果失败:");
								 
							 }
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (ParseException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					     
					     
					     
					}}.start();
				
			}});
		
		// The dismiss listener restores full background alpha, so cancel, submit and an outside
		// tap all reset it.
		alert1 = new AlertDialog.Builder(getActivity()).create();	
		alert1.setCanceledOnTouchOutside(true);
		alert1.setInverseBackgroundForced(true);
		alert1.setOnDismissListener(new OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface dialog) {
				setBgAlpha(1.0f);
			}});
		// Zero spacing lets the inflated layout fill the dialog.
		alert1.setView(view, 0,0,0,0);
		alert1.show();	
	}

	/**
	 * Chooses the data source and title: "next" type uses the next list for mLabel; a non-empty
	 * label other than 广场 uses App's local filtered list; 广场 starts empty and is filled by
	 * villagermylistener; no label shows the whole list with its count, e.g. 12 entries gives the
	 * all-villagers title followed by "(12)".
	 */
	private void initAndRegListener() {
		list = new ArrayList<VillageHead>();
		if ("next".equals(mType)) {
			list = App.getInstance().getVillagerNextListByLabel(mLabel);
			if (!mLabel.equals("广场")) {
				t_name.setText(mLabel + getString(R.string.label_ziyuan));
			} else {
				t_name.setText(mLabel);
			}
		} else if (Strings.isNotEmpty(mLabel)) {
			if (!mLabel.equals("广场")) {
				t_name.setText(mLabel + getString(R.string.label_ziyuan));
				list = App.getInstance().getVillagerListByLabel(mLabel);
			} else {
				t_name.setText(mLabel);
				PostManager.villager_my(100, 1, villagermylistener);
			}
		} else {
			list = App.getInstance().getVillageList();
			t_name.setText(getString(R.string.label_allv) + "(" + list.size()
					+ ")");
		}
		// The adapter gets mHandler so its rows can post the messages handled above.
		adp = new VillagerAdapter(getActivity(), list, mHandler);
		lv.setAdapter(adp);
		adp.show_bottom(false);
		adp.notifyDataSetChanged();
		// Pull-to-refresh is disabled here.
		lv.setMode(Mode.DISABLED);
		regListener();
	}

	private void regListener() {
		t_back.setOnClickListener(this);
		t_right.setOnClickListener(this);
		lv.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling from the start resets to page 1 and sets mClear; pulling from the end
				// keeps mClear false and advances the page, e.g. 1 to 2.
				if (lv.getCurrentMode() == Mode.PULL_FROM_START) {
					mClear = true;
					currentPageNum = 1;
				} else if (lv.getCurrentMode() == Mode.PULL_FROM_END) {
					mClear = false;
					currentPageNum++;
				}
			}
		});

	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
          case R.id.send_inmyvillage:
        	  
        	  // With no reported selection (i at 0 or below) only a toast is shown and no dialog
        	  // opens.
        	  if(i>0){
        		  showLetterDlg();
        		  Log.i("abdefg", "------发送后i:"+i);
        		
        	  }else{
        		 
        		  Log.i("abdefg", "------se发送后i:"+i);
        		  Toast.makeText(getActivity(), "你还没有选中", Toast.LENGTH_SHORT).show();
        	  }
		
			break;
		case R.id.quxaio_inmyvillage:
			  // Select-all and cancel mark indexes 0 to adp.list.size() - 1 in the adapter's
			  // selection map.
			  for (int i = 0; i < adp.list.size(); i++) {
				  adp.getIsSelected().put(i, false);
				}
				adp.notifyDataSetChanged();
			break;
		case R.id.all_select:
			for (int i = 0; i < adp.list.size(); i++) {
				  adp.getIsSelected().put(i, true);
				}
				adp.notifyDataSetChanged();
			break;
		case R.id.t_back:
			finish();
			break;
			
		default:
			break;
		}
	}

	/**
	 * Positions from the pull-to-refresh list are one above adp.list indexes because of its header
	 * row, so position 1 reads index 0.
	 */
	@OnItemClick(R.id.ptr_list)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CheckBox cb=(CheckBox) view.findViewById(R.id.show_bottom_myvillager_two);
		Villager vi = adp.list.get(position - 1).villager;
		Intent inte = new Intent(getActivity(), VillageDetailActivity.class);
		inte.putExtra("vid", vi.id);
		inte.putExtra("vi", vi);
		inte.putExtra("dianhua", adp.list.get(position -1).villager.mobile);
		// The value is forwarded unchanged in both branches; they differ only in what they log.
		int s=getIntent().getIntExtra("tousu_yincang", 0);
		Log.i("abdefg", "================获取看那个传递过来的值："+s);
		
		if(s==2){
		inte.putExtra("tousu_yincang",s );
		 Log.i("abdefg", "================从我的邻村传过来的值："+s);
		}else{
		inte.putExtra("tousu_yincang",s );
		Log.i("abdefg", "================从本村传过来的值："+s);
		}
		
		// Trace: a first click on row 3 (ps -1) opens its bar and sets ps to 3; a second click on
		// row 3 closes it; a click on row 5 resets the flag because ps differs, then opens row 5.
		if( ps !=position){
			bl_is_select=false;
		}
		if(  !bl_is_select ){
		cb.setChecked(true);
		bl_is_select=true;
		ps=position;
		adp.show_bottom(true);
		adp.show_bottom_position(position-1);
		adp.notifyDataSetChanged();
		}else{
		cb.setChecked(false);
		bl_is_select=false;
		adp.show_bottom(false);
		adp.show_bottom_position(position-1);
		adp.notifyDataSetChanged();
		
		}
	}

	/**
	 * Default label names, replaced by the server list once labelgetlistener succeeds.
	 */
	private String[] areas = new String[] { "贵宾", "学校", "医院", "房产", "投资", "税务",
			"广场" };
	/**
	 * Parallel to areas: index k holds whether areas[k] is checked, so both arrays must keep the
	 * same length.
	 */
	private boolean areaState[] = new boolean[areas.length];
	private ListView areaCheckListView;

	/**
	 * Drops the entry at index 2, copies the remaining labels and appends "贵宾": six server labels
	 * become five, giving six areas with "贵宾" last.
	 */
	RequestUtil.RequstReturnListener<ResponseEntity<List<Label>>> labelgetlistener = new RequestUtil.RequstReturnListener<ResponseEntity<List<Label>>>() {
		@Override
		public void onResponseSuccess(ResponseEntity<List<Label>> response) {
			if (response.Result != null) {
				response.Result.remove(2);
				int size = response.Result.size();

				areaState = new boolean[size + 1];
				areas = new String[size + 1];
				for (int i = 0; i < size; i++) {
					Label lb = response.Result.get(i);
					areas[i] = lb.label;
					areaState[i] = false;
				}
				areas[size] = "贵宾";
				areaState[size] = false;
			}

		}

		@Override
		public void onResponseFailed(ResponseEntity<List<Label>> response) {
			UIUtil.toast(response.Returndesc);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			UIUtil.toast("网络忙，请稍后重试");
		}
	};

	/**
	 * Shared by setLabel requests; success only toasts and redraws, because App was already
	 * updated.
	 */
	private RequstReturnListener<ResponseEntity<NullResult>> listener = new RequestUtil.RequstReturnListener<ResponseEntity<NullResult>>() {

		@Override
		public void onResponseSuccess(ResponseEntity<NullResult> response) {
			UIUtil.toast("操作成功");
			adp.notifyDataSetChanged();
		}

		@Override
		public void onResponseFailed(ResponseEntity<NullResult> response) {
			UIUtil.toast(response.Returndesc);

		}

		@Override
		public void onErrorResponse(VolleyError error) {
			UIUtil.toast("网络忙，请稍后重试");
		}
	};

	/**
	 * Pre-checks each label found by substring match in the row's label string, e.g. "学校,医院,"
	 * checks 学校 and 医院.
	 */
	private void showlabelchoice(int posi) {
		VillageHead vh = adp.list.get(posi);
		final String iid = vh.villager.id;
		for (int i = 0; i < areas.length; i++) {
			areaState[i] = vh.label.contains(areas[i]);

		}

		AlertDialog ad = new AlertDialog.Builder(getActivity())
				.setTitle("选择标签")
				.setMultiChoiceItems(areas, areaState,
						new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton, boolean isChecked) {

							}
						})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Joins checked labels with a trailing comma: checking 学校 and 广场 gives
						// "学校,广场,"; nothing checked gives "".
						String s = "";
						for (int i = 0; i < areas.length; i++) {
							if (areaCheckListView.getCheckedItemPositions()
									.get(i)) {
								s += areaCheckListView.getAdapter()
										.getItem(i) + ",";
								areaCheckListView.getCheckedItemPositions()
										.get(i);
							} else {
								areaCheckListView.getCheckedItemPositions().get(
										i, false);

							}

						}
						setLabel(iid, s);
						dialog.dismiss();

					}
				}).setNegativeButton("取消", null).create();
		// Taken after create and before show so the positive button can read the checked positions
		// from this list.
		areaCheckListView = ad.getListView();
		ad.show();
	}

	/**
	 * Updates App's copy right away without waiting for the server reply; listener handles only
	 * the toast and redraw.
	 */
	protected void setLabel(String iid, String s) {
		PostManager.label_setlabel(iid, s, listener);
		App.getInstance().updateVillagerLabel(iid, s);

	}

	/**
	 * standOn only closes the dialog; leaveOut closes it and then removes the villager at this
	 * adapter index.
	 */
	protected void showRemoveDlg(final int position) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.exit_dialog_ly, null);
		
		final Button standOn= (Button) view.findViewById(R.id.stand_on_bt);
		final Button leaveOut=(Button) view.findViewById(R.id.leave_out_bt);
		final TextView dialogMesgTv = (TextView) view.findViewById(R.id.dialog_mesg_tv);
		
		dialogMesgTv.setText("删除后，将无法和该村民互动，您确认要删除吗？");
		
		standOn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alert2.dismiss();
			}
		});
		leaveOut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alert2.dismiss();
				// The row's villager id is sent as "villagerid".
				save(adp.list.get(position).villager.id);
				
			}
		});
		
		alert2 = new AlertDialog.Builder(getActivity()).create();
		alert2.setView(view,0,0,0,0);
		alert2.show();
		
	}

	protected void save(final String iid) {
		// Starts from PostManager's common request parameters and adds only the villager id.
		final Map<String, String> param = PostManager.getReqParam();
		param.put("villagerid", iid);

		PostManager.villager_remove(param,
				new RequestUtil.RequstReturnListener<ResponseEntity<NullResult>>() {

					@Override
					public void onResponseSuccess(
							ResponseEntity<NullResult> response) {
						UIUtil.toast("操作成功");
						// Each outcome closes the waiting dialog.
						dismissWaitingDlg();
						// On success the adapter shows whatever list removeFromVillageList returns
						// for the removed id.
						List<VillageHead> lis = App.getInstance()
								.removeFromVillageList(iid);
						adp.list.clear();
						adp.list = lis;

						adp.notifyDataSetChanged();

					}

					@Override
					public void onResponseFailed(
							ResponseEntity<NullResult> response) {
						UIUtil.toast(response.Returndesc);
						dismissWaitingDlg();
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						UIUtil.toast("网络忙，请稍后重试");
						dismissWaitingDlg();
					}
				});

	}

}
