/*
 * Shows a read-only list of next-level villagers, each row bound from the record's owner: a round
 * head image fetched by owner id with the login token, the village name as the title and a
 * "[city]-name-job" line. Both selection checkboxes are hidden on every bind, so the rows offer no
 * selection or menu.
 */
package com.zalrato.village.android.adapter;

import com.zalrato.village.http.UrlConfig;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrato.village.android.R;
import com.zalrato.village.app.App;
import com.zalrato.village.model.VillageHead;
import com.zalrato.village.util.ImageLoadManager;

import java.util.List;

public class VillagerNextAdapter extends BaseAdapter {
	private Context context;
	public List<VillageHead> list;
	private Handler hand;
	private LayoutInflater inflater;

	public VillagerNextAdapter(Context context, List<VillageHead> villages,
			Handler mHandler) {
		this.context = context;
		this.list = villages;
		this.hand = mHandler;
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
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	public class ViewHolder {
		public ImageView iv_icon;
		public TextView tv_name;
		public TextView tv_num;
		private CheckBox cb_showbottom;
		private CheckBox cb_select;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder holder = null;
		if (converView == null) {
			holder = new ViewHolder();
			converView = inflater.inflate(
					R.layout.item_my_next_villagers_two, null);
			holder.iv_icon = (ImageView) converView
					.findViewById(R.id.headicon_my_next_villager_two);
			holder.tv_name = (TextView) converView
					.findViewById(R.id.name_my_next_villager_two);
			holder.tv_num = (TextView) converView
					.findViewById(R.id.info_my_next_villager_two);
			// Both fields are looked up with the same id, so they refer to one view and the two
			// hide calls below act on it.
			holder.cb_select = (CheckBox) converView.findViewById(R.id.select_myvillager_two); 
			holder.cb_showbottom =(CheckBox) converView.findViewById(R.id.select_myvillager_two);
			
			converView.setTag(holder);

		} else {
			holder = (ViewHolder) converView.getTag();
		}

		// The owner is dereferenced here without a check, so each record must have an owner.
		String villageName = this.list.get(position).owner.villageName;

		// Same URL form as the other villager list: BaseUrl + "image?fileName=" + owner id +
		// ".jpg&_token=" + token.
		final String headurl = UrlConfig.BaseUrl + "image?fileName="
				+ this.list.get(position).owner.id + ".jpg&_token="+App.getToken();

		ImageLoadManager.getLoaderInstace().disPlayRoundImg(headurl, holder.iv_icon, R.drawable.defaults, 0);

		// [城市]-名字-职业
		String strtime = "";
		// For city "X", name "Y" and a missing job this gives "[X]-Y-": the trailing dash stays
		// and only the job is left out.
		strtime = "[" + this.list.get(position).owner.city + "]" + "-"
				+ this.list.get(position).owner.name + "-";
		// A job that is null or the literal string "null" is left out.
		if (this.list.get(position).owner.job != null && !this.list.get(position).owner.job.equals("null")){
				strtime += this.list.get(position).owner.job;
		}
		
		// Hidden with GONE on every bind, so a recycled row never shows the checkbox and it takes
		// no space.
		holder.cb_showbottom.setVisibility(View.GONE);
		holder.cb_select.setVisibility(View.GONE);
		
		holder.tv_name.setText(villageName);
		holder.tv_num.setText(strtime);
		return converView;
	}

}
