/*
 * Shows the group messages the user has sent, fetched ten at a time from the "pushletter/mysend"
 * endpoint and regrouped so that entries sharing a creation time form one list row. Each response
 * appends its groups to list_list, which the adapter displays. Pulling down clears list_list and
 * reloads page 1, and pulling up requests the next page. Any message on the handler passed to the
 * adapter triggers the same full reload. Tapping a row opens QunsixinReadered with the message and
 * receiver names, and a long press offers to delete the row's ids through "pushletter/del".
 */
package com.zalrato.village.fragments;

import com.zalrato.village.http.UrlConfig;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalrato.village.android.QunsixinReadered;
import com.zalrato.village.android.R;
import com.zalrato.village.android.adapter.QunsixinListAdapter2;
import com.zalrato.village.android.dialog.MyWaitingProgressBar;
import com.zalrato.village.bean.Qunsixin;
import com.zalrato.village.bean.QunsixinData;
import com.zalrato.village.http.MyVolleyStringRequest;
import com.zalrato.village.util.DataParser;
import com.zalrato.village.util.ExternalStorageUtils;
import com.zalrato.village.util.MySharePreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak")
public class QunsixinFragment2 extends Fragment {
	
	private PullToRefreshListView listView;
	private QunsixinListAdapter2 adapter;
	/**
	 * Raw entries of the most recent response only; earlier pages exist only inside list_list.
	 */
	private List<QunsixinData> list;
	private List<QunsixinData> lists=null;
	/**
	 * One inner list per row: the entries of a page that share a creation time. This same list
	 * object is handed to the adapter, so clearing or removing here changes what the list view
	 * shows.
	 */
	private List<List<QunsixinData>> list_list=new ArrayList<List<QunsixinData>>();
	private MyWaitingProgressBar myWaitingProgressBar;
	private AlertDialog alert1;
	
	/**
	 * Last page requested; pull-up increments it before asking for the next page.
	 */
	private int pageNumber = 1;
	Handler handler;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_qunsixin, null);
		listView = (PullToRefreshListView) view.findViewById(R.id.listview_qunsixin_fragment1);
		listView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去掉点击时的背景色
		myWaitingProgressBar=new MyWaitingProgressBar(getActivity());
		// -------------------------------------------------
		initeData(1);
		listViewListentner();
		// ------------------------------------------------------------
		
		handler=new Handler(){

			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				list_list.clear();
				pageNumber = 1;
				myWaitingProgressBar.show();
				initeData(1);
			}
			
		};
		// ------------------------------------------------------------
		adapter = new QunsixinListAdapter2(getActivity(),handler);
		adapter.setList(list_list);
		listView.setAdapter(adapter);
		

		return view;
	}
	/**
	 * Sends the stored token, page size and page number, then merges the response's entries into
	 * list_list as new groups and refreshes the list view.
	 */
	private void initeData(int page) {
		String token=(String) MySharePreference.readSharedPreferences(getActivity(), "info").get("_token");
		HashMap<String, String> map2=new HashMap<String, String>();
		map2.put("_token", token);
		map2.put("pageSize", "10");
		map2.put("pageNumber", "" + page);

		myWaitingProgressBar.show();
		MyVolleyStringRequest.getRequestString2(getActivity(),UrlConfig.BaseUrl + "pushletter/mysend", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				/* ---------将返回数据写入私有存储 ---------------------------- */
				ExternalStorageUtils.writeExternalStoragePrivate(
						"lifei", getActivity(), "lifeiss", response.getBytes());
				
				/* ---------解析群私信数据 ---------------------------- */
				Qunsixin qunsixin = DataParser.getQunsixin(response);
				list=qunsixin.getList();
				// Groups are built per response, so entries with equal creation times on different
				// pages end up in separate rows.
				boolean b = false;
				for (int i = 0; i < list.size(); i++) {
					for (int j = 0; j < i; j++) {
						// An entry starts a new group only if no earlier entry on this page has
						// the same creation time. For example, with times A, B, A, index 0 builds
						// [A0, A2], index 1 builds [B1], and index 2 is skipped.
						if(list.get(j).getCreate().equals(list.get(i).getCreate())){
							b = true;
							Log.i("abdefg","-------------相等");
						}
						Log.i("abdefg", "------------------------------" +j);
					}
					if(!b){//判断是否重复（创建时间相同的归为一组）
						lists = new ArrayList<QunsixinData>();
						Log.i("abdefg", "-----------------有新内容" +i+":"+list.get(i).getCreate());
						// Collects every entry on the page with this creation time, including
						// later ones, so the group is complete when it is appended.
						for (int j2 = 0; j2 < list.size(); j2++) {
							if(list.get(j2).getCreate().equals(list.get(i).getCreate())){
								lists.add(list.get(j2));
							}
						}
						Log.i("abdefg", "-----------------lists.size():"+lists.size());
						list_list.add(lists);
					}
					b=false;
					Log.i("abdefg", "=================================="+i+":"+list.get(i).getCreate());
					
				}
				Log.i("abdefg", "==================================list_list.size():"+list_list.size()+":"+(lists == null ? 0 : lists.size()));
				
				// -------------------------------------------------
				adapter.setList(list_list);
				// The first visible position is captured before the adapter is set again and
				// restored afterwards, so the list does not jump back to the top after loading.
				int first = listView.getRefreshableView().getFirstVisiblePosition();
				listView.setAdapter(adapter);
				listView.getRefreshableView().setSelection(first);
				// 通知listview数据改变
				adapter.notifyDataSetChanged();
				// Ends the pull-to-refresh animation for both pull directions.
				listView.onRefreshComplete();
				// ---------------------------
				myWaitingProgressBar.dismiss();
				Log.v("abdefg", "-------群私信数据:" + response.length() + ":"
						+ qunsixin.getTotal() + ":" + list.size());
			}

		},map2);
	}

	private void listViewListentner(){
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long rowId) {
				Toast.makeText(getActivity(), "点击了：" + (list.size()),
						Toast.LENGTH_SHORT).show();
				Intent intents = new Intent(getActivity(),QunsixinReadered.class);
				// position counts the refresh header row, so position-1 indexes list_list; the
				// first entry of a group supplies the shared message text.
				intents.putExtra("content_qsx", list_list.get(position-1).get(0).getMessage());
				if(list_list.get(position-1).get(0).getReceiver()!=null){
					StringBuilder sb=new StringBuilder();
					for (int j = 0; j < list_list.get(position-1).size(); j++) {
						// A comma is appended for every entry, even when its receiver or name is
						// null. Receivers named X and Y give "X,Y,", and the trailing comma is
						// kept.
						if(list_list.get(position-1).get(j).getReceiver()!=null&&list_list.get(position-1).get(j).getReceiver().getName()!=null){
							sb.append(list_list.get(position-1).get(j).getReceiver().getName());
						}
						sb.append(",");
					}
					intents.putExtra("content_receiver", sb.toString());
				}
				else{
					// Used when the group's first entry has no receiver, even if later entries do.
					intents.putExtra("content_receiver","空");
				}
				
				Toast.makeText(getActivity(), "点击：" + list.size(), Toast.LENGTH_SHORT).show();
				getActivity().startActivity(intents);
			}
		});
		
		/* *******************************listView长按事件*******************************************/
		listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position,long rowId) {
				StringBuilder sb = new StringBuilder();
				if(list_list.get(position-1).get(0).getReceiver()!=null){
					for (int j = 0; j < list_list.get(position-1).size(); j++) {
						if(list_list.get(position-1).get(j).getReceiver()!=null&&list_list.get(position-1).get(j).getReceiver().getName()!=null){
							// Collects the group's entry ids separated by commas. Ids 5, 7 and 9
							// give "5,7,9,", and the final character is cut off below to give
							// "5,7,9". If the first receiver is null, sb stays empty and an empty
							// id is passed.
							sb.append(list_list.get(position-1).get(j).getId());
						}
						sb.append(",");
					}
				}showDiologDelete(position-1,sb.length() > 0 ? sb.toString().substring(0, sb.toString().length()-1) : "");
				Toast.makeText(getActivity(), "长按"+sb.toString(), Toast.LENGTH_SHORT).show();
				return true;
			}
		});
		// BOTH enables pull-down refresh and pull-up paging through the two callbacks below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				list_list.clear();
				pageNumber = 1;
				initeData(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				pageNumber = pageNumber + 1;//每次向上滑动加载下一页
				initeData(pageNumber);
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	/**删除群私信：弹出的dialog**/
	private void showDiologDelete(final int position, final String id) {
		AlertDialog.Builder builders = null;
		AlertDialog alerts = null;
		
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.dialog_creat_sure, null);
		LinearLayout linearLayout=(LinearLayout) view.findViewById(R.id.bg_dialog_creat_sure);
		TextView tv_text=(TextView) view.findViewById(R.id.text_dialog_creat_sure);
		TextView tv_cancle=(TextView) view.findViewById(R.id.cancel_dialog_creat_sure);
		TextView tv_sure=(TextView) view.findViewById(R.id.sure_dialog_creat_sure);
		
		// Makes the dialog background partly transparent (180 of 255).
		linearLayout.getBackground().setAlpha(180);
		tv_text.setText("确定要删除这条群私信吗?");
		
		tv_cancle.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// alert1 holds the dialog most recently shown, which is the one this view belongs
				// to.
				alert1.dismiss();
			}
		});
		tv_sure.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				/**删除群私信请求**/
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("_token", MyVolleyStringRequest.getToken(getActivity()));
				map.put("id", id + "");
				MyVolleyStringRequest.getRequestString2(getActivity(),UrlConfig.BaseUrl + "pushletter/del", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Toast.makeText(getActivity(), "删除成功！",Toast.LENGTH_SHORT).show();
						// The row is removed locally once a response arrives; its content is not
						// inspected.
						list_list.remove(position);
						adapter.setList(list_list);
						adapter.notifyDataSetChanged();
					}
				},map);
				// The dialog closes as soon as the request is sent, before the delete response
				// arrives.
				alert1.dismiss();
			}
		});
		
		builders = new AlertDialog.Builder(getActivity());  
		alerts = builders.create();
		alerts.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		
		// Stored in the field so the button listeners created above can dismiss this dialog.
		this.alert1=alerts;
		// Zero spacing lets the custom layout fill the dialog edge to edge.
		alerts.setView(view, 0, 0, 0, 0);
		alerts.show();
	}
	
}
