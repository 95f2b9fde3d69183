/*
 * Shows a paged, pull-to-refresh list of received group letters from the pushletter/myreceived
 * endpoint, ten per page, using a token read from the "info" shared preferences. onCreate
 * registers a push receiver, and each custom push message is passed to a static Handler that
 * reloads page 1. Tapping an item marks it read on the server and then opens QunsixinReadered with
 * the letter and its sender's details, while a long press asks to delete it. The list, adapter,
 * list view and handler are static fields, so the receiver, the request callbacks and the
 * listeners all work on the same shared list.
 */
package com.zalrato.village.fragments;

import com.zalrato.village.http.UrlConfig;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalrato.village.android.QunsixinReadered;
import com.zalrato.village.android.R;
import com.zalrato.village.android.adapter.QunsixinListAdapter;
import com.zalrato.village.android.dialog.MyWaitingProgressBar;
import com.zalrato.village.bean.Qunsixin;
import com.zalrato.village.bean.QunsixinData;
import com.zalrato.village.broadcast.MyReceiverJpush;
import com.zalrato.village.http.MyVolleyStringRequest;
import com.zalrato.village.util.DataParser;
import com.zalrato.village.util.MySharePreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class QunsixinFragment1 extends Fragment {

    /**
     * Static, like the list view, data list and handler below, so every instance of this fragment
     * class shares one adapter and one data list.
     */
    private static QunsixinListAdapter adapter;
    private static PullToRefreshListView listView;// 固定数据列表
    private static List<QunsixinData> list;
    /**
     * Last page requested: reset to 1 by a pull-down or a push reload, and raised by one on each
     * pull-up before its request is sent.
     */
    private int pageNumber = 1;

    /**
     * Holds whichever dialog was created last, the delete dialog or the letter dialog; the button
     * listeners read this field only when clicked, after it has been assigned.
     */
    private AlertDialog alert1;

    /**
     * Set from the fragment arguments in onCreateView and cleared in onDestroy; the receiver
     * forwards messages only while it is non-null.
     */
    private static String handle = null;
    private static Handler handler;

    /**
     * Registered in onCreate and unregistered in onDestroy; it only forwards the push text to the
     * Handler, which does the reload on the main thread.
     */
    MyReceiverJpush myReceiverJpush = new MyReceiverJpush(){
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // 收到自定义消息时通知列表刷新
            if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())
                    && bundle.getString(JPushInterface.EXTRA_MESSAGE) != null) {

                Message msg = Message.obtain();
                Bundle bundle1 = new Bundle();
                bundle1.putString("message", bundle.getString(JPushInterface.EXTRA_MESSAGE));
                msg.setData(bundle1);

                // The receiver is registered in onCreate, before onCreateView assigns handler and
                // handle, so a push that arrives earlier is logged but not forwarded.
                if (handler != null && handle != null) {
                    handler.sendMessage(msg);
                }
                Log.i("abdefg", "接收到推送下来的自定义消息: " + handle + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intent = new IntentFilter();
        intent.addAction(JPushInterface.ACTION_UNREGISTER);
        intent.addAction(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        intent.addAction(JPushInterface.ACTION_RICHPUSH_CALLBACK);
        intent.addAction(JPushInterface.ACTION_CONNECTION_CHANGE);
        intent.addAction(JPushInterface.ACTION_REGISTRATION_ID);
        intent.addAction(JPushInterface.ACTION_MESSAGE_RECEIVED);
        intent.addAction(JPushInterface.EXTRA_MESSAGE);
        // The receiver gets only intents that carry this category as well as one of the actions
        // above.
        intent.addCategory("com.zalrato.village.android");
        getActivity().registerReceiver(myReceiverJpush, intent);
        Log.i("abdefg", "-------注册成功");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        container.getParent();
        adapter = new QunsixinListAdapter(getActivity());
        list = new ArrayList<QunsixinData>();
        View view = inflater.inflate(R.layout.fragment_qunsixin, null);
        // Needs non-null arguments; the key is spelled "hanle", and a missing key leaves handle
        // null, which turns off push-driven reloads.
        handle = this.getArguments().getString("hanle");
        listView = (PullToRefreshListView) view.findViewById(R.id.listview_qunsixin_fragment1);
        listView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));

        // The handler reloads page 1 into the field list, which the click handlers index, and
        // restarts paging.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Reloads only for messages that carry a "message" string, which is the only kind
                // the receiver builds.
                if (msg.getData().getString("message") != null) {
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE);
                    Map<String, Object> map = (Map<String, Object>) sharedPreferences.getAll();
                    String _token = (String) map.get("_token");

                    HashMap<String, String> myMap = new HashMap<String, String>();
                    myMap.put("_token", _token);
                    myMap.put("pageSize", "10");
                    myMap.put("pageNumber", "1");
                    // A push reload starts paging again, so the next pull-up asks for page 2.
                    pageNumber = 1;
                    // Brings pull-up back in case loading the last page had limited the list to
                    // PULL_FROM_START.
                    listView.setMode(PullToRefreshBase.Mode.BOTH);

                    MyVolleyStringRequest.getRequestString2(getActivity(), UrlConfig.BaseUrl + "pushletter/myreceived", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String str) {
                            Qunsixin qunsixin = DataParser.getQunsixin(str);
                            // Clears and refills the same list object rather than replacing it, so
                            // the click listeners, which index this field, see the new rows.
                            list.clear();
                            list.addAll(qunsixin.getList());
                            adapter.setList(list);
                            listView.setAdapter(adapter);
                        }
                    }, myMap);
                }
            }
        };

        // 读取内容，并设置已阅样式
        final MyWaitingProgressBar progressBar = new MyWaitingProgressBar(getActivity());
        // Stays up until the first page arrives; the same bar is shown again while an item is
        // being marked read.
        progressBar.show();
        HashMap<String, Object> map = (HashMap<String, Object>) MySharePreference.readSharedPreferences(getActivity(), "info");
        final String _token = (String) map.get("_token");
        HashMap<String, String> myMap = new HashMap<String, String>();
        myMap.put("_token", _token);
        myMap.put("pageSize", "10");
        myMap.put("pageNumber", "1");
        MyVolleyStringRequest.getRequestString2(getActivity(), UrlConfig.BaseUrl + "pushletter/myreceived", new Response.Listener<String>() {
            @Override
            public void onResponse(String str) {
                Qunsixin qunsixin = DataParser.getQunsixin(str);
                List<QunsixinData> lists = qunsixin.getList();
                // Appends to the list created just above, so on first load it holds exactly page
                // 1.
                list.addAll(lists);
                Bundle bundle = new Bundle();
                bundle.putString("response_qsx", str);
                Message msg = Message.obtain();
                msg.obj = list;
                msg.setData(bundle);
                adapter.setList(list);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                progressBar.dismiss();

                // Installed only once the first page has loaded, so taps before then are not
                // handled.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(final AdapterView<?> arg0, View arg1,
                                            final int position, long arg3) {
                        ImageView iv_new_qsx = (ImageView) arg1.findViewById(R.id.new_qunsixin);
                        iv_new_qsx.setVisibility(View.GONE);
                        TextView tv_readerd = (TextView) arg1.findViewById(R.id.readerd_qunsixin);
                        tv_readerd.setVisibility(View.VISIBLE);
                        tv_readerd.setText("已阅");
                        tv_readerd.setTextColor(Color.GRAY);
                        // The list position is one more than the data index: a tap on position 1
                        // reads list.get(0).
                        adapter.setMap(list.get(position - 1).getMessage(), true);
                        progressBar.show();

                        HashMap<String, Object> map = (HashMap<String, Object>) MySharePreference.readSharedPreferences(getActivity(), "info");
                        final String _token = (String) map.get("_token");
                        HashMap<String, String> myMap = new HashMap<String, String>();
                        myMap.put("_token", _token);
                        myMap.put("id", list.get(position - 1).getId());
                        Log.v("abdefg", "-------群私信id和内容:" + list.get(position - 1).getId() + list.get(position - 1).getMessage());
                        // The detail screen opens only after the server answers the read request;
                        // until then the row already shows the read label.
                        MyVolleyStringRequest.getRequestString2(getActivity(), UrlConfig.BaseUrl + "pushletter/readed", new Response.Listener<String>() {
                            @Override
                            public void onResponse(String str) {
                                progressBar.dismiss();
                                Intent intent = new Intent(getActivity(), QunsixinReadered.class);
                                // The only difference between the branches is the content extra: a
                                // null message is sent as an empty string, and the sender's
                                // village name, id and mobile are passed either way.
                                if (list.get(position-1).getMessage() != null) {
                                    intent.putExtra("content_qsx", list.get(position-1).getMessage());
                                    intent.putExtra("village_name_qsx", list.get(position-1).getSender().getVillageName());
                                    intent.putExtra("vid_qsx", list.get(position-1).getSender().getId());
                                    intent.putExtra("phone_qsx", list.get(position-1).getSender().getMobile());
                                } else {
                                    intent.putExtra("content_qsx", "");
                                    intent.putExtra("village_name_qsx", list.get(position-1).getSender().getVillageName());
                                    intent.putExtra("vid_qsx", list.get(position-1).getSender().getId());
                                    intent.putExtra("phone_qsx", list.get(position-1).getSender().getMobile());
                                }
                                startActivity(intent);
                                Log.v("abdefg", "-------群私信设置为已读:" + str);
                            }
                        }, myMap);
                    }
                });
            }
        }, myMap);

        listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int position, long arg3) {
                Toast.makeText(getActivity(), "长按", Toast.LENGTH_SHORT).show();
                // The id must be a decimal integer string or parseInt throws; the data index
                // (position - 1) is passed so the delete callback can remove the same row.
                showDiologDelete(position - 1, Integer.parseInt(list.get(position - 1).getId()));
                return true;
            }
        });

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase arg0) {
                // The list stays empty until the page-1 response comes back, because getReferesh
                // appends rather than replaces.
                list.clear();
                pageNumber = 1;
                listView.setMode(PullToRefreshBase.Mode.BOTH);
                getReferesh(pageNumber);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase arg0) {
                // Raised before the request is sent, so the second pull-up after a pull-down asks
                // for page 3.
                pageNumber++;
                getReferesh(pageNumber);
            }
        });
        return view;
    }

    /**
     * The parameter shadows the field of the same name; the final parameter is what the response
     * callback compares with the total page count.
     */
    private void getReferesh(final int pageNumber) {
        HashMap<String, Object> map = (HashMap<String, Object>) MySharePreference.readSharedPreferences(getActivity(), "info");
        String _token = (String) map.get("_token");
        HashMap<String, String> myMap = new HashMap<String, String>();
        myMap.put("_token", _token);
        myMap.put("pageSize", "10");
        myMap.put("pageNumber", pageNumber + "");
        MyVolleyStringRequest.getRequestString2(getActivity(), UrlConfig.BaseUrl + "pushletter/myreceived", new Response.Listener<String>() {
            @Override
            public void onResponse(String str) {
                Qunsixin qunsixin = DataParser.getQunsixin(str);
                List<QunsixinData> lists = qunsixin.getList();
                // Appends the new page to the rows already shown, which is how pull-up grows the
                // list.
                list.addAll(lists);
                Bundle bundle = new Bundle();
                bundle.putString("response_qsx", str);
                Message msg = Message.obtain();
                msg.obj = list;
                msg.setData(bundle);
                adapter.setList(list);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // Scrolls to fifteen rows before the end: with 20 rows after page 2, row 5 is
                // selected.
                listView.getRefreshableView().setSelection(list.size()-15);
                // Ends the pull animation before the last-page check, which may then change the
                // mode.
                listView.onRefreshComplete();
                // Once the last page is loaded, pull-up is switched off until the next pull-down.
                // getTotalPages() must be a decimal integer string.
                if (pageNumber >= Integer.parseInt(qunsixin.getTotalPages())) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    Toast.makeText(getActivity(), "已无更多数据", Toast.LENGTH_SHORT).show();
                }
            }
        }, myMap);
    }

    /**
     * position is the index into list and id is the server id sent to pushletter/del.
     */
    private void showDiologDelete(final int position, final int id) {

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dialog_creat_sure, null);

        LinearLayout dialog_bg = (LinearLayout) view.findViewById(R.id.bg_dialog_creat_sure);
        TextView text = (TextView) view.findViewById(R.id.text_dialog_creat_sure);
        TextView tv_cancle = (TextView) view.findViewById(R.id.cancel_dialog_creat_sure);
        TextView tv_sure = (TextView) view.findViewById(R.id.sure_dialog_creat_sure);

        // 180 out of 255 leaves the dialog background partly transparent.
        dialog_bg.getBackground().setAlpha(180); // 设置对话框背景透明度

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alert1.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HashMap<String, String> myMap = new HashMap<String, String>();
                // Gets the token from MyVolleyStringRequest.getToken, where the other requests
                // read it from the "info" preferences.
                myMap.put("_token", MyVolleyStringRequest.getToken(getActivity()));
                myMap.put("id", id + "");
                MyVolleyStringRequest.getRequestString2(getActivity(), UrlConfig.BaseUrl + "pushletter/del", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String str) {
                        Toast.makeText(getActivity(), "删除成功！", Toast.LENGTH_SHORT).show();
                        // Removes by the index taken when the dialog opened, so that index refers
                        // to whatever the list holds when the response arrives.
                        list.remove(position);
                        adapter.setList(list);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }, myMap);
                // Dismisses at once, without waiting for the delete response; the row disappears
                // only when the success callback runs.
                alert1.dismiss();
            }
        });

        // The dialog is created after its button listeners are set, and they reach it through the
        // alert1 field.
        alert1 = new AlertDialog.Builder(getActivity()).create();
        alert1.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
            }
        });
        // Zero spacing lets the custom layout fill the dialog.
        alert1.setView(view, 0, 0, 0, 0);
        alert1.show();
    }

    /**
     * Uses the same field as the delete dialog, so opening this dialog replaces the reference the
     * delete dialog's buttons would dismiss.
     */
    public void showLetterDlg() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View view = inflater.inflate(
                R.layout.dialog_create_letter_layout, null);
        Button dialog_save_cancel, dialog_save_submit;
        dialog_save_cancel = (Button) view.findViewById(R.id.dialog_cancel);
        dialog_save_submit = (Button) view.findViewById(R.id.dialog_submit);
        TextView text = (TextView) view.findViewById(R.id.dialog_title);
        EditText newname = (EditText) view.findViewById(R.id.dialog_newname);
        // Hides the text input, so the dialog shows only the title and the two buttons.
        newname.setVisibility(View.GONE);

        alert1 = new AlertDialog.Builder(getActivity()).create();
        dialog_save_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alert1.dismiss();
            }
        });
        dialog_save_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alert1.dismiss();

            }
        });

        alert1.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
            }
        });
        alert1.setView(view, 0, 0, 0, 0);
        alert1.show();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing handle stops the receiver from forwarding, even though the static handler keeps
        // its reference.
        handle = null;
        // Pairs with the registration in onCreate and needs the fragment to still have its
        // activity at this point.
        getActivity().unregisterReceiver(myReceiverJpush);
        Log.i("abdefg", "-------取消注册");
    }

    public interface QsxContent {
        void send(String content);
    }

}
