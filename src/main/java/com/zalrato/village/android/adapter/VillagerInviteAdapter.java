/*
 * Lists invitations addressed to the user, showing the inviter as "name(id)[village]" and, for
 * each invitation whose status is 0, agree and reject buttons. The adapter does not handle the
 * answer itself: a button click sends a Message to the Handler given at construction, with code
 * 50001 for agree or 50002 for reject and the invitation id as the object.
 */
package com.zalrato.village.android.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrato.village.android.R;
import com.zalrato.village.model.VillagerInvite;

import java.util.List;

public class VillagerInviteAdapter extends BaseAdapter {

	private Context context;
	public List<VillagerInvite> list;
	private Handler hand;
	private LayoutInflater inflater;

	public VillagerInviteAdapter(Context context, List<VillagerInvite> villages,
			Handler mHandler) {
		this.context = context;
		this.hand = mHandler;
		this.list = villages;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Every row reports id 0; clicks carry the invitation id through the view tags instead.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	public class ViewHolder {
		public TextView tv_name;
		public TextView tv_num;
		public TextView tv_agree;
		public TextView tv_agree_no;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder holder = null;
		if (converView == null) {
			holder = new ViewHolder();
			converView = inflater.inflate(R.layout.item_list_inviteme, null);
			holder.tv_name = (TextView) converView
					.findViewById(R.id.name_itme_list_inviteme);
			holder.tv_num = (TextView) converView
					.findViewById(R.id.villagername_itme_list_inviteme);
			holder.tv_agree = (TextView) converView
					.findViewById(R.id.agree_itme_list_inviteme);
			holder.tv_agree_no = (TextView) converView
					.findViewById(R.id.deagree_itme_list_inviteme);
			converView.setTag(holder);

		} else {
			holder = (ViewHolder) converView.getTag();
		}

		String strName = "";
		String strtime = "";
		String strCompany = "";
		// With no owner the name stays empty; otherwise the text is built as
		// name(id)[villageName].
		if (list.get(position).owner != null) {
			strName = list.get(position).owner.name + "("
					+ this.list.get(position).owner.id + ")";
			// Any exception raised while appending the village name is caught, so the name and id
			// built so far are kept.
			try {
				strName += "[" + this.list.get(position).owner.villageName
						+ "]";
			} catch (Exception e) {

			}
		}
		// Status 0 shows both buttons; any other status hides them with GONE so they take no
		// space.
		if (this.list.get(position).status == 0) {
			holder.tv_agree.setVisibility(View.VISIBLE);
			holder.tv_agree_no.setVisibility(View.VISIBLE);
		} else {
			holder.tv_agree.setVisibility(View.GONE);
			holder.tv_agree_no.setVisibility(View.GONE);
		}

		// Removes a literal "[null]" left by string concatenation when villageName is null, so
		// owner "A", id "7" and no village gives "A(7)" instead of "A(7)[null]".
		holder.tv_name.setText((strName).replace("[null]", "") + strCompany);

		holder.tv_num.setText(strtime);

		// The id is stored on the button on every bind, so a recycled row sends the id of the
		// invitation it currently shows.
		holder.tv_agree.setTag(list.get(position).id);

		// 50001: 同意, 50002: 拒绝
		holder.tv_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With a null Handler a click does nothing.
				if (hand != null) {
					hand.sendMessage(hand.obtainMessage(50001,
							arg0.getTag()));
				}
			}
		});
		holder.tv_agree_no.setTag(list.get(position).id);
		holder.tv_agree_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (hand != null) {
					hand.sendMessage(hand.obtainMessage(50002,
							arg0.getTag()));
				}
			}
		});

		return converView;
	}

}
