/*
 * Shows a tea bar's essence messages in a pull-to-refresh list. The activity only hosts
 * PlaceholderFragment. That fragment reads the bar owner's id from the launching intent's "vid"
 * extra, posts it with the token to message/essence, and builds a new ChatMsgViewAdapter_coll from
 * each reply. The first load runs when the view is created, and each pull repeats the same
 * request.
 */
package com.zalrato.village.android;

import com.zalrato.village.http.UrlConfig;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalrato.village.android.adapter.ChatMsgViewAdapter_coll;
import com.zalrato.village.app.BaseFragment;
import com.zalrato.village.bean.ChatBarInfo;
import com.zalrato.village.http.MyVolleyStringRequest;
import com.zalrato.village.util.DataParser;

import java.util.HashMap;

/**
 * 茶吧的精华发言，长按取消精华
 */
public class ChatEssenceActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_essence);
		// A restored activity gets the fragment back from the fragment manager, so adding it again
		// would stack a second copy in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
	}

	public static class PlaceholderFragment extends BaseFragment implements View.OnClickListener {

		@ViewInject(R.id.ptr_list)
		private PullToRefreshListView lv;
		@ViewInject(R.id.t_name)
		private TextView t_name;
		@ViewInject(R.id.t_back)
		private View t_back;

		private String vid; // 茶吧所属村长的id

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_chat_essence, container, false);
			// Injection must run before the annotated views are used below; until then they are
			// null.
			ViewUtils.inject(this, rootView);
			// Read on each view creation from the hosting activity's intent; the same value is
			// sent as headerId and handed to the adapter.
			vid = getActivity().getIntent().getStringExtra("vid");
			t_name.setText("精华");
			t_back.setOnClickListener(this);
			lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					reqList();
				}
			});
			reqList();
			return rootView;
		}

		/**
		 * message/essence answers in the same shape as message/last, so it is read as ChatBarInfo.
		 */
		private void reqList() {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("_token", MyVolleyStringRequest.getToken(getActivity()));
			map.put("headerId", vid);
			MyVolleyStringRequest.getRequestString2(getActivity(), UrlConfig.BaseUrl + "message/essence",
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							// Called before parsing, so the refresh indicator clears as soon as
							// any reply arrives.
							lv.onRefreshComplete();
							ChatBarInfo chatBarInfo = DataParser.getResultObject(response);
							// Each reply replaces the adapter, so the list shows only the latest
							// result and never adds it to earlier rows.
							lv.setAdapter(new ChatMsgViewAdapter_coll(getActivity(), chatBarInfo.getData(), vid));
						}
					}, map);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.t_back:
				getActivity().finish();
				break;
			}
		}
	}
}
