/*
 * Loads the user's private letters in one request and shows them in a pull-to-refresh list whose
 * pulling is turned off. Tapping a row opens MyLetterRelayActivity with that letter. reqList sends
 * the token, page size 5 and the page number to letter/myletterlist, parses the reply and adds the
 * rows to the adapter's list. A handler message with code 40001 carrying a Letter opens a reply
 * dialog, and its submit button calls sendLetter, which finishes the activity on success.
 */
package com.zalrato.village.android;

import com.zalrato.village.http.UrlConfig;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalrato.village.android.adapter.MySiXinAdapter;
import com.zalrato.village.app.BaseFragment;
import com.zalrato.village.bean.MySixinList;
import com.zalrato.village.bean.MySixinList_data;
import com.zalrato.village.http.MyVolleyStringRequest;
import com.zalrato.village.http.PostManager;
import com.zalrato.village.http.RequestUtil;
import com.zalrato.village.http.response.NullResult;
import com.zalrato.village.http.response.ResponseEntity;
import com.zalrato.village.model.Letter;
import com.zalrato.village.util.DataParser;
import com.zalrato.village.util.StringUtil;
import com.zalrato.village.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentMyLetter extends BaseFragment implements View.OnClickListener {

	private PullToRefreshListView lv;
	/**
	 * mySixinList_data holds only the most recently parsed page, while mySixinList_data_again
	 * collects every page and backs the adapter; the row-click handler reads from the former.
	 */
	private MySixinList mySixinList;
	private List<MySixinList_data> mySixinList_data = new ArrayList<MySixinList_data>();
	private List<MySixinList_data> mySixinList_data_again = new ArrayList<MySixinList_data>();
	private MySiXinAdapter adapter;
	private AlertDialog alert2;
	private EditText text2;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {			
			switch (msg.what) {
			case 40001: {
				Letter lt = (Letter)msg.obj;
				showLetterDlg(lt.mainId, lt.sender.id);
				break;
			}
			}
		}
	};
	private boolean mClear = true;
	private int currentPageNum = 1;
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_my_letter, container, false);
		initAndRegListener();
		return rootView;
	}

	private void initAndRegListener() {
		TextView title = (TextView) rootView.findViewById(R.id.t_name);
		title.setText("我的私信");
		lv = (PullToRefreshListView) rootView.findViewById(R.id.ptr_list3);
		adapter = new MySiXinAdapter(getActivity(), mySixinList_data_again);
		lv.setAdapter(adapter);
		rootView.findViewById(R.id.t_back).setOnClickListener(this);
		reqList(1);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent inte = new Intent(getActivity(), MyLetterRelayActivity.class);
				Bundle bundle = new Bundle();
				// The list position counts the pull-to-refresh header row at index 0, so one is
				// subtracted. For example, tapping the first letter gives position 1, which maps
				// to index 0.
				bundle.putSerializable("mainLetter", mySixinList_data.get(position - 1));
				inte.putExtras(bundle);
				getActivity().startActivity(inte);
			}
		});
		// With pulling disabled, the only load is the reqList(1) call made above.
		lv.setMode(PullToRefreshBase.Mode.DISABLED);
		lv.onRefreshComplete();
	}

	public void reqList(int pageNumber) {
		showWaitingDlg(1);
		HashMap<String, String> map = new HashMap<String, String>();
		// The token is taken from MyVolleyStringRequest for this activity, and the numbers are
		// sent as strings, for example "1" for the first page.
		map.put("_token", MyVolleyStringRequest.getToken(getActivity()));
		map.put("pageSize", "5");
		map.put("pageNumber", pageNumber + "");
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String res) {
				mySixinList = DataParser.getMySixinList(res);
				mySixinList_data = mySixinList.getData();
				// Parsed rows are added without clearing, so each call to reqList adds to what is
				// already shown; no failure listener is passed here.
				mySixinList_data_again.addAll(mySixinList_data);
				adapter.setList(mySixinList_data_again);
				adapter.notifyDataSetChanged();
				dismissWaitingDlg();
				Log.i("abdefg", "=====我的私信数据:" + res.length() + ":" + mySixinList_data.size());
			}
		};
		MyVolleyStringRequest.getRequestString2(getActivity(), UrlConfig.BaseUrl + "letter/myletterlist", listener,
				map);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.t_back:
			getActivity().finish();
			break;
		}
	}

	public void showLetterDlg(final String mainid, final String receiveid) {
		// The window is dimmed while the dialog is open, and both the cancel button and the
		// dismiss listener set it back to full opacity.
		setBgAlpha(0.5f);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_create_letter_layout, null);// 加载布局
		Button dialog_save_cancel = (Button) (view.findViewById(R.id.dialog_cancel));
		Button dialog_save_submit = (Button) (view.findViewById(R.id.dialog_submit));
		TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
		text2 = (EditText) (view.findViewById(R.id.dialog_newname));
		dialog_save_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alert2.dismiss();
				setBgAlpha(1.0f);
			}
		});
		dialog_save_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String txt = text2.getText().toString();
				if (StringUtil.isNotBlank(txt)) {
					// The request is sent before the dialog closes; closing it triggers the
					// dismiss listener, which restores the background, and then the waiting dialog
					// is shown.
					sendLetter(mainid, receiveid, txt);					
					alert2.dismiss();
					showWaitingDlg(1);
				} else {
					Toast.makeText(getActivity(), "请输入内容", Toast.LENGTH_SHORT).show();
				}
			}
		});
		alert2 = new AlertDialog.Builder(getActivity()).create();
		alert2.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				setBgAlpha(1.0f);
			}
		});
		alert2.setView(view, 0, 0, 0, 0);
		alert2.show();
		dialog_title.setText("发送私信");
	}
	
	/**
	 * Starts from PostManager's base parameters, then adds the receiver, the message text and the
	 * main letter id. On success it toasts and closes the hosting activity; failures toast and
	 * close only the waiting dialog.
	 */
	public void sendLetter(String mainId,String receiveid,String content){		
		Map<String, String> param = PostManager.getReqParam();	
		param.put("receiverId", receiveid);
		param.put("message", content);
		param.put("mainId",mainId);
		PostManager.letter_send(param, new RequestUtil.RequstReturnListener<ResponseEntity<NullResult>>() {
			@Override
			public void onResponseSuccess(ResponseEntity<NullResult> response) {
				UIUtil.toast("操作成功");
				dismissWaitingDlg();
				getActivity().finish();				
			}

			@Override
			public void onResponseFailed(ResponseEntity<NullResult> response) {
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
