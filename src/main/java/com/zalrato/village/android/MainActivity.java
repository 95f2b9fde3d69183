/*
 * Shows the user's label grid, built by chaining a label/my request into a villager/my request and
 * creating a MyLableAdapter from both replies. The static fields handler, redDotHandler, adapter,
 * vid, iv_tea, iv_find and t_right_iv_img let the static ReceiverJush receiver reach the latest
 * instance. Push messages become flags in the "hongdian" preferences and messages to the two
 * handlers, which swap icons for red-dot versions or reload data, and onCreate reads the flags
 * back. onCreate also checks for an app update, loads the user info and registers the user id as a
 * push alias. Dialogs invite a friend or add a label through save, a long press deletes a label,
 * and onActivityResult routes child results by request or result code.
 */
package com.zalrato.village.android;

import com.zalrato.village.http.UrlConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnItemLongClick;
import com.zalrato.village.android.adapter.MyLableAdapter;
import com.zalrato.village.app.App;
import com.zalrato.village.app.BaseActivity;
import com.zalrato.village.bean.BroadCastFanhui;
import com.zalrato.village.bean.MyLable;
import com.zalrato.village.bean.MyLableData;
import com.zalrato.village.bean.MyVillager;
import com.zalrato.village.bean.MyVillager_Data;
import com.zalrato.village.bean.Tousu_fanhui;
import com.zalrato.village.bean.UserInfo;
import com.zalrato.village.http.MyVolleyStringRequest;
import com.zalrato.village.http.PostManager;
import com.zalrato.village.http.RequestManager;
import com.zalrato.village.http.RequestUtil;
import com.zalrato.village.http.response.NullResult;
import com.zalrato.village.http.response.ResponseEntity;
import com.zalrato.village.http.response.r.UpdateResult;
import com.zalrato.village.model.Label;
import com.zalrato.village.model.VillageHead;
import com.zalrato.village.model.Villager;
import com.zalrato.village.util.DataParser;
import com.zalrato.village.util.Jpush;
import com.zalrato.village.util.MySharePreference;
import com.zalrato.village.util.StringUtil;
import com.zalrato.village.util.TonePlayer;
import com.zalrato.village.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.droidparts.util.AppUtils;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static so that ReceiverJush and redDotHandler, which are static, can reach it. It refers to
     * whatever the latest MainActivity set.
     */
    @ViewInject(R.id.tvf1)
    private static LinearLayout      tvf1;
    /**
     * The grid of labels. Each reload in initGridview gives it a new adapter, and onRestart
     * reattaches the static one.
     */
    @ViewInject(R.id.main_gridview)
    private GridView                 girdview;
    /**
     * Static so ReceiverJush can notify it on type-3 messages. initGridview replaces it on every
     * successful reload. dellable, onActivityResult and listener_label_save change
     * myLableDatasList and then call notifyDataSetChanged on it.
     */
    private static MyLableAdapter adapter;
    /**
     * Labels parsed from label/my. The code treats the last two entries as something other than
     * user labels: joins stop at size-2, inserts go at size-2, and a click on the very last entry
     * opens SelectLableActivity.
     */
    private List<MyLableData>        myLableDatasList;
    /**
     * Villagers from the villager/my reply (first page, up to 100 rows). They are also published
     * to App so other screens can read them.
     */
    private List<MyVillager_Data>    myVillager_DataList;

    // popupWindow
    private View                    mSNListFootLayout;
    /**
     * EditText of the input dialog open at the moment. Each showDialog call reassigns it, and the
     * submit listener reads it.
     */
    private EditText                text;
    private LinearLayout            mAddLayout;

    // popupWindow
    private View                    mCoverView;
    /**
     * Only initPopupWindowView fills these three fields. mPopupWindow stays null until that runs,
     * which is why gonePopUpWindow checks for null.
     */
    private ListView                mSNListView;
    private PopupWindow             mPopupWindow;
    /**
     * Adapter over gridHolerList. updateGrid refreshes the counts in gridHolerList and then
     * notifies it.
     */
    private GridAdapter             gAdapter;

    @ViewInject(R.id.t_back)
    private ImageView               t_back;
    @ViewInject(R.id.t_name)
    private TextView                t_name;
    @ViewInject(R.id.tv_hi)
    private TextView                tv_hi;
    @ViewInject(R.id.tvf0)
    private TextView                tvf0;
    /**
     * Static so redDotHandler can switch it to the red tea icon when a type-4 push arrives.
     */
    @ViewInject(R.id.iv_tea_main)
    private static ImageView iv_tea;
    @ViewInject(R.id.linearlayout_next_villager_mainn)
    private LinearLayout            tvf3;
    @ViewInject(R.id.t_right_iv)
    private ImageView               t_right_iv;
    /**
     * Static so redDotHandler can switch it to the red find icon when a type-8 push arrives.
     */
    @ViewInject(R.id.iv_find_main)
    private static ImageView iv_find;
    /**
     * The update prompt. getupdate creates it, and its "no" button dismisses it.
     */
    private PopupWindow          popupWindow;

    /**
     * The latest villager from getUserInfo, also stored in App.
     */
    private static Villager          user;
    /**
     * The user id from the villager/get reply in onCreate. ReceiverJush compares it with the
     * object of type-4 pushes, so those pushes are ignored until it is set.
     */
    private static String            vid;
    /**
     * alert1 is the text-input dialog from showDialog, and alert2 is the delete confirmation from
     * dellable. Each new dialog replaces the reference.
     */
    private AlertDialog             alert1;
    AlertDialog                     alert2;

    /**
     * The instance handler created at the end of onCreate. ReceiverJush sends it reload requests
     * (what 0, 3 and 7) and checks it for null first.
     */
    private static Handler handler;
    /**
     * Entries for GridAdapter. Each holds an icon, a title and an optional villager count.
     */
    private List<GridHoler>         gridHolerList              = new ArrayList<GridHoler>();
    
    
   
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main);
        // Fills every @ViewInject field, static ones too, from the layout set on the line above.
        // It must run before initAndRegListener, which dereferences t_back, t_right_iv and tv_hi.
        ViewUtils.inject(this);
        t_right_iv_img = (ImageView) findViewById(R.id.t_right_iv);
        initAndRegListener();
        // Looked up after setContentView. initPopupWindowView shows it while its popup is open and
        // hides it when the popup is dismissed.
        mCoverView = findViewById(R.id.cover_view);
        // Both calls only start asynchronous requests, so their dialogs and title text appear once
        // the replies arrive.
        getupdate();
        getUserInfo();
        t_right_iv_img = (ImageView) findViewById(R.id.t_right_iv);
        
        // 红点
        try {
            // Reads the stored red-dot flags back. If the preferences hold no map, the get below
            // throws a NullPointerException, which the empty catch swallows, so no dot is shown.
            HashMap<String, Boolean> map_hd = (HashMap<String, Boolean>) MySharePreference.readSharedPreferences(this, "hongdian");
            // The tea flag "4" wins. With {"4":true,"1":true}, only the tea icon turns red and the
            // more icon stays plain, because the else branch does not run.
            if (map_hd.get("4") != null && map_hd.get("4")) {
                iv_tea.setBackgroundResource(R.drawable.tea_red);
                Log.i("abdefg：","----------茶吧有消息未读a");
            }else if((map_hd.get("1") != null&&map_hd.get("1")) || (map_hd.get("2") != null&&map_hd.get("2")) || (map_hd.get("6") != null&&map_hd.get("6"))) {
                t_right_iv_img = (ImageView) findViewById(R.id.t_right_iv);
                t_right_iv_img.setImageResource(R.drawable.bar_more2_redp);
                
                Log.i("abdefg：","----------有来信oncreat");
            }
        } catch (Exception e) {
        }
        
        // Asks villager/get with an empty id, using the stored token, to learn the current user's
        // id.
        String token = (String) ((HashMap<?, ?>) MySharePreference
                .readSharedPreferences(this, "info")).get("_token");
        HashMap<String, String> userMap = new HashMap<String, String>();
        userMap.put("_token", token);
        userMap.put("id", "");
        MyVolleyStringRequest.getRequestString2(this,
                UrlConfig.BaseUrl + "villager/get",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        List<UserInfo> list = DataParser.getSeltInfo(response);
                        // Takes the id from the first parsed entry. It becomes vid and the push
                        // alias.
                        String id = list.get(0).getInfo_Data().getId();
                        vid = id ;
                        Log.i("abdefg","------------------主请求成功"+response.length()+id);
                            // Registers the id as the push alias so pushes can target this user.
                            // In the callback, code 0 means success and shows a toast, and any
                            // other code is only logged.
                            Jpush.setAlias(getApplicationContext(), id, new TagAliasCallback() {
                                
                                @Override
                                public void gotResult(int code, String arg1, Set<String> arg2) {
                                    if (code == 0) {
                                        Log.i("JPush", "---------------- 别名设值成功！");
                                        Toast.makeText(MainActivity.this, "别名设值成功！", Toast.LENGTH_SHORT).show();
                                    }else {
                                        Log.i("JPush", "---------------- 别名设值失败");
                                    }
                                }
                            });
                    }
                }, userMap);
        // The first grid load runs before handler exists. Later reloads come through handler
        // messages 0 and 7, the delete listener and nothing else shown here.
        initGridview();
        // Created after the first initGridview call, so an "update", type-3 or type-7 push that
        // arrives before this point is skipped by the receiver's null checks. Messages 0 and 7
        // reload the label grid, and 3 reloads the user info.
        handler = new Handler() {

            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                if (msg.what == 0) {
                    initGridview();
                }else if(msg.what == 3 ){
                    getUserInfo();
                }else if (msg.what == 7 ) {
                    initGridview();
                }
                // Plays the notification tone after every message unless the "set_voice" map holds
                // is_voice true. A null map or a map without the key plays the tone.
                try {
                    HashMap<String, Boolean> map4voice = (HashMap<String, Boolean>) MySharePreference.readSharedPreferences(MainActivity.this, "set_voice");
                    if (map4voice == null||!Boolean.TRUE.equals(map4voice.get("is_voice"))) {
                        TonePlayer.play(MainActivity.this, R.raw.fv, null);
                    }
                } catch (Exception e) {
                }
            }

        };
    }
    

    /**
     * Loads the grid in two steps. First it fetches label/my, then, inside that listener,
     * villager/my. The label reply is kept as the final parameter responses and parsed only once
     * the villagers arrive, so the adapter is built from both.
     */
    private void initGridview(){
       HashMap<String, String> map = new HashMap<String, String>();
       // The first request takes its token from MyVolleyStringRequest.getToken, and the nested one
       // reads it from the "info" preferences.
       map.put("_token", MyVolleyStringRequest.getToken(this));
       map.put("villagerId", "");
      MyVolleyStringRequest.getRequestString2(this,
              UrlConfig.BaseUrl + "label/my",
              new Response.Listener<String>() {

                  @Override
                  public void onResponse(final String responses) {
                      
                      String token = (String) ((HashMap<?, ?>) MySharePreference
                              .readSharedPreferences(MainActivity.this, "info")).get("_token");
                      HashMap<String, String> map = new HashMap<String, String>();
                      map.put("_token", token);
                      // One page of 100 rows, so at most the first 100 villagers reach the
                      // adapter.
                      map.put("pageSize", "100");
                      map.put("pageNumber", "1");
                      map.put("ownerId", "");
                      MyVolleyStringRequest.getRequestString2(MainActivity.this,
                              UrlConfig.BaseUrl + "villager/my",
                              new Response.Listener<String>() {

                                  @Override
                                  public void onResponse(String response) {
                                      MyVillager myVillager =  DataParser.getMyVillager(response);
                                      myVillager_DataList = myVillager.getMyVillager_Data();
                                      // Published to App before the null check below, so App can
                                      // receive a null list even when the grid is left unchanged.
                                      App.getInstance().setMyVillager_DataList(myVillager_DataList);
                                      MyLable myLable =DataParser.getMyLable(responses);//网络请求回来的数据
                                      myLableDatasList = myLable.getMyLableData();
                                      // If either parse gives null, the previous adapter and grid
                                      // stay as they were.
                                      if (myLableDatasList != null && myVillager_DataList != null) {
                                          // A fresh adapter on every successful reload replaces
                                          // the static reference that ReceiverJush and onRestart
                                          // use.
                                          adapter = new MyLableAdapter(MainActivity.this,
                                                  myLableDatasList, myVillager_DataList);
                                          girdview.setAdapter(adapter);
                                     
                                      }
                                  }
                                  
                              }, map);
                  }
              }, map);
    }
    
    /**
     * Needs the injected views, so it is called after ViewUtils.inject in onCreate.
     */
    private void initAndRegListener() {
        t_back.setImageResource(R.drawable.tab_find_frd_normal);
        // Routes clicks on t_back to this activity's onClick, whose only handled case is
        // R.id.t_back.
        t_back.setOnClickListener(this);
        t_right_iv.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE, so tv_hi keeps its layout size and can still anchor the
        // popups in getupdate and initPopupWindowView.
        tv_hi.setVisibility(View.INVISIBLE);
        gAdapter = new GridAdapter(MainActivity.this);

    }

    /**
     * Recounts the villagers for each GridHoler by looking up its title in App, refreshes gAdapter
     * and closes the waiting dialog. onActivityResult calls it for request code 10001.
     */
    public void updateGrid() {
        for (GridHoler gh : gridHolerList) {
            gh.villageCount = App.getInstance().getVillagerListByLabel(gh.title).size();
        }
        gAdapter.notifyDataSetChanged();
        this.dismissWaitingDlg();
    }

    /**
     * Renders gridHolerList entries into main_girdview_item cells, reusing recycled views through
     * the GirdHolder tag.
     */
    public class GridAdapter extends BaseAdapter {

        private Context       mContext;

        private LayoutInflater    inflater;

        public GridAdapter(Context c) {
            mContext = c;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return gridHolerList.size();
        }

        @Override
        public Object getItem(int position) {
            return gridHolerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled convertView already carries its GirdHolder, so the findViewById lookups run
         * only when a cell is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            GirdHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.main_girdview_item, null);
                holder = new GirdHolder();
                holder.phone_function_pic = (ImageView) convertView
                        .findViewById(R.id.function_view);
                holder.phone_function_name = (TextView) convertView
                        .findViewById(R.id.function_name);
                
                holder.bg = (ImageView) convertView.findViewById(R.id.bg_item_gridview);
                convertView.setTag(holder);
            } else {
                holder = (GirdHolder) convertView.getTag();
            }
            String title = gridHolerList.get(position).title;
            // A null count shows the bare title. A title "Family" with villageCount 3 shows as
            // "Family(3)".
            if (gridHolerList.get(position).villageCount != null) {
                title += "(" + gridHolerList.get(position).villageCount + ")";
            }
            holder.phone_function_pic.setImageResource(gridHolerList.get(position).picid);
            holder.phone_function_name.setText(title);
            // Alpha 100 out of 255, so the item background draws at about 40 percent opacity.
            holder.bg.getBackground().setAlpha(100);
            return convertView;
        }

        private class GirdHolder {
            ImageView phone_function_pic;
            TextView  phone_function_name;
            ImageView bg;
        }
    }

    /**
     * Fetches the current villager with an empty id. On success it stores the result statically
     * and in App and writes its village name into the title. All three outcomes close the waiting
     * dialog.
     */
    public void getUserInfo() {
        PostManager.villager_get("", new RequestUtil.RequstReturnListener<ResponseEntity<Villager>>() {
            @Override
            public void onResponseSuccess(ResponseEntity<Villager> response) {
                user = response.Result;
                App.getInstance().setUser(user);
                t_name.setText(user.villageName);
                dismissWaitingDlg();
            }

            @Override
            public void onResponseFailed(ResponseEntity<Villager> response) {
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

    // ---------------------popupWindow---------------------------------//
    private static final int      DIALOG_TYPE_INVITE_FRIEND = 20001;
    /**
     * These codes name dialog types in save and showDialog. DIALOG_TYPE_UPDATE is also the request
     * code for VillageDetailEditActivity, and mHandler matches the literals 20001 and 20002
     * against the same values.
     */
    private static final int      DIALOG_TYPE_UPDATE        = 20002;
    private static final int      DIALOG_TYPE_ADD_LABEL     = 20003;

    /**
     * Runs the server call chosen by itype for the confirmed dialog text.
     */
    private void save(String txt, int itype) {
        Map<String, String> param = PostManager.getReqParam();
        switch (itype) {
            case DIALOG_TYPE_INVITE_FRIEND:
                param.put("villagerId", txt);
                // The invite is sent as a raw Volley POST. Its body comes from getParams, which
                // rebuilds the token and villagerId when the request is sent.
                RequestQueue queue = RequestManager.initial(this);
                StringRequest request = new StringRequest(Request.Method.POST,
                        UrlConfig.BaseUrl + "villager/invite",
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                Tousu_fanhui fanhui = DataParser.getTousu_fanhui(response);
                                // Result "0" shows the success toast. Any other result value shows
                                // the "already a friend" toast.
                                if (fanhui.getResult().equals("0")) {
                                Toast.makeText(MainActivity.this, "邀请好友成功了！", Toast.LENGTH_SHORT).show();
                                }else {
                                Toast.makeText(MainActivity.this, "对方已经是你的好友了！", Toast.LENGTH_SHORT).show();
                            }
                                Log.i("abdefg", "-------邀请好友请求成功："+response);
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.i("abdefg", "-------邀请好友请求失败："+error);
                            }
                        }) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        String token = (String) ((HashMap<?, ?>) MySharePreference
                                .readSharedPreferences(MainActivity.this, "info")).get("_token");
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("_token", token);
                        map.put("villagerId", txt);
                        return map;
                    }
                };
                queue.add(request);
                break;
            case DIALOG_TYPE_UPDATE:
                dismissWaitingDlg();
                break;
            // The id "0" goes with the new label name. labeltmp keeps the name because
            // listener_label_save receives a NullResult and must insert the label itself on
            // success.
            case DIALOG_TYPE_ADD_LABEL:
                param.put("id", "0");
                param.put("label", txt);
                labeltmp = txt;
                PostManager.label_save(param, listener_label_save);
                break;
            default:
                break;
        }

    }

    private void ShowInviteDlg() {
        showDialog(false, DIALOG_TYPE_INVITE_FRIEND, "邀请好友", "");
    }

    private void UpdateInfoDlg() {
        Intent inte = new Intent(this, VillageDetailEditActivity.class);
        startActivityForResult(inte, DIALOG_TYPE_UPDATE);
    }

    private void ShowAddLabelDlg() {
        showDialog(false, DIALOG_TYPE_ADD_LABEL, "新增标签", "");
    }

    /**
     * Builds and shows the shared text-input dialog. The window is dimmed to 0.5 and restored to 1
     * by cancel and by the dismiss listener. itype decides which branch of save the submit button
     * runs.
     */
    private void showDialog(boolean isDetail, final int itype, String title, String strContent) {
        setBgAlpha(0.5f);
        View lvly = LayoutInflater.from(this).inflate(
                R.layout.dialog_create_notify_layout, null);
        Button dialog_save_cancel = (Button) lvly.findViewById(R.id.dialog_cancel);
        Button dialog_save_submit = (Button) lvly.findViewById(R.id.dialog_submit);
        TextView dialog_title = (TextView) lvly.findViewById(R.id.dialog_title);
        text = (EditText) lvly.findViewById(R.id.dialog_newname);
        TextView dialog_namesize = (TextView) lvly.findViewById(R.id.dialog_namesize);
        // Only the invite dialog shows the extra message line and the id hint. Other types clear
        // the hint.
        if (itype == DIALOG_TYPE_INVITE_FRIEND) {
            dialog_namesize.setVisibility(View.VISIBLE);
            dialog_namesize.setText("每一个朋友的是珍贵的，守望相助一辈子！");
            text.setHint("请输入邀请对象的ID号");
        }else {
            text.setHint("");
        }
        dialog_save_cancel.setOnClickListener(new View.OnClickListener() {
     
            @Override
            public void onClick(View v) {
                alert1.dismiss();
                setBgAlpha(1f);
            }
        });
        dialog_save_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String txt = text.getText().toString();
                // The limit counts Java chars. "abcdefghi" (9 chars) is rejected, 8 Chinese
                // characters pass, and an all-space entry fails the blank check. The same limit
                // applies to invite ids.
                if (txt.length()<=8) {
                    if (StringUtil.isNotBlank(txt)) {
                        save(txt, itype);
                        // This toast shows right after save is called, before any server reply.
                        Toast.makeText(MainActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
                        alert1.dismiss();
                    } else {
                        UIUtil.toast("请输入内容！");
                    }
                }else {
                    UIUtil.toast("标签命名不能超过8个字符！");
                }
            }
        });
        alert1 = new AlertDialog.Builder(this).create();
        alert1.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                setBgAlpha(1f);
            }
        });
        // Zero padding, so the inflated layout fills the dialog.
        alert1.setView(lvly, 0, 0, 0, 0);
        alert1.show();
        dialog_title.setText(title);
        // isDetail prefills the field. Every shown caller passes false and an empty string.
        if (isDetail) {
            text.setText(strContent);
        }
    }

    // -----------------------------------------------------------------------------
    
    
    @OnClick(R.id.tvf0)
    private void tvf0_ivOnClick(View v) {

    }

    /**
     * Clears the tea red dot: it resets the icon and stores "4" as false in "hongdian", so
     * onCreate no longer shows it. It then opens ChatActivity, passing App's user_2 id as "vid"
     * when that id is set.
     */
    @OnClick(R.id.linearlayout_chat_mainn)
    private void tvf1_ivOnClick(View v) {
        iv_tea.setBackgroundResource(R.drawable.tea);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("4", false);
        boolean bl = MySharePreference.writerSharePreference(this, "hongdian", map);
        Log.i("abdefg", "------------清除茶吧红点:"+bl);
        
        Intent inte = new Intent(this, ChatActivity.class);
        if (App.getInstance().getUser_2().id != null) {
            inte.putExtra("vid", App.getInstance().getUser_2().id);
        }
        startActivity(inte);
        overridePendingTransition(R.anim.fade_in, 0);

    }

    @OnClick(R.id.linearlayout_find_mainn)
    private void tvf2_ivOnClick(View v) {
        // Passes the same "vid" extra as the chat screen, only when App's user_2 id is set.
        Intent inte = new Intent(this, VillageCommitteeActivity.class);
        if (App.getInstance().getUser_2().id!=null) {
            inte.putExtra("vid", App.getInstance().getUser_2().id);
        }
        startActivity(inte);
    }

    @OnClick(R.id.linearlayout_next_villager_mainn)
    private void tvf3_ivOnClick(View v) {
        Intent inte = new Intent(this, NextVillagesActivity.class);
        startActivity(inte);
        MainActivity.this.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);

    }
    
    /**
     * Static so redDotHandler can mark the more icon. Both onCreate and injection set it to the
     * R.id.t_right_iv view.
     */
    private static ImageView t_right_iv_img;
    /**
     * Static, rebuilt by every uploadSelectImage call. mHandler, itemsOnClick and onActivityResult
     * dismiss it.
     */
    private static SelectPicPopupWindow menuWindow; 
    @OnClick(R.id.t_right_iv)
    private void t_right_ivOnClick(View v) {
        if (t_right_iv_img !=null) {
            // Resets the more icon to its plain image before the right-side drawer opens.
            t_right_iv_img.setImageResource(R.drawable.bar_more2);
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("1", false);
        map.put("2", false);
        // 从右侧拉出侧滑菜单
        ((DrawerLayout) findViewById(R.id.main_drawerlayout)).openDrawer(Gravity.RIGHT);
    }

    // 点击图标弹出发布popupwindow
    public void uploadSelectImage(Activity context) {
        // 实例化SelectPicPopupWindow
        menuWindow = new SelectPicPopupWindow(MainActivity.this, itemsOnClick, App.getInstance()
                .getUser_2(),false,mHandler, is_invit_me_new, is_letter_new, is_qsx,1,0);
        // 显示窗口
        View view = findViewById(R.id.t_right_iv);
        // Moves the popup left so its right edge sits 10 px inside the anchor's right edge. For a
        // 300 px popup and a 48 px anchor, xoff is 262, so the popup starts 262 px left of the
        // anchor and ends 10 px short of its right edge.
        int xoffInPixels = menuWindow.getWidth() - view.getWidth()+10;
        menuWindow.showAsDropDown(view, -xoffInPixels, 0);

    }

    // 为popupwindow设置监听事件
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Any item click in the menu window dismisses it.
            menuWindow.dismiss();
        }
    };
    
    
    // -------------------------------------------------------
    
    
    

    @OnItemLongClick(R.id.main_gridview)
    public boolean onItemLongClicks(AdapterView<?> parent, View v, final int position, long id) {
        // Looks up the label id by grid position and returns true so the long press is consumed
        // and no item click follows.
        final String lid = myLableDatasList.get(position).getId();
        dellable(lid,position);
        return true;
    }

    private void dellable(final String lid, final int position) {
        // Protects the first ten positions and the last two. With 14 entries, only positions 10
        // and 11 can be deleted.
        if (position<10||myLableDatasList.size()-2<=position) {
            return;
        }
        
        View lvly = LayoutInflater.from(this).inflate(
                R.layout.exit_dialog_ly, null);
        Button standOn = (Button) lvly.findViewById(R.id.stand_on_bt);
        Button leaveOut = (Button) lvly.findViewById(R.id.leave_out_bt);
        TextView dialog_mesg_tv = (TextView) lvly.findViewById(R.id.dialog_mesg_tv);
        dialog_mesg_tv.setText("您确定要删除该标签吗？");
        standOn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alert2.dismiss();
            }
        });
        leaveOut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alert2.dismiss();
                // Removes the label locally and refreshes before the server call. On success,
                // listener_nullresult reloads the grid from the server.
                myLableDatasList.remove(position);
                adapter.notifyDataSetChanged();
                PostManager.label_delete(lid, listener_nullresult);
            }
        });
        alert2 = new AlertDialog.Builder(this).create();
        alert2.setView(lvly, 0, 0, 0, 0);
        alert2.show();
    }

    /**
     * Listener for label_delete. Success refreshes the adapter, then runs initGridview so the grid
     * matches the server. Failure and error only toast and close the waiting dialog.
     */
    private RequestUtil.RequstReturnListener<ResponseEntity<NullResult>> listener_nullresult = new RequestUtil.RequstReturnListener<ResponseEntity<NullResult>>() {

        @Override
        public void onResponseSuccess(ResponseEntity<NullResult> response) {
            adapter.notifyDataSetChanged();
            Toast.makeText(MainActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
            initGridview();
            dismissWaitingDlg();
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
    };

    @OnItemClick(R.id.main_gridview)
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The last entry opens SelectLableActivity with request code 1. Its added labels come back
        // through resultCode 11 in onActivityResult.
        if (position != myLableDatasList.size() - 1) {
            Intent intent = new Intent(MainActivity.this, MyVillagers.class);
            StringBuilder sb = new StringBuilder();
            if (myLableDatasList.get(position).getLabel()!=null) {
                intent.putExtra("label", myLableDatasList.get(position).getLabel());
                // Joins every label except the last two, each followed by a comma. Labels
                // [A,B,C,X,Y] give "A,B,C,". If the clicked label is null, no label extra is set
                // and all_lable is empty.
                for(int i = 0 ;i < myLableDatasList.size()-2;i++) {
                    sb.append(myLableDatasList.get(i).getLabel());
                    sb.append(",");
                }
                Log.i("abdefg", sb.toString());
            }
            intent.putExtra("all_lable", sb.toString());
            intent.putExtra("ziyuan", "1");
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.base_slide_remain);
        } else {
            Intent intent = new Intent(MainActivity.this, SelectLableActivity.class);
            startActivityForResult(intent, 1);
             MainActivity.this.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        }
    }

    /**
     * 创建popupWindow
     */
    private void initPopupWindowView() {
        // Builds the list popup with the add-entry footer, shows it 500 px below tv_hi and reveals
        // mCoverView until the popup is dismissed.
        View customView = getLayoutInflater().inflate(R.layout.vbox_sn_list_popupwindow, null,
                false);
        mSNListFootLayout = getLayoutInflater().inflate(R.layout.vbox_sn_list_foot_layout, null);
        mSNListView = (ListView) customView.findViewById(R.id.sn_pop_listview);
        mAddLayout = (LinearLayout) mSNListFootLayout.findViewById(R.id.sn_pop_addvbox);
        mAddLayout.setOnClickListener(this);
        mSNListView.addFooterView(mSNListFootLayout);
        mSNListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                gonePopUpWindow();
            }
        });
        mPopupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable is needed on older platform
        // versions for outside touches to dismiss the popup.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
        // 相对tv_hi的偏移量设置
        mPopupWindow.showAsDropDown(tv_hi, 0, 500);
        mCoverView.setVisibility(View.VISIBLE);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (mCoverView.getVisibility() == View.VISIBLE) {
                    mCoverView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 正在显示时关闭popupWindow
     */
    private void gonePopUpWindow() {
        // Safe to call before initPopupWindowView has created the popup.
        if (mPopupWindow == null) {
            return;
        }
        boolean isVisibility = mPopupWindow.isShowing();
        if (isVisibility) {
            mPopupWindow.dismiss();
        }
    }

    

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.t_back:
                // Before the first grid load succeeds, the list is null and only a reload toast is
                // shown.
                if (myLableDatasList == null) {
                    Toast.makeText(this, "请重新加载数据！", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(this,MyVillagers.class);
                    StringBuilder sb = new StringBuilder();
                    // Same join as in onItemClick (all but the last two), except that null entries
                    // are skipped here.
                    for(int i = 0 ;i < myLableDatasList.size()-2;i++) {
                        if (myLableDatasList.get(i)!=null) {
                            sb.append(myLableDatasList.get(i).getLabel());
                            sb.append(",");
                        }
                    }
                    intent.putExtra("all_lable", sb.toString());
                    intent.putExtra("myvillagers_renshu", "yes");
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Set to true by ReceiverJush for every message it parses, and passed into
     * SelectPicPopupWindow.
     */
    private static boolean is_qsx;
    /**
     * Static so ReceiverJush can reach it. It maps push types to red icons: 1, 2, 6 and 7 mark the
     * more icon, 4 the tea icon and 8 the find icon. It only logs what 0 and ignores 5. Each view
     * is checked for null because no activity may be showing.
     */
    private static Handler redDotHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Log.i("abdefg：","---------更新gridview");
                    break;
                case 1:

                    if (t_right_iv_img !=null) {
                        t_right_iv_img.setImageResource(R.drawable.bar_more2_redp);
                        Log.i("abdefg：","----------群私信右上角红点提示");
                    }else {
                        Log.i("abdefg：","----------收到右上角红点提示但为空+"+msg.what);
                    }
                    break;
                case 2:
                    if (t_right_iv_img !=null) {
                        t_right_iv_img.setImageResource(R.drawable.bar_more2_redp);
                        Log.i("abdefg：","----------个人私信右上角红点提示");
                    }else {
                        Log.i("abdefg：","----------收到右上角红点提示但为空+"+msg.what);
                    }
                    break;
                case 4:
                    if (iv_tea !=null) {
                        iv_tea.setBackgroundResource(R.drawable.tea_red);
                        Log.i("abdefg：","----不为空------收到茶吧消息s");
                    }else {
                        Log.i("abdefg：","----空------收到茶吧消息s");
                    }
                    break;
                case 6:
                    if (t_right_iv_img !=null) {
                        t_right_iv_img.setImageResource(R.drawable.bar_more2_redp);
                        Log.i("abdefg：","----------邻村邀约右上角红点提示");
                    }else {
                        Log.i("abdefg：","----------收到右上角红点提示但为空+"+msg.what);
                    }
                    break;
                case 7:
                    Log.i("abdefg：","-----------好友邀请"+msg.what);
                    if (t_right_iv_img !=null) {
                        t_right_iv_img.setImageResource(R.drawable.bar_more2_redp);
                        Log.i("abdefg：","----------邻村邀约右上角红点提示");
                    }
                    break;
                case 8:
                    if (iv_find !=null) {
                        iv_find.setImageResource(R.drawable.find_red);
                        Log.i("abdefg：","----------公社");
                    }else {
                        Log.i("abdefg：","----------公社红点提示但为空+"+msg.what);
                    }
                    
                    Log.i("abdefg：","----------走了表扬："+msg.what);
                    break;
                default:
                    break;
            }
        }
    }; 

    public void quit() {
        this.finish();
    }

    AlertDialog alertquit;

    /**
     * Handles push broadcasts even when no MainActivity is showing. It reaches the screen only
     * through the static fields handler, redDotHandler, adapter, vid, iv_tea, iv_find and
     * t_right_iv_img, so any of them may be null. Each message of the listed actions becomes a
     * red-dot flag in the "hongdian" preferences, which onCreate reads back.
     */
    public static class ReceiverJush extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();// 获取Bundle信息
            if ("update".equals(intent.getAction())) {
                Message msg = Message.obtain();
                msg.what = 0;
                // The "update" action asks the instance handler to reload the grid. It is skipped
                // while handler is still null.
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }

            if ("xiaoxifenfa".equals(intent.getAction()) || "self_info_change_3".equals(intent.getAction())
                    ||"inviteme_6".equals(intent.getAction())||"agree_or_no_7".equals(intent.getAction())
                    ||"biaoyang_8".equals(intent.getAction())||"gonggao_9".equals(intent.getAction())) {

                // The listed actions are parsed only when the extras carry a "message" string.
                if (bundle.getString("message") != null) {
                    is_qsx = true;
                    BroadCastFanhui broadCastFanhui = DataParser.getBroadCast(bundle.getString("message"));
                    String type = broadCastFanhui.getType();
                    // The pushed type must be a decimal integer, or parseInt throws out of
                    // onReceive.
                    int s = Integer.parseInt(type);
                    Log.i("abdefg：", "----------所有消息内容："+bundle.getString("message"));
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    switch (s) {
                    case 1://群私信
                        Message msg = Message.obtain();
                        msg.what = 1;
                        redDotHandler.sendMessage(msg);
                        map.put("1", true);
                        Log.i("abdefg：","----------群私信有消息");
                        break;
                    case 2://个人私信
                        Message msg2 = Message.obtain();
                        msg2.what = 2;
                        redDotHandler.sendMessage(msg2);
                        map.put("2", true);
                        Log.i("abdefg：","----------个人消息");
                        break;
                    // Type 3 stores the object under its own value as key and writes the flags at
                    // once. It then asks the main handler (what 3), once created, to reload the user
                    // info.
                    case 3:
                        Message msg3 = Message.obtain();
                        msg3.what = 3;
                        map.put(broadCastFanhui.getObject(), broadCastFanhui.getObject());
                        MySharePreference.writerSharePreference(context, "hongdian", map);
                        if (adapter!=null) {
                            adapter.notifyDataSetChanged();
                        }
                        if (handler != null) {
                            handler.sendMessage(msg3);
                        }
                        Log.i("abdefg：","----------村民资料更新");
                        break;
                    case 4:
                        Message msg4 = Message.obtain();
                        // Only tea messages addressed to this user's vid count. For others, the
                        // map stays empty and nothing is flagged.
                        if (broadCastFanhui.getObject().equals(vid)) {
                            msg4.what = 4;
                            // arg1 needs a numeric object; redDotHandler does not read it.
                            msg4.arg1 = Integer.parseInt(broadCastFanhui.getObject());
                            // Sent with a one-second delay.
                            redDotHandler.sendMessageDelayed(msg4, 1000);
                            map.put("4", true);
                        }
                        Log.i("abdefg：","----------主界面茶吧消息::"+broadCastFanhui.getObject()+":"+vid);
                        break;
                    case 5:
                        Message msg5 = Message.obtain();
                        msg5.what = 5;
                        redDotHandler.sendMessage(msg5);
                        // Only the flag is stored, because redDotHandler has no case for what 5.
                        map.put("5", true);
                        Log.i("abdefg：","----------村长日志更新");
                        break;
                    case 6:
                        Message msg6 = Message.obtain();
                        msg6.what = 6;
                        map.put("6", true);
                        redDotHandler.sendMessage(msg6);
                        MySharePreference.writerSharePreference(context, "hongdian", map);
                        Log.i("abdefg", "侧滑邻村邀约 ");
                        break;
                    case 7:
                        Message msg7 = Message.obtain();
                        msg7.what = 7;
                        map.put("7", true);
                        // Sent to the instance handler, which reloads the grid, rather than to
                        // redDotHandler.
                        if (handler != null) {
                            handler.sendMessage(msg7);
                        }
                        Log.i("abdefg", "---------------好友同意 ");
                        break;
                    case 8://表扬
                        Message msg8 = Message.obtain();
                        msg8.what = 8;
                        map.put("8", true);
                        redDotHandler.sendMessage(msg8);
                        Log.i("abdefg", "------------------表扬 ");
                        break;
                    // Announcements share the "8" flag with praise. msg9 keeps what 0, for which
                    // redDotHandler only logs.
                    case 9://公告
                        Message msg9 = Message.obtain();
                        map.put("8", true);
                        redDotHandler.sendMessage(msg9);
                        Log.i("abdefg", "-------------------公告 ");
                        break;
                    default:
                        break;
                    }
                    // Writes the collected flags for every parsed message, even an empty map for
                    // types outside 1 to 9 or an unmatched type 4.
                    boolean bl = MySharePreference.writerSharePreference(context, "hongdian", map);
                    Log.i("abdefg", "主页面接收到推送下来的自定义消息2: " + broadCastFanhui.getType()
                            + bundle.getString("message")+":"+bl);
                }
            }
        }
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes are checked first. A resultCode of 11 is handled only when the request
        // code is none of DIALOG_TYPE_UPDATE, 10001 or 101.
        if (requestCode == DIALOG_TYPE_UPDATE) {
            getUserInfo();
        } else if(requestCode == 10001){
            updateGrid();
        }else if (requestCode == 101) {
            if (menuWindow!=null) {
                menuWindow.dismiss();
            }
            
        }else if(resultCode == 11){
            // Splits the returned names on commas and inserts each one before the last two
            // entries. "a,b" into a list of 5 puts a at index 3 and b at index 4, keeping the last
            // two entries at the end.
            String[] lable = data.getStringExtra("lable").split(",");
            for(int i=0;i<lable.length;i++){
            MyLableData myLableData = new MyLableData();
            myLableData.setLabel(lable[i]);
            myLableDatasList.add(myLableDatasList.size()-2,myLableData);
            girdview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            }
            Log.i("abdefg", "------------新增标签:"+ data.getStringExtra("lable"));
        }
    }

    /**
     * Listener for label_save. On success it inserts labeltmp before the last two entries and
     * reattaches the adapter so the grid redraws.
     */
    private RequestUtil.RequstReturnListener<ResponseEntity<NullResult>> listener_label_save = new RequestUtil.RequstReturnListener<ResponseEntity<NullResult>>() {
        @Override
        public void onResponseSuccess(ResponseEntity<NullResult> response) {
            MyLableData myLableData = new MyLableData();
            myLableData.setLabel(labeltmp);
            myLableDatasList.add(myLableDatasList.size()-2,myLableData);
            girdview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            Toast.makeText(MainActivity.this, "适配器更新了！"+String.valueOf(response.Result), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponseFailed(ResponseEntity<NullResult> response) {
            UIUtil.toast(response.Returndesc);
            MainActivity.this.dismissWaitingDlg();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            UIUtil.toast("网络忙，请稍后重试");
            MainActivity.this.dismissWaitingDlg();
        }
    };

    
    
    
    private String labeltmp;
    RequestUtil.RequstReturnListener<ResponseEntity<List<Label>>> labelgetlistener = new RequestUtil.RequstReturnListener<ResponseEntity<List<Label>>>() {

        @Override
        public void onResponseSuccess(ResponseEntity<List<Label>> response) {
            List<Label> labelList = response.Result;
            if (labelList != null) {
                for (Label label : labelList) {
                }
               
            }
        }

        @Override
        public void onResponseFailed(ResponseEntity<List<Label>> response) {
            dismissWaitingDlg();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            dismissWaitingDlg();
        }
    };
    /**
     * Stores the village list in App and then requests label/my with labelgetlistener. A null
     * result list stops the chain.
     */
    RequestUtil.RequstReturnListener<ResponseEntity<List<VillageHead>>> villagermylistener = new RequestUtil.RequstReturnListener<ResponseEntity<List<VillageHead>>>() {

        @Override
        public void onResponseSuccess(ResponseEntity<List<VillageHead>> response) {
            List<VillageHead> villageList = response.Result;
            if (villageList != null) {
                App.getInstance().setVillageList(villageList);
                PostManager.label_my(labelgetlistener);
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
     * Passed into SelectPicPopupWindow as they are.
     */
    private boolean is_invit_me_new   = false;
    private boolean is_letter_new     = false;
    
    /**
     * Receives the menu window's choices. 20001 opens the invite dialog, and 20002 opens the edit
     * screen. menuWindow is set by then, since this handler reaches the window only through
     * uploadSelectImage.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
                case 20001: // 邀请好友
             
                    menuWindow.dismiss();
                    ShowInviteDlg();
                    break;
                case 20002:// 更新信息
                    menuWindow.dismiss();
                    UpdateInfoDlg();
                    break;
                default:
                    break;
            }
        };
    };
    
    /**
     * One grid entry. The constructors without a count leave villageCount null, so getView shows
     * the bare title. The two-argument form passes "" as intentKey_type.
     */
    public class GridHoler {

        public Integer picid;
        public String  title;
        public Integer villageCount;
        public Class<?>    activityClass;
        public String  intentKey_type;

        public GridHoler(Integer picid, String title, Class<?> activityClass) {
            this(picid, title,activityClass, "");
        }
        public GridHoler(Integer picid, String title,Class<?> activityClass, String intentKey_type) {
            super();
            this.picid = picid;
            this.title = title;
            this.activityClass = activityClass;
            this.intentKey_type = intentKey_type;
            
        }
        public GridHoler(Integer picid, String title, Class<?> activityClass, String intentKey_type, int villageCount) {
            super();
            this.picid = picid;
            this.title = title;
            this.activityClass = activityClass;
            this.intentKey_type = intentKey_type;
            this.villageCount = villageCount;
        }
        

    }
    /**
     * Asks the server for the current release and compares its version name with the installed one
     * using equals. Any difference, older or newer, opens the update prompt. Failures and errors
     * are ignored silently.
     */
    public void getupdate() {
        PostManager.app_check(new RequestUtil.RequstReturnListener<ResponseEntity<UpdateResult>>() {
            @Override
            public void onResponseSuccess(ResponseEntity<UpdateResult> response) {
                final UpdateResult  updateInfo = response.Result;
                   String version = updateInfo.versionName;
                   String nowVresion =   AppUtils.getVersionName(MainActivity.this, false);
                    if(!version.equals(nowVresion)){
                            // Defers building the popup to a later pass of the main looper instead
                            // of building it inside the reply callback.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    RelativeLayout lvly = (RelativeLayout) LayoutInflater.from(MainActivity.this).inflate(R.layout.main_dialog_update_tips, null);
                                     TextView view = (TextView) lvly.findViewById(R.id.txt_update);
                                     Button btn_update = (Button) lvly.findViewById(R.id.btn_update);
                                     Button btn_update_no = (Button) lvly.findViewById(R.id.btn_update_no);
                                     btn_update.setOnClickListener(new View.OnClickListener() {
                                        
                                        @Override
                                        public void onClick(View v) {
                                            Intent it=new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse(updateInfo.url));
                                             // Opens the URL in the stock browser activity named
                                             // here, not through a chooser; without it, in any app
                                             // that views the URL.
                                             it.setClassName("com.android.browser",
                                                       "com.android.browser.BrowserActivity");
                                             // If no activity matches the named browser, clearing
                                             // the component lets the system resolve the view
                                             // intent on its own.
                                             if (getPackageManager().resolveActivity(it, 0) == null)
                                                 it.setComponent(null);
                                             startActivity(it);
                                            
                                        }
                                     });
                                     
                                     btn_update_no.setOnClickListener(new View.OnClickListener() {
                                        
                                        @Override
                                        public void onClick(View v) {
                                            popupWindow.dismiss();
                                        }
                                    });

                                    // Sized from the anchor (its width minus 44 px, 350 px tall)
                                    // and centred over tv_hi. It is neither focusable nor
                                    // outside-touchable, and in this code only the "no" button
                                    // dismisses it.
                                    popupWindow = new PopupWindow(lvly, tv_hi.getWidth()-44,350);
                                    popupWindow.setOutsideTouchable(false);
                                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                                    popupWindow.setFocusable(false);
                                    popupWindow.showAtLocation(tv_hi, Gravity.CENTER, 0, 0);
                                }
                            });
                                
                    }
               
            }

            @Override
            public void onResponseFailed(ResponseEntity<UpdateResult> response) {

            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });      
    }
    
    
    @Override
    protected void onRestart() {
    super.onRestart();
    // Reattaches the static adapter, which a reload may have replaced while the activity was
    // stopped.
    girdview.setAdapter(adapter);
    Log.i("abdefg", "onRestart:");
    }
}
