/*
 * Shows a paged list of type-4 posts for one owner id, fetched from the server, with a bottom bar
 * for sending a new post. onCreateView reads the arguments, binds the adapter to the shared list,
 * and calls initeView to load page 1. Pull-down clears the list and reloads page 1, while pull-up
 * loads the next page. A successful send also clears the list and reloads page 1. The fields list
 * and pageNumber are shared by all of these paths.
 */
package com.zalrato.village.fragments;

import com.zalrato.village.http.UrlConfig;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalrato.village.android.R;
import com.zalrato.village.android.adapter.HuZhuAdapter;
import com.zalrato.village.android.dialog.MyWaitingProgressBar;
import com.zalrato.village.app.App;
import com.zalrato.village.bean.TousuInfo;
import com.zalrato.village.bean.Tousu_data;
import com.zalrato.village.bean.Tousu_fanhui;
import com.zalrato.village.http.MyVolleyStringRequest;
import com.zalrato.village.util.DataParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class HuZhuFragment extends Fragment implements View.OnClickListener {
	private View rootView;
	private PullToRefreshListView listView;
	private Button bt_send;
	private EditText ed_content;
	private HuZhuAdapter adapter;
	private RelativeLayout layout_bottom;
	private MyWaitingProgressBar myWaitingProgressBar;
	private String vid;
	private int cunweihui_kongzhi;
	/**
	 * Same instance the adapter reads: responses append to it, and a refresh or successful send
	 * clears it.
	 */
	private List<Tousu_data> list=new ArrayList<Tousu_data>();
	/**
	 * One-based page index: incremented on pull-up and reset to 1 on pull-down or after a send.
	 */
	private int pageNumber=1;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView=inflater.inflate(R.layout.fragment_villages_committee_page, container, false);
		listView=(PullToRefreshListView) rootView.findViewById(R.id.ptr_list);
		myWaitingProgressBar=new MyWaitingProgressBar(getActivity());
		// Shown before the first request; dismissed only inside the response handler.
		myWaitingProgressBar.show();
		Bundle arg=getArguments();
		vid=arg.getString("vid");
		// arg is used without a null check, so the fragment needs arguments; a missing
		// cunweihui_kongzhi reads as 0, which hides the input bar.
		cunweihui_kongzhi=arg.getInt("cunweihui_kongzhi");
		Log.i("abdefg", "------------------邻村vid:"+vid+":"+cunweihui_kongzhi);
		adapter=new HuZhuAdapter(getActivity());
		// Passing the field itself lets later list.addAll and list.clear calls reach the adapter.
		adapter.setList(list);
		listView.setAdapter(adapter);
		initeView(pageNumber);
		listener();
		return rootView;
	}
	/**
	 * 	<b>实例化控件</b>
	 */
	 private  void initeView(final int pageNumber){
		 bt_send= (Button) rootView.findViewById(R.id.btn_send);
		 ed_content=(EditText) rootView.findViewById(R.id.et_sendmessage);
		 layout_bottom=(RelativeLayout) rootView.findViewById(R.id.rl_bottom);
		 // Reset to BOTH on every request; the response narrows it to PULL_FROM_START once the
		 // last page has arrived.
		 listView.setMode(PullToRefreshBase.Mode.BOTH);
		 bt_send.setOnClickListener(this);
		 // The input bar is hidden when this flag is 0, or when vid equals the current user's id.
		 if (cunweihui_kongzhi==0) {
			layout_bottom.setVisibility(View.GONE);
		}
		 
		 HashMap<String, String> map=new HashMap<String, String>();
	     map.put("pageSize", "10");
	     map.put("pageNumber", String.valueOf(pageNumber));
	     // A null or empty vid falls back to the current user's id as the owner.
	     if (vid!=null&&vid.length()>0) {
			map.put("ownerId", vid);
			if (vid.equals(App.getInstance().getUser_2().id)) {
				layout_bottom.setVisibility(View.GONE);
			}
			Log.i("abdefg", "-----------------邻村vid:"+vid);
		}else {
			map.put("ownerId", App.getInstance().getUser_2().id);
			Log.i("abdefg", "-----------------邻村vid2");
		}
	     
	     map.put("type", "4");
	     map.put("_token", MyVolleyStringRequest.getToken(getActivity()));
	     MyVolleyStringRequest.getRequestString2(getActivity(), UrlConfig.BaseUrl + "info", new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					 TousuInfo tousuInfo=DataParser.getTousuInfo(response);
					 List<Tousu_data> lists=tousuInfo==null?null:tousuInfo.getTousu_datas();
					 Log.i("abdefg", "-----------------response:"+response);
					 if (lists!=null&&lists.size()>0) {
						// Appends at the end, so page 2 adds its up to 10 rows after page 1's
						// rows.
						list.addAll(list.size(), lists);
						adapter.setList(list);
						adapter.notifyDataSetChanged();
						if(pageNumber!=1){
							// Keeps the view near the page boundary: with 20 rows, the selection
							// moves to row 15.
							listView.getRefreshableView().setSelection(list.size()-5);
						}
					}else {
						Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
					}
					 
					 listView.onRefreshComplete();
					 // Uses the captured parameter, not the field: if totalPages is "3" and page 3
					 // has just loaded, pull-up is disabled.
					 if (tousuInfo!=null&&pageNumber>=Integer.parseInt(tousuInfo.getTotalPages())) {
						 listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					 myWaitingProgressBar.dismiss();
				}
	        }, map);
	 }
	 /**
	  * <b>监听事件</b>
	  */
	 private void listener(){
		 listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					return true;
				}
			});
		 listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase refreshView) {
					pageNumber=1;
					// Cleared first so that page 1 is not appended after the old rows.
					list.clear();
					adapter.notifyDataSetChanged();
					initeView(1);
					listView.setMode(PullToRefreshBase.Mode.BOTH);
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase refreshView) {
					// Advances the field, then requests that page, whose rows are appended by the
					// response handler.
					pageNumber=pageNumber+1;
					initeView(pageNumber);
				}
			});
	 }
	 private void send_sava(String content){
		 HashMap<String, String> map=new HashMap<String, String>();
		 // Unlike the query, ownerId is sent as vid with no fallback to the current user's id.
		 map.put("targetId", App.getInstance().getUser_2().id);
		 map.put("ownerId", vid);
		 map.put("type", "4");
		 map.put("content", content);
		 map.put("_token", MyVolleyStringRequest.getToken(getActivity()));
		 myWaitingProgressBar.show();
		 MyVolleyStringRequest.getRequestString2(getActivity(), UrlConfig.BaseUrl + "info/save", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i("abdefg", "-----------------response:" +vid+response);
				Tousu_fanhui tousu_fanhui=DataParser.getTousu_fanhui(response);
				// A result of "0" is the success path: the list is rebuilt from page 1 so the new
				// post appears.
				if (tousu_fanhui.getResult().equals("0")) {
					pageNumber=1;
					list.clear();
					initeView(1);
					
				}else{
					Toast.makeText(getActivity(), "发送失败:"+tousu_fanhui.getMsg(), Toast.LENGTH_SHORT).show();
				}
				myWaitingProgressBar.dismiss();
			}
		}, map);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			// Empty input shows a toast and sends nothing.
			if (ed_content.getText().toString()==null||ed_content.getText().toString().length()<=0) {
				Toast.makeText(getActivity(), "内容不能为空！", Toast.LENGTH_SHORT).show();
			}else {
				send_sava(ed_content.getText().toString());
				
				// Cleared as soon as the request is queued, before its response arrives, so the
				// text is gone even if the send fails.
				ed_content.setText("");
			}
			break;
		default:
			break;
		}
		
	}
}
