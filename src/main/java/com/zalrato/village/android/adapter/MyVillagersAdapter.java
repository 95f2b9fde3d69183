/*
 * Binds a list of villager records to rows that show an avatar, a "[city]name job" line, a label
 * and an update marker read from the "hongdian" preferences. Checkbox state lives in a static map
 * keyed by row position, which every instance shares and which the constructor resets. Checkbox
 * changes post what=1 messages to the caller's Handler, carrying the receiver id with a "*" suffix
 * on uncheck. The static visible flag switches rows between the selection checkbox and a drop-down
 * toggle, and position_view picks the one row whose bottom bar may stay open. That bar opens a
 * label dialog, a private-letter dialog, the dialer or the MyBlog screen.
 */
package com.zalrato.village.android.adapter;

import com.zalrato.village.http.UrlConfig;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalrato.village.android.MyBlog;
import com.zalrato.village.android.MyVillagersDetailActivity;
import com.zalrato.village.android.R;
import com.zalrato.village.android.dialog.MyWaitingProgressBar;
import com.zalrato.village.app.App;
import com.zalrato.village.bean.MyVillager_Data;
import com.zalrato.village.http.MyVolleyStringRequest;
import com.zalrato.village.util.ImageLoadManager;
import com.zalrato.village.util.MySharePreference;

import java.util.HashMap;
import java.util.List;

import org.droidparts.util.intent.IntentFactory;
import org.droidparts.util.intent.IntentHelper;

/**
 * 定义我的乡亲页面ListView适配器
 */
@SuppressLint("UseSparseArrays")
public class MyVillagersAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and dialogs, start activities, read and write preferences and send the
     * label broadcast.
     */
    private Context context;
    /**
     * Reassigned from Message.obtain() before every send, so it only ever holds the last message
     * posted.
     */
    private Message message;
    /**
     * Net count of check clicks minus uncheck clicks. Messages carry only the +1 or -1 of each
     * click, not this total.
     */
    private int x = 0;
    /**
     * 判断选择框是否隐藏或显示
     */
    private static boolean visible = false;
    /**
     * 顶部下拉按钮隐藏显示字段
     */
    private static boolean visible_bottom = false;
    /**
     * 展开底部操作栏的条目位置（从1开始）
     */
    private int position_view = -1;
    /**
     * Held by reference, not copied. Row positions index it directly and also key isSelected, so
     * removing an entry shifts every later row's index.
     */
    private List<MyVillager_Data> list;
    /**
     * checkbox选中状态集合数据
     */
    private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
    /**
     * Replaced by a fresh Bundle for each message.
     */
    private Bundle bundle;
    /**
     * Receives every what=1 selection message posted by the row checkboxes.
     */
    private Handler handler;
    /**
     * True while a label in the open label dialog is ticked. resetLable clears it each time the
     * dialog opens.
     */
    private boolean is_checked = false;
    /**
     * Index of the label most recently tapped in a label dialog. It persists between dialogs, but
     * resetLable clears is_checked, so a first tap still selects.
     */
    private int ps = -1;
    /**
     * Comma-separated label names offered by the label dialog and passed to the detail screen.
     * When null, the dialog opens without a label list or button actions.
     */
    private String all_lable;
    /**
     * 私信dialog
     */
    private AlertDialog alert1;
    /**
     * Label text sent by the dialog's confirm button. It is "" when no label is ticked.
     */
    private String lable_content = "";
    /**
     * One false flag per label, rebuilt each time the label dialog opens.
     */
    private Boolean[] pos;
    /**
     * When non-empty, a successful label reset also removes that row from the list.
     */
    private String isRemove = "";

    public void setRemove(String isRemove) {
        this.isRemove = isRemove;
    }

    /**
     * Because initDate clears the static selection map, building a new adapter also wipes the
     * selection seen by any other instance.
     */
    public MyVillagersAdapter(Context context, List<MyVillager_Data> list,
            Handler handler, String all_lable) {
        this.context = context;
        this.list = list;
        this.handler = handler;
        this.all_lable = all_lable;
        initDate();
    }

    /**
     * 初始化选中状态（全部未选中）
     */
    private void initDate() {
        // Clearing first drops keys left over from a longer earlier list. Refilling 0..size-1 with
        // false gives getView an entry for every current row.
        getIsSelected().clear();
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    /**
     * 设置选择框是否显示
     * 
     * @param visible
     */
    public void setViewVisible(boolean visible) {
        // Static, so it switches the checkbox mode for every instance. Views change only when rows
        // are next bound.
        MyVillagersAdapter.visible = visible;
    }

    /**
     * 设置顶部下拉按钮是否显示
     * 
     * @param visible_bottom
     */
    public void setViewVisible_bottom(boolean visible_bottom) {
        // Static like visible, so the value is shared by all instances.
        MyVillagersAdapter.visible_bottom = visible_bottom;
    }

    /**
     * Takes a 1-based row number. For example, 3 lets row index 2 keep its bar. The default -1
     * matches no row, because -1 - 1 = -2.
     */
    public void setOtherBottomVisible(int position_view) {
        this.position_view = position_view;
    }

    /**
     * Returns the live static map, not a copy, so callers can change selection that every instance
     * sees.
     */
    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Replaces the shared map. Its keys must cover every row position, because getView unboxes
     * get(position) for the checkbox.
     */
    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        MyVillagersAdapter.isSelected = isSelected;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    /**
     * Inflates and caches views only when no recycled view is given. Everything below rebinds data
     * and listeners on every call, because a recycled view still holds the previous row's state.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.item_myvillagers_two, null);
            holder.tv_name = (TextView) convertView
                    .findViewById(R.id.name_myvillager_two);
            holder.iv_headicon = (ImageView) convertView
                    .findViewById(R.id.headicon_myvillager_two);
            /**
             * 我的乡亲适配器中添加步骤1、定义checkbox
             */
            holder.cb_select = (CheckBox) convertView
                    .findViewById(R.id.select_myvillager_two);
            holder.tv_job = (TextView) convertView
                    .findViewById(R.id.info_myvillager_two);
            holder.tv_update_data = (TextView) convertView
                    .findViewById(R.id.update_data_myvillager_two);
            holder.tv_show_bottom = (CheckBox) convertView
                    .findViewById(R.id.show_bottom_myvillager_two);
            holder.linearlayout_showbottom = (LinearLayout) convertView
                    .findViewById(R.id.linearlayout_showbottm_myvillager_two);
            holder.linearlayout_settag = (LinearLayout) convertView
                    .findViewById(R.id.settag_showbottm_myvillager_two);
            holder.linearlayout_sixin = (LinearLayout) convertView
                    .findViewById(R.id.sixin_showbottm_myvillager_two);
            holder.linearlayout_play_phone = (LinearLayout) convertView
                    .findViewById(R.id.playphone_showbottm_myvillager_two);
            holder.linearlayout_rizhi = (LinearLayout) convertView
                    .findViewById(R.id.rizhi_showbottm_myvillager_two);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Avatar URL built from the target id and the session token. For id 42 it reads BaseUrl +
        // "image?fileName=42.jpg&_token=" + token.
        String headurl = UrlConfig.BaseUrl
                + "image?fileName="
                + list.get(position).getTargetInfo_Data().getId() + ".jpg"
                + "&_token=" + App.getToken();

        ImageLoadManager.getLoaderInstace().disPlayRoundImg(headurl,
                holder.iv_headicon, R.drawable.defaults, 0);

        if (list.get(position).getLabel().length() <= 0) {
            holder.tv_job.setText("未定义");
        } else {
            holder.tv_job.setText(list.get(position).getLabel());
        }
        // Without a city, the line reads "[暂无]name-job". With one it reads, for example, "[A]BC"
        // for city A, name B, job C, with no dash.
        if (list.get(position).getTargetInfo_Data().getCity().length() <= 0) {
            holder.tv_name.setText("[暂无]"
                    + list.get(position).getTargetInfo_Data().getName() + "-"
                    + list.get(position).getTargetInfo_Data().getJob());
        } else {
            holder.tv_name.setText("["
                    + list.get(position).getTargetInfo_Data().getCity() + "]"
                    + list.get(position).getTargetInfo_Data().getName()
                    + list.get(position).getTargetInfo_Data().getJob());
        }
        
        // The "hongdian" preference map is keyed by target id, and a non-empty value marks the row
        // as updated; otherwise the marker is hidden. Any exception here, such as a failed cast or
        // a missing map, is swallowed, and the marker keeps whatever visibility the view already had.
        try {
            HashMap<String, String> map_hd = (HashMap<String, String>) MySharePreference
                    .readSharedPreferences(context, "hongdian");
            String id = map_hd.get(list.get(position).getTargetInfo_Data()
                    .getId());
            if (id != null && id.length() > 0) {

                // The avatar click handler clears the id, which hides the marker again.
                holder.tv_update_data.setVisibility(View.VISIBLE);
            } else {
                holder.tv_update_data.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
        /**
         * 我的乡亲适配器中添加步骤2、绑定值 设置checkbox默认值
         */
        // The listener of the row this view showed before must not hear this change.
        holder.cb_select.setOnCheckedChangeListener(null);
        // Restores this row's tick from the shared map. Because the old listener was detached just
        // above, the restore posts no message.
        holder.cb_select.setChecked(getIsSelected().get(position));
        // Final copy so the avatar listener can hide this row's marker.
        final ViewHolder holder1 = holder;
        // Opens the detail screen with the whole record, its label, all labels and the target id.
        // It first writes "" under the id in "hongdian", which hides the marker and keeps it
        // hidden on later binds.
        holder.iv_headicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        MyVillagersDetailActivity.class);
                Bundle bundle = new Bundle();
                // Both branches do the same thing.
                if (list != null && list.size() > 0) {
                    bundle.putSerializable("myvillagers", list.get(position));
                    intent.putExtras(bundle);
                    intent.putExtra("tag", list.get(position).getLabel());
                } else {

                    bundle.putSerializable("myvillagers", list.get(position));
                    intent.putExtras(bundle);
                    intent.putExtra("tag", list.get(position).getLabel());
                }
                intent.putExtra("all_lable", all_lable);
                intent.putExtra("id", list.get(position).getTargetInfo_Data()
                        .getId());

                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put(list.get(position).getTargetInfo_Data().getId(), "");
                boolean is_sucessz = MySharePreference
                        .writerSharePreference(context, "hongdian",
                                map);
                holder1.tv_update_data.setVisibility(View.GONE);
                notifyDataSetChanged();
                context.startActivity(intent);
                Log.i("abdefg", "--------资料更设值取消:" + is_sucessz + position);
            }
        });
        // A tap first toggles the box, which fires the checked-change listener below, and then
        // this click listener runs. So the Handler gets two what=1 messages per tap, and only this
        // second one carries "x".
        holder.cb_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                if (cb.isChecked()) {
                    getIsSelected().put(position, true);
                    // x moves by one per click, while the message carries +1 or -1 for this click
                    // only.
                    x = x + 1;
                    message = Message.obtain();
                    message.what = 1;
                    bundle = new Bundle();
                    bundle.putString("receiverId", list.get(position)
                            .getTargetInfo_Data().getId());
                    bundle.putInt("x", 1);
                    message.setData(bundle);
                    handler.sendMessage(message);

                } else {
                    getIsSelected().put(position, false);
                    x = x - 1;
                    message = Message.obtain();
                    message.what = 1;
                    bundle = new Bundle();
                    // 取消选中时id后加"*"
                    bundle.putString(
                            "receiverId",
                            list.get(position).getTargetInfo_Data().getId()
                                    + "*");
                    bundle.putInt("x", -1);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
        });

        // Also fires on any later setChecked call made while this row stays bound. Its bundle has
        // no "x", so getInt("x") on it returns 0.
        holder.cb_select
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        if (isChecked) {
                            message = Message.obtain();
                            message.what = 1;
                            bundle = new Bundle();
                            bundle.putString("receiverId", list.get(position)
                                    .getTargetInfo_Data().getId());
                            message.setData(bundle);
                            handler.sendMessage(message);
                            Log.i("abdefg", "--------选中了:" + true + position);
                        } else {
                            message = Message.obtain();
                            message.what = 1;
                            bundle = new Bundle();
                            bundle.putString("receiverId",
                                    list.get(position).getTargetInfo_Data()
                                            .getId()
                                            + "*");
                            message.setData(bundle);
                            handler.sendMessage(message);
                            Log.i("abdefg", "--------没选中" + false);
                        }
                    }
                });

        // The toggle's checked state belongs to the view, not to the row data. It sets both the
        // arrow background and whether the bottom bar is shown.
        if (holder.tv_show_bottom.isChecked()) {
            holder.tv_show_bottom.setBackgroundResource(R.drawable.dropbt_selected);
            holder.linearlayout_showbottom.setVisibility(View.VISIBLE);
        } else {
            holder.tv_show_bottom.setBackgroundResource(R.drawable.dropbt);
            holder.linearlayout_showbottom.setVisibility(View.GONE);
        }

        /**
         * 我的乡亲适配器中添加步骤3 注意：此处是勾选框的显示隐藏变量
         */
        if (visible) {
            holder.cb_select.setVisibility(View.VISIBLE);
            holder.tv_show_bottom.setVisibility(View.GONE);
        } else {
            holder.cb_select.setVisibility(View.GONE);
            holder.tv_show_bottom.setVisibility(View.VISIBLE);
        }
        // Overrides the toggle. Even if it is checked, only row position_view - 1 keeps its bar.
        // For example, position_view 1 keeps the bar only on row 0.
        if (position_view - 1 != position) {
            holder.linearlayout_showbottom.setVisibility(View.GONE);
        }
        // Opens the label dialog for this row's target. The position is passed so a successful
        // reset can remove the row.
        holder.linearlayout_settag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetLable(list.get(position).getTargetInfo_Data().getId(),
                        position);
            }
        });
        // Opens the private-letter dialog addressed to this row's target id.
        holder.linearlayout_sixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLetterDlg(list.get(position).getTargetInfo_Data().getId());
            }
        });
        // Dials the target's mobile number.
        holder.linearlayout_play_phone
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPhone(list.get(position).getTargetInfo_Data()
                                .getMobile());
                    }
                });
        // Opens MyBlog for this villager, passing its id and name.
        holder.linearlayout_rizhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_rizhi_villager = new Intent(context,
                        MyBlog.class);
                intent_rizhi_villager.putExtra("villager_id", list.get(position).getTargetInfo_Data().getId());
                intent_rizhi_villager.putExtra("name", list.get(position).getTargetInfo_Data().getName());
                context.startActivity(intent_rizhi_villager);
            }
        });
        return convertView;
    }

    private void getPhone(String mobile) {
        // Builds a dial intent for the number and hands it to IntentHelper to start.
        IntentHelper.startActivityOrWarn(context, IntentFactory.getDialIntent(mobile));
    }

    /**
     * 显示私信内容
     * 
     * @param id
     */

    public void showLetterDlg(final String id) {
        // The dialog is kept in alert1 so the button listeners can dismiss it. Opening another
        // letter dialog replaces that reference.
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_create_letter_layout, null);
        final Button dialog_save_cancel = (Button) view
                .findViewById(R.id.dialog_cancel);
        Button dialog_save_submit = (Button) view
                .findViewById(R.id.dialog_submit);
        TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        final EditText text = (EditText) view
                .findViewById(R.id.dialog_newname);
        // Alpha 180 of 255 leaves the dialog background partly transparent.
        view.getBackground().setAlpha(180);
        dialog_title.setText("私信");
        dialog_save_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert1.dismiss();
            }
        });
        dialog_save_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever text is in the box, even empty, and dismisses the dialog without
                // waiting for the request to finish.
                MyVolleyStringRequest.getSendLetter(context, id, text
                        .getText().toString(), "0");
                alert1.dismiss();
            }
        });

        // Created after the listeners are attached. This is safe because the listeners read alert1
        // only when clicked, and by then it is set.
        alert1 = new AlertDialog.Builder(context).create();
        alert1.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        alert1.setCanceledOnTouchOutside(true);
        alert1.setInverseBackgroundForced(true);
        alert1.setView(view, 0, 0, 0, 0);
        alert1.show();
    }

    /**
     * 重新定义标签
     */

    private void resetLable(final String id, final int position) {
        // Builds a single-choice label picker from all_lable. Confirming sends the chosen label
        // (or "") for the given id and may remove the row at position.
        final AlertDialog build = new AlertDialog.Builder(context).create();
        View view_reset_label = LayoutInflater.from(context).inflate(
                R.layout.dialog_creat_resetlable, null);
        TextView view1 = (TextView) view_reset_label
                .findViewById(R.id.title_dialog_creat_resetlabel);
        ListView listView = (ListView) view_reset_label
                .findViewById(R.id.listview_dialog_creat_resetlabel);
        Button linearLayout_cancle = ((Button) view_reset_label
                .findViewById(R.id.cancle_dialog_creat_resetlabel));
        Button linearLayout_ok = (Button) view_reset_label
                .findViewById(R.id.ok_dialog_creat_resetlabel);
        // Only when labels exist are the list and both buttons wired. Otherwise the dialog shows
        // and closes only by a touch outside.
        if (all_lable != null) {
            // Each dialog starts with no label chosen.
            is_checked = false;
            lable_content = "";
            // For example, "a,b,c" gives three label rows and a pos array of three false flags.
            String[] labels = all_lable.split(",");
            pos = new Boolean[labels.length];
            for (int i = 0; i < pos.length; i++) {
                pos[i] = false;
            }

            // The adapter receives the labels, then after each tap a map with at most one entry
            // and the tapped index.
            final SetLabelAdapter adapter = new SetLabelAdapter(context);
            adapter.setList(labels);
            listView.setAdapter(adapter);
            listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            // Trace: tapping row 2 sets ps=2 and ticks it. Tapping row 2 again unticks it and
            // clears lable_content. Tapping row 4 next resets is_checked, because ps != 4, and
            // ticks row 4.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    CheckBox cb = (CheckBox) view
                            .findViewById(R.id.select_item_setlabel);
                    TextView tv = (TextView) view
                            .findViewById(R.id.zhiye_item_setlabel);
                    HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
                    // Tapping a new label selects it. Tapping the same one again unchecks it and
                    // leaves the map empty, so at most one label is ever marked.
                    if (ps != position) {
                        is_checked = false;
                    }
                    if (!is_checked) {
                        is_checked = true;
                        ps = position;
                        cb.setChecked(true);
                        map.put(position, true);
                    } else {
                        if (is_checked) {
                            is_checked = false;
                            cb.setChecked(false);
                        }
                    }
                    adapter.setMap(map);
                    adapter.setViewbleCheckBox(position);
                    adapter.notifyDataSetChanged();
                    // lable_content holds the checked label, or "" once it is unchecked.
                    lable_content = is_checked ? tv.getText().toString() : "";

                }
            });

            // Shows a progress bar and sends the id and current lable_content. The dialog closes
            // at once, while the progress bar stays until either callback runs.
            linearLayout_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final MyWaitingProgressBar mWaitingProgressBar = new MyWaitingProgressBar(
                            context);
                    mWaitingProgressBar.show();
                    MyVolleyStringRequest.getResetLable(context, id,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // On success it toasts, broadcasts the "update" action so
                                    // listeners can refresh, and then may drop the row.
                                    Toast.makeText(context, "重置成功", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent();
                                    intent.putExtra("info", "用于测试广播传输数据");
                                    intent.setAction("update");
                                    context.sendBroadcast(intent);
                                    try {
                                        if(isRemove!=null && isRemove.length()>0){
                                            // Removes by the position captured when the dialog
                                            // opened. Any exception from the removal is swallowed
                                            // so the progress bar still gets dismissed.
                                            list.remove(position);
                                            notifyDataSetChanged();
                                        }
                                       
                                    } catch (Exception e) {
                                    }
                                    mWaitingProgressBar.dismiss();
                                }
                            }, lable_content, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // On failure only the progress bar is closed; no message is
                                    // shown.
                                    mWaitingProgressBar.dismiss();
                                }
                            });
                    build.dismiss();
                }
            });

            linearLayout_cancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    build.dismiss();
                }
            });
        }

        // These settings apply whether or not labels were wired.
        build.setCanceledOnTouchOutside(true);
        build.setInverseBackgroundForced(true);
        build.setView(view_reset_label, 0, 0, 0, 0);
        build.show();
    }

    /**
     * Caches the row's child views once per inflated layout, so rebinding skips findViewById.
     */
    class ViewHolder {
        private ImageView iv_headicon;
        private TextView tv_name, tv_job, tv_update_data;
        /**
         * 全选添加步骤3：定义变量
         */
        private CheckBox cb_select, tv_show_bottom;
        private LinearLayout linearlayout_showbottom, linearlayout_settag,
                linearlayout_sixin, linearlayout_play_phone,
                linearlayout_rizhi;
    }
}
