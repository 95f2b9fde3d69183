/*
 * Lists villager invitations, showing each inviter as "name(id)[villageName]", with a literal
 * "[null]" removed. Agree and reject views carry the invite id as their tag and call
 * PostManager.villager_dealinvite, differing only in the second argument. One shared listener
 * reports each outcome by toast and leaves the list unchanged.
 */
package com.zalrato.village.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zalrato.village.android.R;
import com.zalrato.village.http.PostManager;
import com.zalrato.village.http.RequestUtil;
import com.zalrato.village.http.response.NullResult;
import com.zalrato.village.http.response.ResponseEntity;
import com.zalrato.village.model.VillagerInvite;
import com.zalrato.village.util.UIUtil;

import java.util.List;

public class NextVillagesAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    public List<VillagerInvite> list;

    public NextVillagesAdapter(Context context, List<VillagerInvite> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing.
        return list == null ? 0 :list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_list_villagerinvite, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_agree = (TextView) convertView.findViewById(R.id.tv_agree);
            holder.tv_agree_no = (TextView) convertView.findViewById(R.id.tv_agree_no);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // username stays "" when the invite has no owner. strtime and strCompany are never filled,
        // so the second text is always empty.
        String username = "";
        String strtime = "";
        if (list.get(position).owner != null) {
            // For owner name X, id 7 and villageName null, this gives "X(7)[null]", which the
            // replace below turns into "X(7)".
            username = list.get(position).owner.name + "(" + list.get(position).owner.id + ")";
            try {
                username = username + "[" + list.get(position).owner.villageName + "]";
            } catch (Exception e) {
            }
        }
        String strCompany = "";
        // Both action views are set GONE on every bind. Their listeners are still attached below.
        holder.tv_agree.setVisibility(View.GONE);
        holder.tv_agree_no.setVisibility(View.GONE);
        holder.tv_name.setText(
                username.replace("[null]", "") + strCompany);

        holder.tv_num.setText(strtime);

        // The invite id lives in the view's tag, so the shared click listener reads it from the
        // tapped view. Rebinding retags recycled views.
        holder.tv_agree.setTag(list.get(position).id);
        holder.tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostManager.villager_dealinvite(v.getTag().toString(), "1", listener);
            }
        });
        holder.tv_agree_no.setTag(list.get(position).id);
        holder.tv_agree_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostManager.villager_dealinvite(v.getTag().toString(), "2", listener);
            }
        });
        return convertView;
    }

    /**
     * One listener serves every row. A failure shows the server's Returndesc, and a network error
     * shows a fixed retry message.
     */
    private RequestUtil.RequstReturnListener<ResponseEntity<NullResult>> listener = new RequestUtil.RequstReturnListener<ResponseEntity<NullResult>>() {

        @Override
        public void onResponseSuccess(ResponseEntity<NullResult> result) {
            UIUtil.toast("操作成功");
        }

        @Override
        public void onResponseFailed(ResponseEntity<NullResult> result) {
            UIUtil.toast(result.Returndesc);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            UIUtil.toast("网络忙，请稍后重试");
        }
    };

    /**
     * Holds each row's four text views so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public TextView tv_agree_no, tv_agree, tv_name, tv_num;
    }
}
