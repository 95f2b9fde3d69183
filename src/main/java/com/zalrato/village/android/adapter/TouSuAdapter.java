/*
 * Binds a list of Tousu_data records to list rows, showing the complainant's name, the target's
 * name, the content, the creation time and an avatar fetched from a server URL built from the user
 * id and session token. A map from position to Boolean is filled from each record's status in the
 * constructor and in setList, and it sets the agree checkbox's checked state on every bind.
 * removeItem shifts the map entries down so they stay aligned with the list. The agree and reject
 * checkboxes work as a small state machine driven by their label text: clicks relabel both views
 * and call RequestInterface.getAddScores with the record id and a pair of codes. The delete
 * control uses a listener supplied from outside, and the row position is stored as the tag on the
 * agree, delete and undo views.
 */
package com.zalrato.village.android.adapter;

import com.zalrato.village.http.UrlConfig;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalrato.village.android.R;
import com.zalrato.village.app.App;
import com.zalrato.village.bean.Tousu_data;
import com.zalrato.village.util.DateUtil;
import com.zalrato.village.util.ImageLoadManager;
import com.zalrato.village.util.RequestInterface;

import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class TouSuAdapter extends BaseAdapter {
    private Context context;
    /**
     * Public and replaceable through setList, so getCount, getView and the click handlers always
     * read whichever list is current.
     */
    public List<Tousu_data> list;
    private int mode;

    /**
     * mode equal to 1 hides the agree, reject and delete controls in every row. A status that is null
     * makes the equals call throw.
     */
    public TouSuAdapter(Context context, List<Tousu_data> list,
                        View.OnClickListener mClickListener, int mode) {
        this.context = context;
        this.list = list;
        this.mode = mode;
        this.lfclickListener = mClickListener;
        // Only status "1" maps to true; for statuses ["1","2"] the map becomes {0:true, 1:false}.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getStatus().equals("1")) {
                hashMap.put(i, true);
            } else {
                hashMap.put(i, false);
            }
        }
    }

    public void setList(List<Tousu_data> list) {
        this.list = list;
        // The map is not cleared, so keys past the new size keep their old values, but getView
        // only reads positions below getCount. Callers must call notifyDataSetChanged themselves
        // to redraw.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getStatus().equals("1")) {
                hashMap.put(i, true);
            } else {
                hashMap.put(i, false);
            }
        }
    }

    public void removeItem(int index) {
        list.remove(index);
        // Each later entry moves down one slot. With 4 items, removing index 1 copies key 2 into 1
        // and key 3 into 2; key 3 is left in the map but is never read, because getCount is now 3.
        for (int i = index; i < list.size(); i++) {
            hashMap.put(i, hashMap.get(i + 1));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }

    /**
     * Keyed by row position and read at bind time to set the agree checkbox's checked state.
     */
    private HashMap<Integer, Boolean> hashMap = new HashMap<Integer, Boolean>();

    private View.OnClickListener lfclickListener;

    /**
     * Takes effect only on rows bound after the call, since the listener is attached in getView.
     */
    public void setOnClickListener(View.OnClickListener mClickListener) {
        lfclickListener = mClickListener;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View view, final ViewGroup arg2) {
        final ViewHolder lvh;
        if (null == view) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating against the parent with attachToRoot false lets the row take layout params
            // from the list without being added to it.
            view = inflater.inflate(
                    R.layout.item_tousu_village_committee2, arg2, false);
            lvh = new ViewHolder();
            ViewUtils.inject(lvh, view);
            view.setTag(lvh);
        } else {
            lvh = (ViewHolder) view.getTag();
        }
        // Even and odd rows get alternating background colours.
        if (position % 2 == 0) {
            view.setBackgroundResource(R.color.gongshe_item1);
        } else {
            view.setBackgroundResource(R.color.gongshe_item2);
        }
        // Nothing here sets these controls back to visible; that is consistent only because mode
        // stays fixed for the adapter's lifetime.
        if (mode == 1) {
            lvh.agree_tousu.setVisibility(View.GONE);
            lvh.six_biaoyang.setVisibility(View.GONE);
            lvh.shanchu_tousu.setVisibility(View.GONE);
        }
        lvh.tv_name1.setText(list.get(position).getUserInfo_Data().getName());
        lvh.tv_name2.setText(list.get(position).getTargetInfo_Data().getName());
        lvh.content_tousu.setText(list.get(position).getContent());
        lvh.name_tous.setText(list.get(position).getUserInfo_Data().getName());
        String strTime = DateUtil.getMothTimeFromMillis(list.get(position).getCreate());
        lvh.time_tousu.setText(strTime);
        //图片
        String headurl = UrlConfig.BaseUrl + "image?fileName="
                + list.get(position).getUserInfo_Data().getId()
                + ".jpg&_token=" + App.getToken();
        // R.drawable.head1 is passed to the loader along with the URL and the target view.
        ImageLoadManager.getLoaderInstace()
                .disPlayNormalImg(headurl, lvh.headImage_tou, R.drawable.head1);
        // The three_biaoyang control is hidden on every row.
        lvh.three_biaoyang.setVisibility(View.GONE);
        // When no listener is set, a recycled row keeps whatever delete listener it was given
        // earlier.
        if (lfclickListener != null) {
            lvh.shanchu_tousu.setOnClickListener(lfclickListener);
        }
        // Each control stores the row position as its tag, so a shared listener can tell which row
        // was clicked.
        lvh.agree_tousu.setTag(position);
        lvh.shanchu_tousu.setTag(position);
        lvh.chexiao_tousu.setTag(position);
        // Statuses "1", "2" and "3" show the agreed label and hide the reject control; any other
        // status puts back the labels and the reject control that a recycled row may lack.
        if (list.get(position).getStatus().equals("1") || list.get(position).getStatus().equals("2")
                || list.get(position).getStatus().equals("3")) {
            lvh.agree_tousu.setChecked(true);
            lvh.agree_tousu.setText("已同意");
            lvh.six_biaoyang.setVisibility(View.GONE);
        } else {
            lvh.agree_tousu.setText("同意");
            lvh.six_biaoyang.setText("拒绝");
            lvh.six_biaoyang.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
        }
        // This overrides the checked state set just above, so status "2" or "3" shows the agreed
        // label unchecked; only status "1" ends up checked.
        lvh.agree_tousu.setChecked(hashMap.get(position));
        // A new listener is made on every bind and captures this row's position. The branch is
        // chosen by the agree label. "已同意" only relabels reject as "取消". "同意" relabels both
        // controls and sends codes "1","5". "取消" sends "3","0".
        lvh.agree_tousu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (lvh.agree_tousu.getText().toString().equals("已同意")) {
                    lvh.six_biaoyang.setText("取消");
                } else if (lvh.agree_tousu.getText().toString().equals("取消")) {
                    RequestInterface.getAddScores(context, list.get(position)
                            .getId(), "3", "0");
                } else if (lvh.agree_tousu.getText().toString().equals("同意")) {
                    lvh.six_biaoyang.setText("取消");
                    lvh.agree_tousu.setText("已同意");
                    RequestInterface.getAddScores(context, list.get(position)
                            .getId(), "1", "5");
                }
            }
        });
        // The branch is chosen by the reject label. "拒绝" relabels agree "已拒绝" and reject "取消",
        // then sends "3","0". "取消" restores "同意"/"拒绝" and sends "3","0". "已拒绝" only shows a toast
        // and relabels agree. These labels live on the views alone, so rebinding resets them from
        // the record's status.
        lvh.six_biaoyang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (lvh.six_biaoyang.getText().toString().equals("已拒绝")) {
                    lvh.agree_tousu.setText("取消");
                    Toast.makeText(context, "已拒绝", Toast.LENGTH_SHORT).show();
                } else if (lvh.six_biaoyang.getText().toString().equals("拒绝")) {
                    lvh.agree_tousu.setText("已拒绝");
                    lvh.six_biaoyang.setText("取消");
                    RequestInterface.getAddScores(context, list.get(position)
                            .getId(), "3", "0");
                } else if (lvh.six_biaoyang.getText().toString().equals("取消")) {
                    lvh.agree_tousu.setText("同意");
                    lvh.six_biaoyang.setText("拒绝");
                    RequestInterface.getAddScores(context, list.get(position)
                            .getId(), "3", "0");
                }
            }
        });
        return view;
    }

    private class ViewHolder {
        @ViewInject(R.id.name_tousu)
        TextView name_tous;
        @ViewInject(R.id.time_tousu)
        TextView time_tousu;
        @ViewInject(R.id.agree_tousu)
        CheckBox agree_tousu;
        @ViewInject(R.id.shanchu_tousu)
        TextView shanchu_tousu;
        @ViewInject(R.id.chexiao_tousu)
        TextView chexiao_tousu;
        @ViewInject(R.id.headImage_tousu)
        ImageView headImage_tou;
        @ViewInject(R.id.content_tousu)
        TextView content_tousu;
        @ViewInject(R.id.show_score_biaoyang)
        TextView tv_show_scores;
        @ViewInject(R.id.name1_tousu_villager_commttee2)
        TextView tv_name1;
        @ViewInject(R.id.name2_tousu_villager_commttee2)
        TextView tv_name2;
        @ViewInject(R.id.six_biaoyang)
        CheckBox six_biaoyang;
        @ViewInject(R.id.three_biaoyang)
        CheckBox three_biaoyang;
    }
}
