/*
 * Binds Info records to list rows, each showing the content with every "[null]" removed, the
 * villager's name, a formatted creation date and a nested non-scrolling list of replies backed by
 * a new ReplyAdapter. getReplyComment appends a reply to a record's replyList, creating the list
 * when it is absent, so the next bind shows it. The adapter compares ownerId with the logged-in
 * user's id to choose how the reply text view is handled.
 */
package com.zalrato.village.android.adapter;

import com.zalrato.village.http.UrlConfig;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrato.village.android.R;
import com.zalrato.village.app.App;
import com.zalrato.village.model.Info;
import com.zalrato.village.model.InfoReply;
import com.zalrato.village.util.DateUtil;
import com.zalrato.village.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class VillageCommitteeAdapter extends BaseAdapter {
    private Context context;
    public List<Info> list;
    private Handler handler;
    private LayoutInflater inflater;
    /**
     * Compared with the current user's id in getView, where equals is called on it, so a null
     * value throws there.
     */
    public String ownerId = "";

    public VillageCommitteeAdapter(Context context, List<Info> list,
                                   Handler handler, String ownerId) {
        this.context = context;
        this.list = list;
        this.handler = handler;
        inflater = LayoutInflater.from(this.context);
        this.ownerId = ownerId;
    }

    @Override
    public int getCount() {
        // A null list gives an empty adapter; getItem and getView index the list directly.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports an id of 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        final Info bean = list.get(position);
        if (view == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the layout's root layout params are not resolved
            // against the list.
            view = inflater.inflate(R.layout.item_list_info, null);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
            holder.tv_replyText = (TextView) view
                    .findViewById(R.id.tv_replyText);
            holder.replyList = (NoScrollListView) view
                    .findViewById(R.id.replyList);
            holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (position % 2 == 0) {
            view.setBackgroundResource(R.color.gongshe_item1);
        } else {
            view.setBackgroundResource(R.color.gongshe_item2);
        }
        String content = bean.content;
        String ob = "";
        // ob stays "" when reading villager.name throws, for example when villager is null.
        try {
            ob = bean.villager.name;
        } catch (Exception e) {
        }
        // Every "[null]" is removed, so "a[null]b" shows as "ab"; content must not be null.
        holder.tv_name.setText(content.replace("[null]", ""));
        holder.tv_num.setText(ob);
        // The date view is looked up on each bind and is not cached in the holder.
        TextView tv_riqi = (TextView) view.findViewById(R.id.tousu_riqi);
        String headurl = UrlConfig.BaseUrl + "image?fileName="
                + list.get(position).ownerId
                + ".jpg&_token=" + App.getToken();
        // The text "null" leaves the date blank; any other value is parsed as a long, and
        // non-numeric text throws NumberFormatException.
        tv_riqi.setText(bean.create.equals("null") ? "" : DateUtil
                .formatDate_perfect(Long.parseLong((list.get(position).create))));
        // A fresh ReplyAdapter is built on each bind, so the nested list always reflects the
        // record's current replyList.
        ReplyAdapter replyAdapter = new ReplyAdapter(context, bean.replyList,
                R.layout.reply_item);
        holder.replyList.setAdapter(replyAdapter);
        holder.iv_icon.setVisibility(View.GONE);
        // The current user's id comes from App.getInstance().getUser_2().id.
        if (ownerId.equals(App.getInstance().getUser_2().id)) {
            new TextviewClickListener(position);
            holder.tv_replyText.setVisibility(View.GONE);
            // setAlpha acts on the view's background drawable, so the layout must give
            // tv_replyText a background.
            holder.tv_replyText.getBackground().setAlpha(200);
        } else {
            holder.tv_replyText.setVisibility(View.GONE);
        }
        return view;
    }

    public void getReplyComment(InfoReply replyMsg, int position) {
        if (list.get(position).replyList == null) {
            list.get(position).replyList = new ArrayList<InfoReply>();
        }
        // Inserting at index size adds the reply at the end, after the existing replies.
        list.get(position).replyList.add(list.get(position).replyList.size(),
                replyMsg);
    }

    /**
     * Holds a row position; onClick switches on the clicked view's id.
     */
    private final class TextviewClickListener implements View.OnClickListener {
        private int position;

        public TextviewClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_replyText:

                    break;
            }
        }
    }

    public class ViewHolder {
        public NoScrollListView replyList;
        public TextView tv_name, tv_num;
        public TextView tv_replyText;
        private ImageView iv_icon;
    }
}
