/*
 * Loads entries of type 2 for one owner id from the server's info endpoint, ten per page, and
 * shows them in a pull-to-refresh list. Pulling down reloads from page 1, pulling up appends the
 * next page. Entries can be deleted in two ways: a long press opens a confirm dialog, and the
 * adapter's delete button calls back into onClick. Both ways post to info/del and, only when the
 * result is "0", remove the entry from the list that this fragment shares with its adapter.
 */
package com.zalrato.village.android;

import com.zalrato.village.http.UrlConfig;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalrato.village.android.adapter.BiaoyangAdapter;
import com.zalrato.village.android.dialog.MyWaitingProgressBar;
import com.zalrato.village.app.App;
import com.zalrato.village.app.BaseFragment;
import com.zalrato.village.bean.TousuInfo;
import com.zalrato.village.bean.Tousu_data;
import com.zalrato.village.bean.Tousu_fanhui;
import com.zalrato.village.http.MyVolleyStringRequest;
import com.zalrato.village.util.DataParser;
import com.zalrato.village.util.MySharePreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentVillageCommitteePage2 extends BaseFragment implements OnClickListener{

	/**
	 * Injected by ViewUtils.inject in onCreateView, so it is null until that call runs.
	 */
	@ViewInject(R.id.ptr_list)
	private PullToRefreshListView listView;
	private BiaoyangAdapter adapter;
	/**
	 * Kept in a field so the dialog's button listeners can dismiss whichever dialog
	 * showDiologDelete built last.
	 */
	private AlertDialog alert1;
	private MyWaitingProgressBar myWaitingProgressBar;
	@ViewInject(R.id.rl_bottom)
	private RelativeLayout layout_bottom;
	
	private Bundle bundle; //主界面传值
	/**
	 * Sent as ownerId in every page request, so it decides whose entries are listed.
	 */
	private String cunzhang_id; //主界面传值
	/**
	 * Stays 0 unless the arguments supply it. The value 1 hides long-press deletion and is also
	 * passed to the adapter.
	 */
	private int cunweihuiControl; //主界面传值
	private int biaoyang_id;
	
	/**
	 * The same instance is handed to the adapter, so adding to or removing from it changes what
	 * the list shows once the adapter is notified.
	 */
	private List<Tousu_data> list = new ArrayList<Tousu_data>();
	/**
	 * The last page requested. It starts at 1 and grows by one with each pull-up.
	 */
	private int pageNumber = 1;
	
	/**
	 * 该页面统一处理：主界面传值（通过bundle传值），以获取眼镜村的id为查询数据id
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_villages_committee_page, container, false);
		ViewUtils.inject(this,view);
		layout_bottom.setVisibility(View.GONE);

		bundle=getArguments(); //获取村主任传递，当村委会传值为1时，不让删除
		// The user's own id is used when there are no arguments, or when cunweihui_kongzhi is 1
		// and vid is empty. For example, kongzhi=1 with vid="" takes this branch and leaves
		// cunweihuiControl at 0. Any other combination reads both values from the arguments.
		if((!((bundle != null && bundle.getInt("cunweihui_kongzhi") != 1)))&&!((bundle != null && bundle.getString("vid") != null && bundle.getString("vid").length() > 0))){ //控制村委会是否能删除，是否获取邻居村
			cunzhang_id = App.getInstance().getUser_2().id;
		}else{
			cunweihuiControl = bundle.getInt("cunweihui_kongzhi"); //获取表扬投诉界面传递过来的值，村委会或者是村主任
			cunzhang_id = bundle.getString("vid"); //获取主界面传递的值，邻居村或者是本村村主任
			Log.i("abdefg","-------获取邻村activity向fragment传值1:"+cunweihuiControl+":"+cunzhang_id);
		}
		
		adapter = new BiaoyangAdapter(getActivity(),list,cunweihuiControl);
		listView.setAdapter(adapter);
		adapter.setOnClickListener(this);
		// BOTH allows pull-down and pull-up. The success handler narrows it to PULL_FROM_START
		// once the last page has loaded.
		listView.setMode(Mode.BOTH);
		
		myWaitingProgressBar = new MyWaitingProgressBar(getActivity());
		
		initeData(pageNumber);
		
		listViewListentner();
		
		if(cunweihuiControl != 1){
			listViewLongListenter(); //表扬投诉填充框，下拉刷新，上划加载和长按删除
		}
		Log.i("abdefg","===========投诉请求的数据App.getInstance().getUser().id："+App.getInstance().getUser_2().id+":"+cunzhang_id);
		
		
		return view;
	}
	
	/**
	 * 长按删除表扬投诉
	 */
	private void listViewLongListenter() {
		listView.getRefreshableView().setOnItemLongClickListener(new OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				
				// The data index is one less than the list position, so position 1 maps to
				// list.get(0).
				showDiologDelete(position,list.get(position-1).getId());
				return true;
			}
			
		});
	}
	
	/**
	 * 下拉刷新，上划加载
	 */
	private void listViewListentner() {
		
		listView.setOnRefreshListener(new OnRefreshListener2() {

			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Clearing before the reload stops page 1 from being appended after the old rows.
				pageNumber = 1;
				list.clear();
				initeData(pageNumber);
				// Re-enables pull-up, which may have been turned off after an earlier request
				// reached the last page.
				listView.setMode(Mode.BOTH);
			}

			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				pageNumber = pageNumber + 1;
				initeData(pageNumber);
			}
			
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
			});
	}
	
	/**
	 * Each call builds a new Volley queue and fetches one page. The response is appended to list,
	 * so callers that want a fresh list must clear it first.
	 */
	private void initeData(final int pageNumber1) {
		RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
		StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlConfig.BaseUrl + "info",
				new Listener<String>() {

					public void onResponse(String response) {
						dismissWaitingDlg();
						
						Log.i("abdefg","--------------请求表扬信息获取成功response:"+response.length());
						TousuInfo tousuInfo = DataParser.getTousuInfo(response);
						List<Tousu_data> list1 = tousuInfo == null ? null : tousuInfo.getTousu_datas();
						// A response that cannot be parsed, or that has no data list, only ends
						// the refresh animation. The list and the page number stay as they were.
						if (tousuInfo == null || list1 == null) {
							listView.onRefreshComplete();
							return;
						}
						list.addAll(list1);
						adapter.setList(list);
						adapter.notifyDataSetChanged();
						// Scrolls near the end of the loaded rows. With 20 rows loaded after page
						// 2, the selection is row 12.
						listView.getRefreshableView().setSelection(list.size()-8
								);
						listView.onRefreshComplete();
						// Once the requested page reaches totalPages, pull-up is turned off. For
						// example, page 3 of "3" leaves only pull-down.
						if (pageNumber1 >= Integer.parseInt(tousuInfo.getTotalPages())) {
							listView.setMode(Mode.PULL_FROM_START);
						}
					}
				}, new ErrorListener() {

					public void onErrorResponse(VolleyError error) {
						listView.onRefreshComplete();
						Log.i("abdefg","--------------请求表扬信息获取VolleyError error:"+error);
					}

				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// The token is read from the "info" shared preferences each time the request body
				// is built.
				HashMap<String, String> user = (HashMap<String, String>) MySharePreference.readSharedPreferences(getActivity(), "info");
				String token = user.get("_token");
				params.put("pageSize", "10");
				params.put("pageNumber", ""+pageNumber1);
				params.put("ownerId", cunzhang_id);
				// Type "2" and pageSize "10" are fixed. Only the page number and ownerId change
				// between calls.
				params.put("type", "2");
				params.put("_token", token);
				return params;
			}
		};
		requestQueue.add(stringRequest);
	}
	/**
	 * 删除弹框
	 */
	private void showDiologDelete(final int position, final String id) {
		// The progress bar is shown before the dialog and stays up until cancel, a failed result
		// or a completed delete dismisses it.
		myWaitingProgressBar.show();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_creat_sure, null);
		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.bg_dialog_creat_sure);
		TextView tv_text = (TextView) view.findViewById(R.id.text_dialog_creat_sure);
		TextView tv_cancle = (TextView) view.findViewById(R.id.cancel_dialog_creat_sure);
		TextView tv_sure = (TextView) view.findViewById(R.id.sure_dialog_creat_sure);
		
		// An alpha of 180 out of 255 makes the dialog background partly transparent.
		linearLayout.getBackground().setAlpha(180);
		
		tv_text.setText("确定要删除吗？");
		
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				alert1.dismiss();
				myWaitingProgressBar.dismiss();
			}
		});
		tv_sure.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("_token", MyVolleyStringRequest.getToken(getActivity()));
				// The data id is captured when the dialog opens, and that id is what the server
				// deletes.
				map.put("id", ""+id);
				MyVolleyStringRequest.getRequestString2(getActivity(), UrlConfig.BaseUrl + "info/del", new Listener<String>() {

					public void onResponse(String response) {
						Tousu_fanhui fanhui = DataParser.getTousu_fanhui(response);
						// Any result other than "0" shows the server's message and keeps the
						// entry.
						if (!"0".equals(fanhui.getResult())) {
							Toast.makeText(getActivity(), fanhui.getMsg(), Toast.LENGTH_SHORT).show();
							myWaitingProgressBar.dismiss();
							return;
						}
						Toast.makeText(getActivity(), "删除成功！", Toast.LENGTH_SHORT).show();
						// Applies the same minus-one offset as the long-press handler to remove
						// the matching row. The adapter is then set again and notified so the list
						// redraws.
						list.remove(position-1);
						adapter.setList(list);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						myWaitingProgressBar.dismiss();
					}
				}, map);
				// Closes the dialog as soon as the request is sent, without waiting for the
				// response.
				alert1.dismiss();
			}
		});

		alert1 = new AlertDialog.Builder(getActivity()).create();
		alert1.setOnDismissListener(new OnDismissListener() {

			public void onDismiss(DialogInterface arg0) {
			}
		});
		alert1.setView(view, 0, 0, 0, 0);
		alert1.show();
	}

	public void onClick(View v) {
		
		Object tag = v.getTag();

		switch (v.getId()) {


		// The adapter's delete button carries the data index as an Integer tag. Clicks without
		// that tag do nothing.
		case R.id.shanchu_tousu:
			if(tag instanceof Integer)
			{
				final Integer position = (Integer) tag;
				RequestQueue requestQueue=Volley.newRequestQueue(getActivity());
				
				StringRequest stringRequest=new StringRequest(Method.POST, UrlConfig.BaseUrl + "info/del", new Listener<String>() {

					public void onResponse(String response) {
						Tousu_fanhui fanhui = DataParser.getTousu_fanhui(response);
						if (!"0".equals(fanhui.getResult())) {
							Toast.makeText(getActivity(), fanhui.getMsg(), Toast.LENGTH_SHORT).show();
							return;
						}
						// Removal goes through the adapter with the same tag index. No offset is
						// applied here, unlike the long-press path.
						adapter.removeItem(position);
						Toast.makeText(getActivity(), "表扬删除成功", Toast.LENGTH_SHORT).show();
						Log.i("abdefg", "-------表扬中删除请求成功："+response);
					}
				}, new ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						Log.i("abdefg", "-------表扬中删除处理请求失败："+error);
					}
				}){
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						HashMap<String, String> myuser=(HashMap<String, String>) MySharePreference.readSharedPreferences(getActivity(), "info");
						String usertoken=myuser.get("_token");
						Map<String,String> params=new HashMap<String, String>();
						params.put("_token", usertoken);
						// The id is looked up from list when the request body is built, so it is
						// whatever entry sits at that index at send time.
						params.put("id", list.get(position).getId());
						Log.i("abdefg", "-------表扬删除参数id："+list.get(position).getId()+"position:"+String.valueOf(position));
						return params;
					}
				};
				requestQueue.add(stringRequest);
			}
			break;

		default:
			break;
		}
		
	}
	
}
