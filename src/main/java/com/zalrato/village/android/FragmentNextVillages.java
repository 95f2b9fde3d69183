/*
 * Shows the current user's neighbouring villages in a pull-to-refresh list and opens a village's
 * screen on tap. onCreateView builds an empty adapter and then swaps in the list cached on App
 * when one exists, while onResume requests page 1 only when that cache is null. reqList posts the
 * user id, a page size and a page number, then clears or appends to the adapter list according to
 * mClear, which onRefresh sets from the pull direction along with currentPageNum. Each successful
 * page is written back to the App cache, and the list mode is switched so pull-up is offered only
 * while pages remain.
 */
package com.zalrato.village.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalrato.village.android.adapter.VillagerNextAdapter;
import com.zalrato.village.app.App;
import com.zalrato.village.app.BaseFragment;
import com.zalrato.village.http.PostManager;
import com.zalrato.village.http.RequestUtil;
import com.zalrato.village.http.response.ResponseEntity;
import com.zalrato.village.model.VillageHead;
import com.zalrato.village.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 我的邻村
 */
public class FragmentNextVillages extends BaseFragment implements View.OnClickListener{

	@ViewInject(R.id.ptr_list)
	public PullToRefreshListView lv;
	private View rootView;
	private TextView t_name;  //  我的邻村()
	private VillagerNextAdapter adp;
	/**
	 * True makes the next successful response replace the adapter list; false makes it append.
	 */
	private boolean mClear=true; // 是否清空
	private int currentPageNum = 1;  
	private void initAndRegListener() {
		
		t_name = (TextView) rootView.findViewById(R.id.t_name);
		rootView.findViewById(R.id.t_back).setOnClickListener(this);
		List<VillageHead> list=new ArrayList<VillageHead>();
		// Starts the title count at zero; onCreateView and reqList rewrite it with the real size.
		t_name.setText("我的邻村" + "("+list.size() +")");
		adp = new VillagerNextAdapter(getActivity(), list, null);
		lv.setAdapter(adp);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
		 	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 1 and clears; pull-up asks for the next page and
				// appends. In any other mode both fields keep their values and the same page is
				// requested again.
				if(lv.getCurrentMode()==PullToRefreshBase.Mode.PULL_FROM_START){		//判断下拉刷新
					mClear=true;
					currentPageNum = 1;
					
				}else if(lv.getCurrentMode()==PullToRefreshBase.Mode.PULL_FROM_END){  //上拉加载
					mClear=false; 
					currentPageNum++;

					
				}
				
			
				reqList((currentPageNum));
				// Shows the page number just requested.
				Toast.makeText(getActivity(), "" + currentPageNum, Toast.LENGTH_SHORT).show();
				
				
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			                 //item的点击监听

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
			    	Intent inte =new Intent(getActivity(),MainNextActivity.class);

					// The clicked position is one past the adapter index, so row 1 reads list
					// entry 0. The owner id and the villager's mobile go to the next screen, and
					// the owner id is also stored on App.
					inte.putExtra("vid", adp.list.get(position-1).owner.id);
					inte.putExtra("phone",adp.list.get(position-1).villager.mobile);
					App myapp =(App)getActivity().getApplication();
					myapp.setPingpanren_id(adp.list.get(position-1).owner.id);
					myapp.setChuandi3(5);
			    	getActivity().startActivity(inte);
				}
			}); 
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_my_next_villages,
				container, false);
		ViewUtils.inject(this, rootView);
		initAndRegListener();
		
		// 第一进入数据为空的时候，请求数据，否则直接显示数据
		if(App.getInstance().getVillagerlist_next_one()!=null){
			// The new adapter wraps the cached list itself, so the title count is taken from that
			// same list.
			adp = new VillagerNextAdapter(getActivity(), App.getInstance().getVillagerlist_next_one(), null);
			lv.setAdapter(adp);
			t_name.setText("我的邻村" + "(" + App.getInstance().getVillagerlist_next_one().size() + ")");
			
			
		}
		return rootView;
	}

	// 缓存为空时（第一次进入，或退出邻村后回到本页）重新请求第一页
	@Override
	public void onResume() {
		super.onResume();
		if (App.getInstance().getVillagerlist_next_one() == null) {
			mClear = true;
			currentPageNum = 1;
			reqList(1);
		}
	}

    //根据页码获取列表
	public void reqList(int pageNumber) {
		showWaitingDlg(1);
		// When there is no user or user id, no request is sent.
		if (App.getInstance().getUser_2() != null&&App.getInstance().getUser_2().id!=null) {
			// The page size is fixed at 100.
			PostManager.villager_neighbor(App.getInstance().getUser_2().id,100,pageNumber, new RequestUtil.RequstReturnListener<ResponseEntity<List<VillageHead>>>() {

				@Override
				public void onResponseSuccess(
						ResponseEntity<List<VillageHead>> response) {
					dismissWaitingDlg();
					
					if (mClear) {  // 下拉刷新
	 
						adp.list.clear();				 
					}	 
					List<VillageHead> list_data =response.Result;
					adp.list.addAll(list_data);
					
					adp.notifyDataSetChanged(); // 刷新ListView
					t_name.setText("我的邻村" + "(" + adp.list.size() + ")");
					// Only the page just received is cached, not the accumulated adapter list;
					// onCreateView shows this cache the next time the view is built.
					App.getInstance().setVillagerlist_next_one(list_data);
					
					if(list_data.size()==0){
						
						UIUtil.toast("没有更多记录");
						
					}
					
					lv.onRefreshComplete();
					// Pull-up stays available only while pages remain: page 2 of 3 gives BOTH,
					// page 3 of 3 gives pull-down only.
					if (response.pageNumber < response.totalPages) {//判断加载是否已经完毕
						lv.setMode(PullToRefreshBase.Mode.BOTH);
					} else
						lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

					dismissWaitingDlg();

					
					
	
			
				};

				
				

				@Override
				public void onResponseFailed(
						ResponseEntity<List<VillageHead>> response) {
					// A failure ends the refresh animation and allows only pull-down until a later
					// successful response enables pull-up again.
					lv.onRefreshComplete();
					lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					UIUtil.toast(response.Returndesc);
					dismissWaitingDlg();

				}

				@Override
				public void onErrorResponse(VolleyError error) {
					lv.onRefreshComplete();
					lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					UIUtil.toast("网络忙，请稍后重试");
					dismissWaitingDlg();

				}
			});

		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.t_back:
			getActivity().finish();
			// Closes the host activity with no enter animation and a slide-right exit.
			getActivity().overridePendingTransition(0,R.anim.base_slide_right_out);
			break;
		}
	}

	
	
	
}
