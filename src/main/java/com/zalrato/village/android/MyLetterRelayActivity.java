/*
 * Shows the private-letter conversation with one sender and lets the user reply to it. The
 * activity only hosts PlaceholderFragment. The fragment reads the conversation's main letter from
 * the launching intent, builds the list adapter from it and loads page 1 of that sender's letters,
 * five per page. Pulling the list from the top requests the next page and appends it; sending a
 * reply posts it and reloads page 1, which replaces the list. Both paths fill the same
 * data_lastLetter_again list the adapter displays, so the adapter must exist before any response
 * arrives.
 */
package com.zalrato.village.android;

import com.zalrato.village.http.UrlConfig;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalrato.village.android.adapter.LetterRepAdapter;
import com.zalrato.village.android.adapter.MySiXinReplyAdapter;
import com.zalrato.village.app.App;
import com.zalrato.village.app.BaseFragment;
import com.zalrato.village.bean.MySixinList_Reply;
import com.zalrato.village.bean.MySixinList_data;
import com.zalrato.village.bean.MySixinList_data_lastLetter;
import com.zalrato.village.http.MyVolleyStringRequest;
import com.zalrato.village.http.PostManager;
import com.zalrato.village.http.RequestUtil;
import com.zalrato.village.http.response.NullResult;
import com.zalrato.village.http.response.ResponseEntity;
import com.zalrato.village.util.DataParser;
import com.zalrato.village.util.ExternalStorageUtils;
import com.zalrato.village.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.droidparts.util.Strings;

public class MyLetterRelayActivity extends FragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_letter_relay);
        // Add the fragment only on a fresh start; after recreation the fragment manager restores
        // the existing one, and adding again would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment())
                    .commit();
        }
    }

    public static class PlaceholderFragment extends BaseFragment implements View.OnClickListener{

        MySiXinReplyAdapter adapter;
        /**
         * Replaced in onCreateView by the intent's "mainLetter" extra; its sender id keys every
         * request and the adapter, so the extra must be present.
         */
        MySixinList_data mainLetter = new MySixinList_data();
        PullToRefreshListView lv;

        private LetterRepAdapter adp;
        /**
         * Backing list handed to the adapter; page responses either clear it first (reqList) or
         * append to it (pull refresh).
         */
        List<MySixinList_data_lastLetter> data_lastLetter_again = new ArrayList<>();

        /**
         * Ends the pull-to-refresh indicator for any message dispatched to it, whatever its
         * content.
         */
        Handler handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {//处理消息

                lv.onRefreshComplete();
            }
        };
        private boolean mClear = true;
        MySixinList_Reply mySixinList_Reply_again = new MySixinList_Reply();
        /**
         * Last page requested; starts at 1, is pre-incremented by each top pull and is reset to 1
         * after a successful send.
         */
        int currentPageNum = 1;


        public PlaceholderFragment() {
        }

        private View rootView;
        @ViewInject(R.id.rl_bottom)
		private RelativeLayout rl_bottom;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            rootView = inflater.inflate(
                    R.layout.fragment_my_letter_relay, container, false);
            // Fills the @ViewInject fields and binds btn_sendClick from the inflated layout, so it
            // must run before those fields are used.
            ViewUtils.inject(this,rootView);
            // Must be read before initAndRegListener and reqList, which both dereference
            // mainLetter.getSender().
            mainLetter = (MySixinList_data) getActivity().getIntent().getSerializableExtra("mainLetter");


            initAndRegListener();
            reqList(1);

            return rootView;
        }

        //消息已读
        private void reqAleadRead(String id) {

            // Marks the letter with this id as read; every callback is empty, so the outcome is
            // neither shown nor retried.
            PostManager.letter_readedletter(id, new RequestUtil.RequstReturnListener<ResponseEntity<NullResult>>() {

                @Override
                public void onResponseSuccess(
                        ResponseEntity<NullResult> result) {

                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onResponseFailed(
                        ResponseEntity<NullResult> result) {
                }

            });
        }


        private void initAndRegListener() {
            ((TextView) rootView.findViewById(R.id.t_name)).setText("我的私信");
            rootView.findViewById(R.id.t_back).setOnClickListener(this);
            lv = (PullToRefreshListView) rootView.findViewById(R.id.ptr_list);
            rootView.findViewById(R.id.t_back).setOnClickListener(this);
            // The adapter is given the shared list itself together with the conversation's sender
            // id.
            adapter = new MySiXinReplyAdapter(getActivity(), data_lastLetter_again, mainLetter.getSender().getId());

            lv.setAdapter(adapter);
            // Only the top pull is enabled, so refreshes normally arrive with PULL_FROM_START.
            lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

            lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    if (lv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                        // Pulling from the top loads the next page and appends it
                        currentPageNum++;
                        // Same parameters as reqList, but the page number comes from the
                        // incremented counter. Example: after the initial load of page 1, the
                        // first pull sends pageNumber 2 and items 6 to 10 are added after the five
                        // already shown.
                        HashMap<String, String> param = new HashMap<String, String>();

                        param.put("_token", MyVolleyStringRequest.getToken(getActivity()));
                        param.put("senderId", mainLetter.getSender().getId());
                        param.put("pageSize", "5");
                        param.put("pageNumber", currentPageNum + "");
                        String url_2 = UrlConfig.BaseUrl + "letter/myletterwithsender";
                        com.android.volley.Response.Listener<String> listener = new com.android.volley.Response.Listener<String>() {

                            @Override
                            public void onResponse(String arg0) {
                                dismissWaitingDlg();

                                boolean ms = ExternalStorageUtils.writeExternalStoragePrivate(
                                        "demo", getActivity(), "demo", arg0.getBytes());
                                mySixinList_Reply_again = DataParser.getMySixinListRply(arg0);
                                List<MySixinList_data_lastLetter> data_lastLetter = mySixinList_Reply_again.getData();
                                // Appended rather than replaced, so letters from earlier pages
                                // stay in the list.
                                data_lastLetter_again.addAll(data_lastLetter);
                                adapter.setList(data_lastLetter_again);
                                adapter.notifyDataSetChanged();
                                lv.onRefreshComplete();
                                // Completes the refresh a second time three seconds later, after
                                // the immediate call above.
                                lv.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        lv.onRefreshComplete();
                                    }
                                }, 3 * 1000);

                                Log.i("abdefg", "=====我的私信数据ss::" + ms + mainLetter.getSender().getId() + ":" + arg0 + "::");
                                return;
                            }
                        };
                        MyVolleyStringRequest.getRequestString2(getActivity(), url_2, listener, param);

                        Log.i("abdefg", "--mySixinList_Reply_again.getTotalPages()-----:" + mySixinList_Reply_again.getTotalPages());
                    } else if (lv.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                        // Resets both the list and the counter, then reloads the first page.
                        data_lastLetter_again.clear();
                        currentPageNum = 1;
                        reqList(currentPageNum);

                    }
                }

            });
        }

        /**
         * Loads one page and replaces the list with it; the waiting dialog shown here is dismissed
         * only when a response arrives.
         */
        public void reqList(int pageNumber) {
            showWaitingDlg(1);
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("_token", MyVolleyStringRequest.getToken(getActivity()));
            param.put("senderId", mainLetter.getSender().getId());
            param.put("pageSize", "5");
            param.put("pageNumber", pageNumber + "");
            String url_2 = UrlConfig.BaseUrl + "letter/myletterwithsender";
            com.android.volley.Response.Listener<String> listener = new com.android.volley.Response.Listener<String>() {

                @Override
                public void onResponse(String arg0) {
                    // Clearing inside the callback, not before the request, keeps the old letters
                    // visible until the new page arrives.
                    data_lastLetter_again.clear();
                    dismissWaitingDlg();

                    mySixinList_Reply_again = DataParser.getMySixinListRply(arg0);
                    List<MySixinList_data_lastLetter> data_lastLetter = mySixinList_Reply_again.getData();
                    data_lastLetter_again.addAll(data_lastLetter);
                    adapter.setList(data_lastLetter_again);
                    adapter.notifyDataSetChanged();
                    return;
                }
            };
            MyVolleyStringRequest.getRequestString2(getActivity(), url_2, listener, param);
            // Runs as soon as the request is queued, not when its response returns.
            lv.onRefreshComplete();
        }



        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.t_back:
                    // The title bar's back view closes the whole activity.
                    getActivity().finish();
                    break;

                default:
                    break;
            }
        }

        /**
         * Sends content as a reply in this conversation; on success the list reloads from page 1
         * so the new letter appears, and the input field is emptied.
         */
        public void save(final String content) {
            showWaitingDlg(1);
            Map<String, String> param = PostManager.getReqParam();
            // Reply target: if the logged-in user is the main letter's sender, send to that
            // letter's last receiver, otherwise to the sender. Example: user id 7 with sender id 7
            // goes to getLastLetter().getReceiverId(); with sender id 9 it goes to 9.
            param.put("receiverId", App.getInstance().getUser_2().id.equals(mainLetter.getSender().getId()) ? mainLetter.getLastLetter().getReceiverId() : mainLetter.getSender().getId());
            param.put("message", content);
            param.put("mainId", mainLetter.getSenderId());
            PostManager.letter_send(param, new RequestUtil.RequstReturnListener<ResponseEntity<NullResult>>() {
                @Override
                public void onResponseSuccess(ResponseEntity<NullResult> userEntity) {
                    // The dialog stays up here; reqList shows it again and its response dismisses
                    // it.
                    currentPageNum = 1;
                    reqList(1);
                    et_sendmessage.setText("");

                }

                @Override
                public void onResponseFailed(ResponseEntity<NullResult> userEntity) {
                    // Failure shows the server's description, a network error shows a fixed
                    // message; both close the dialog opened at the start of save.
                    UIUtil.toast(userEntity.Returndesc);
                    dismissWaitingDlg();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    UIUtil.toast("网络忙，请稍后重试");
                    dismissWaitingDlg();
                }
            });

        }

        @ViewInject(R.id.et_sendmessage)
        EditText et_sendmessage;
        @ViewInject(R.id.btn_send)
        private Button btn_send;

        @OnClick(R.id.btn_send)
        public void btn_sendClick(View v) {
            // Empty input never reaches save; a toast asks for content instead.
            if (Strings.isNotEmpty(et_sendmessage.getText().toString())) {
                save(et_sendmessage.getText().toString());
            } else UIUtil.toast("内容不能为空");

        }
    }
}
