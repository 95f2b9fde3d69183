/*
 * Fetches entries for one owner id from the info endpoint page by page into a pull-to-refresh list
 * and deletes entries through info/del. onCreateView picks the owner id from the arguments or the
 * current user, builds the adapter with this fragment as its click listener, and loads page 1.
 * Pull-down restarts from page 1 and pull-up asks for the next page, both through initData, which
 * appends to the shared list field. Deletion runs either from a long-press confirm dialog, which
 * removes from list by index, or from a row control tagged with its index, which the adapter
 * removes.
 */
package com.zalrato.village.android;

import com.zalrato.village.http.UrlConfig;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalrato.village.android.adapter.TouSuAdapter;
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

/**
 * Lists entries of type 1 for one owner id, 10 per page, and deletes them by id. Long-press delete
 * is not offered to a visitor (cunweihui_kongzhi 1).
 */
public class FragmentVillageCommitteePage1 extends BaseFragment implements
		View.OnClickListener{

	@ViewInject(R.id.ptr_list)private PullToRefreshListView listView;
	@ViewInject(R.id.rl_bottom)private RelativeLayout layout_bottom;
	private List<Tousu_data> list = new ArrayList<Tousu_data>();
	private TouSuAdapter adapter;
	private AlertDialog alert1;
	private MyWaitingProgressBar myWaitingProgressBar;
	/**
	 * pageNumber holds the last page requested; cunweihui_kongzhi stays 0 unless the arguments set
	 * it.
	 */
	private int cunweihui_kongzhi,pageNumber=1;
	private String cunzhang_id;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_villages_committee_page,
				container, false);
		ViewUtils.inject(this, rootView);
		
		myWaitingProgressBar = new MyWaitingProgressBar(getActivity());
		// Shown before the first request; initData's success and error listeners dismiss it.
		myWaitingProgressBar.show();
		layout_bottom.setVisibility(View.GONE);
		
//  获取传入的参数
		
		Bundle bundle =getArguments();
		
		// The arguments are used when the flag is not 1 or a non-empty vid is given; getInt yields
		// 0 for a missing key, so arguments without the flag take this branch. Flag 1 with no vid
		// falls to the current user's id and leaves cunweihui_kongzhi at 0, so long-press delete
		// is still registered.
		if(bundle!=null&&(bundle.getInt("cunweihui_kongzhi")!=1||(bundle.getString("vid")!=null&&bundle.getString("vid").length()>0))){
			
			cunweihui_kongzhi=bundle.getInt("cunweihui_kongzhi");
			cunzhang_id=bundle.getString("vid");;
			Log.i("abdefg", "-------获取邻村activity向fragment传值1:" + cunweihui_kongzhi);
		}else{
			cunzhang_id=App.getInstance().getUser_2().id;
			Log.i("abdefg", "-------获取邻村activity向fragment传值为空1" );
		}
		Log.i("abdefg", "===========App.getInstance().getUser().id;："+App.getInstance().getUser_2().id);
		
		// The adapter receives this fragment in its constructor and again via setOnClickListener;
		// onClick handles its delete control.
		adapter=new TouSuAdapter(getActivity(),list,this,cunweihui_kongzhi);
		listView.setAdapter(adapter);
		adapter.setOnClickListener(this);
		initData(pageNumber);
		listViewListenter();
		// A visitor (cunweihui_kongzhi 1) gets no long-press deletion.
		if(cunweihui_kongzhi!=1){

		
		listViewLongListentner();
		}
		return rootView;
	}


	private void listViewLongListentner() {
		listView.getRefreshableView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// The list position is one past the index in list, so the second row
						// targets list entry 1. Returning true consumes the long press.
						showDiologDelete(position - 1,list.get(position-1).getId());
						return true;
					}
				});

	}

	private void listViewListenter() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down clears list before the request so the response replaces it, and
				// restores BOTH because initData drops pull-up on the last page.
				pageNumber = 1;
				list.clear();
				initData(pageNumber);
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up advances the page; its response is appended to list.
				pageNumber++;
				initData(pageNumber);
			}
		});
	}

	/*
	 * 
	 * 加载信息数据
	 */
	private void initData(final int pageNumber) {
		// Each call builds its own request queue.
		RequestQueue queue = Volley.newRequestQueue(this.getActivity());
		StringRequest request = new StringRequest(
				Request.Method.POST,
				UrlConfig.BaseUrl + "info",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("abdefg", "--------------投诉请求结果response:"
								+ response.length());
						TousuInfo tousuInfo = DataParser
								.getTousuInfo(response);
						// A response that does not parse, or carries no list, leaves list
						// unchanged but still ends the refresh and dismisses the bar.
						List<Tousu_data> lists = tousuInfo == null ? null : tousuInfo.getTousu_datas();
						listView.onRefreshComplete();
						if (lists != null) {
							list.addAll(lists);
							adapter.setList(list);
							adapter.notifyDataSetChanged();
							// Pull-up is turned off once the requested page reaches the total, for
							// example page 3 of 3; totalPages arrives as a string and is parsed
							// here.
							if (pageNumber >= Integer.parseInt(tousuInfo
									.getTotalPages())) {
								listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
							Log.i("abdefg", "-------response:list.size():"
									+ list.size() + "id:"
									+ list.get(0).getId());
						}
						myWaitingProgressBar.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						listView.onRefreshComplete();
						myWaitingProgressBar.dismiss();
						Log.i("abdefg", "-------VolleyError error:" + error);
					}
				}) {
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Volley calls getParams when it builds the POST body. pageNumber here is the
				// final parameter, not the field, so each request carries the page it was made
				// for. The token is read from the shared preferences named info.
				HashMap<String, String> map = new HashMap<String, String>();
				String token = ((HashMap<String, String>) MySharePreference
						.readSharedPreferences(getActivity(), "info"))
						.get("_token");
				// Page size is fixed at 10 and type at 1.
				map.put("pageSize", "10");
				map.put("pageNumber", "" + pageNumber);
				
				Log.i("abdefg","============村委会中村长的id："+cunzhang_id);
				
				map.put("ownerId", cunzhang_id);
				map.put("type","1");
				map.put("_token"	, token);
				return map;
			}
		};
		queue.add(request);

	}


	/**
	 * 删除弹出框
	 */
	private void showDiologDelete(final int position,final String id) {
		// The bar stays up while the dialog is open; cancel dismisses it, and after confirm the
		// delete response dismisses it.
		myWaitingProgressBar.show();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_creat_sure, null);
		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.bg_dialog_creat_sure);
		TextView tv_text = (TextView) view.findViewById(R.id.text_dialog_creat_sure);
		TextView tv_cancle = (TextView) view.findViewById(R.id.cancel_dialog_creat_sure);
		TextView tv_sure = (TextView) view.findViewById(R.id.sure_dialog_creat_sure);
		// 设置背景透明度
		linearLayout.getBackground().setAlpha(180);
		// 设置哪个文字
		tv_text.setText("确定要删除吗？");
		// 设置取消按钮
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					alert1.dismiss();
					myWaitingProgressBar.dismiss();
					
			}
		});

		// 设置Sure按钮
		tv_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击确定，删除该条信息
				HashMap<String, String> map = new HashMap<String, String>();
				// The helper posts the token and the entry id to info/del.
				map.put("_token", MyVolleyStringRequest.getToken(getActivity()));
				map.put("id", id + "");
				
				MyVolleyStringRequest.getRequestString2(getActivity(), UrlConfig.BaseUrl + "info/del", new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Tousu_fanhui fanhui = DataParser.getTousu_fanhui(response);
						// Any result other than "0" shows the server's message and keeps the row.
						if (!"0".equals(fanhui.getResult())) {
							Toast.makeText(getActivity(), fanhui.getMsg(), Toast.LENGTH_SHORT).show();
							myWaitingProgressBar.dismiss();
							return;
						}
						Toast.makeText(getActivity(), "删除成功！", Toast.LENGTH_SHORT).show();
						// Removes by the index captured when the dialog opened, then reattaches
						// the adapter so the list redraws.
						list.remove(position);
						adapter.setList(list);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						myWaitingProgressBar.dismiss();
						
					}
				}, map);

				// The dialog closes as soon as the request is sent, before the response arrives;
				// the bar keeps showing until then.
				alert1.dismiss();
			}

		});

		// 显示弹出一个警告对话框
		alert1 = new AlertDialog.Builder(getActivity()).create();
		// The button handlers read alert1, which is set here before show, so it is assigned by the
		// time either button can be clicked. The dismiss listener does nothing.
		alert1.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		// Zero spacing lets the custom layout fill the dialog.
		alert1.setView(view, 0, 0, 0, 0);
		alert1.show();

	}

	


	/**
	 * 监听点击
	 */
	@SuppressLint("ShowToast") 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shanchu_tousu:
			// The adapter's delete control carries the row index in its tag; a tag that is not an
			// Integer makes the click do nothing.
			final Object itemPosition = v.getTag();
			if (itemPosition instanceof Integer) {

				RequestQueue queue = Volley.newRequestQueue(this.getActivity());
				StringRequest request = new StringRequest(
						Request.Method.POST,
						UrlConfig.BaseUrl + "info/del",
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								// Only a "0" result removes the row, through the adapter; other
								// results toast the server's message.
								Tousu_fanhui fanhui = DataParser.getTousu_fanhui(response);
								if (!"0".equals(fanhui.getResult())) {
									Toast.makeText(getActivity(), fanhui.getMsg(), Toast.LENGTH_SHORT).show();
									return;
								}
								adapter.removeItem((Integer) itemPosition);
								Toast.makeText(getActivity(), "删除成功了",
										Toast.LENGTH_SHORT).show();
								Log.i("abdefg", "-------删除请求成功：" + response);

							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// Network errors are only logged, and the row stays.
								Log.i("abdefg", "-------删除处理请求失败：" + error);
							}
						}) {
					protected Map<String, String> getParams()
							throws AuthFailureError {
						String token = ((HashMap<String, String>) MySharePreference
								.readSharedPreferences(getActivity(), "info"))
								.get("_token");
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("_token", token);
						// The id is read from list at the tagged index when Volley builds the
						// body, which happens after the click.
						map.put("id", list.get((Integer) itemPosition)
								.getId());

						Log.i("abdefg", "-------删除参数id："
								+ list.get((Integer) itemPosition).getId()
								+ "position:" + String.valueOf(itemPosition)
								);
						return map;
					}
				};
				queue.add(request);

			}
			break;
		default:
			break;
		}
	}
	

	
}
