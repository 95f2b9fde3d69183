/*
 * Binds a list of Tousu_data praise records into rows that show both parties' names, the content,
 * a formatted time and a round avatar, plus three score checkboxes for 9, 6 and 3 points. Three
 * maps keyed by row position hold each box's checked state. The constructor and setList fill them
 * from each record's points, the click handlers update them, and the end of getView reads them
 * back so that a recycled row shows the right boxes. Checking a higher score also checks the lower
 * boxes and sends one or two RequestInterface.getAddScores calls with the record id. A nonzero
 * mode hides the boxes and the action views.
 */
package com.zalrato.village.android.adapter;

import com.zalrato.village.http.UrlConfig;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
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
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class BiaoyangAdapter extends BaseAdapter{

	private Context context;
	private List<Tousu_data> list;
	private int mode;
	private android.view.View.OnClickListener lfclickListener;
	/**
	 * Maps row position to whether the 9-point box is checked. Levels cascade: a "9" record marks
	 * all three maps, a "6" record marks six and three, and a "3" record marks only three.
	 */
	@SuppressLint("UseSparseArrays")
	Map<Integer, Boolean> map_nine = new HashMap<Integer, Boolean>();
	Map<Integer, Boolean> map_six = new HashMap<Integer, Boolean>();
	Map<Integer, Boolean> map_three = new HashMap<Integer, Boolean>();
	private int position;
	private ViewHolder holder;

	/**
	 * Seeds the maps from each record's points. "3", "6" and "9" set true in their cascade, and
	 * any other value stores false in all three maps. The list and every record's points must be
	 * non-null, since size() and equals() are called on them.
	 */
	public BiaoyangAdapter(Context context, List<Tousu_data> list, int mode)
	{
		this.context = context;
		this.list = list;
		this.mode = mode;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getPoints().equals("3")) {
				map_three.put(i, true);
			}else if (list.get(i).getPoints().equals("6")) {
				map_six.put(i, true);
				map_three.put(i, true);
			}else if (list.get(i).getPoints().equals("9")) {
				map_nine.put(i,true);
				map_six.put(i, true);
				map_three.put(i, true);
			}else {
				map_nine.put(i,false);
				map_six.put(i, false);
				map_three.put(i, false);
			}

		}

	}

	/**
	 * Rebuilds the maps with the constructor's rules after clearing them, so no entries remain for
	 * positions past the new size. It does not call notifyDataSetChanged, so the caller must
	 * refresh the view.
	 */
	public void setList(List<Tousu_data> list) {
		this.list = list;
		map_nine.clear();
		map_six.clear();
		map_three.clear();

		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getPoints().equals("3")) {
				map_three.put(i, true);
			}else if (list.get(i).getPoints().equals("6")) {
				map_six.put(i, true);
				map_three.put(i, true);
			}else if (list.get(i).getPoints().equals("9")) {
				map_nine.put(i,true);
				map_six.put(i, true);
				map_three.put(i, true);
			}else {
				map_nine.put(i,false);
				map_six.put(i, false);
				map_three.put(i, false);
			}
		}
	}

	// 通知更新
	public void removeItem(int position) {
		// Shifts each map entry after the removed row down by one so that states stay aligned with
		// rows. For example, removing position 1 from three rows copies entry 2 into slot 1.
		list.remove(position);
		for (int i = position; i < list.size(); i++) {
			map_nine.put(i, map_nine.get(i + 1));
			map_six.put(i, map_six.get(i + 1));
			map_three.put(i, map_three.get(i + 1));
		}
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Stores the listener for every row's delete view. It reads the row position from that view's
	 * tag, which getView sets.
	 */
	public void setOnClickListener(android.view.View.OnClickListener mClickListener) {
		this.lfclickListener = mClickListener;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates a row only when no recycled view is given. xUtils ViewUtils.inject fills the
		// holder from its @ViewInject ids, and the holder is kept in the view's tag for reuse.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_tousu_village_committee, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// Alternates row colours: even positions get item1 and odd positions get item2.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.color.gongshe_item1);
		} else {
			convertView.setBackgroundResource(R.color.gongshe_item2);
		}
		holder.tv_biaoyang.setText("表扬");		
		holder.tv_name1.setText(list.get(position).getUserInfo_Data().getName());
		holder.tv_name2.setText(list.get(position).getTargetInfo_Data().getName());
		holder.content_tousu.setText(list.get(position).getContent());
		holder.name_tous.setText(list.get(position).getUserInfo_Data().getName());
		holder.time_tousu.setText(DateUtil.getMothTimeFromMillis(list.get(position).getCreate()));
		// The avatar URL combines the record's user-info id with the app token. It loads as a
		// rounded image with a default drawable.
		String headurl = UrlConfig.BaseUrl + "image?fileName=" + list.get(position).getUserInfo_Data().getId() + ".jpg&_token=" + App.getToken();
		ImageLoadManager.getLoaderInstace().disPlayRoundImg(headurl,holder.headImage_tou, R.drawable.defaults,0);	
		// A mode other than 0 hides all three score boxes and the revoke and delete views, which
		// leaves a read-only row.
		if (mode != 0) {
			holder.agree_tousu.setVisibility(View.GONE);
			holder.three_biaoyang.setVisibility(View.GONE);
			holder.six_biaoyang.setVisibility(View.GONE);
			holder.chexiao_tousu.setVisibility(View.GONE);
			holder.tv_shanchu.setVisibility(View.GONE);

		}
		list.get(position).getStatus().equals("1");
		if(lfclickListener!= null){
			holder.tv_shanchu.setOnClickListener(lfclickListener);
		}
		// The tag is reset on every bind because a recycled view still carries the position of its
		// previous row.
		holder.tv_shanchu.setTag(position);
		// A final copy lets the anonymous handlers reach this row's checkboxes.
		final ViewHolder itemHolder = holder;
		//点击checkbox进行操作
		holder.agree_tousu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// By the time onClick runs the box has already toggled, so isChecked gives the new
				// state. Checking nine forces six and three on, sets all maps true, and then sends
				// a "3","0" request followed by a "1","9" request. Unchecking clears every box and
				// map and sends only the "3","0" request.
				CheckBox cb = (CheckBox) v;
				if (cb.isChecked()) {
					// The wording changes when the three box was already on, meaning an earlier
					// score is being replaced.
					if (itemHolder.three_biaoyang.isChecked()) {
						Toast.makeText(context, "已改为加9分.", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(context, "为您的村民加9分成功！", Toast.LENGTH_SHORT).show();
					}
					itemHolder.six_biaoyang.setChecked(true);
					itemHolder.three_biaoyang.setChecked(true);
					map_nine.put(position, true);
					map_six.put(position, true);
					map_three.put(position, true);
					RequestInterface.getAddScores(context, list.get(position).getId(),"3","0");
					RequestInterface.getAddScores(context, list.get(position).getId(),"1","9");

					if (!itemHolder.three_biaoyang.isChecked()){
						itemHolder.agree_tousu.isChecked();
					}
				} else {
					itemHolder.six_biaoyang.setChecked(false);
					itemHolder.three_biaoyang.setChecked(false);
					map_nine.put(position, false);
					map_six.put(position, false);
					map_three.put(position, false);
					RequestInterface.getAddScores(context, list.get(position).getId(),"3","0");
					Toast.makeText(context, "您已撤销表扬！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		holder.six_biaoyang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				// Checking six turns three on but leaves the nine box and its map entry as they
				// were. Unchecking six clears nine and three as well, so removing any level
				// removes the whole score.
				if (cb.isChecked()) {
					if (itemHolder.three_biaoyang.isChecked() || itemHolder.agree_tousu.isChecked()) {
						Toast.makeText(context, "已改为加6分", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(context, "您为您的村民加6分成功！", Toast.LENGTH_SHORT).show();
					}
					itemHolder.three_biaoyang.setChecked(true);
					map_six.put(position, true);
					map_three.put(position, true);
					RequestInterface.getAddScores(context, list.get(position).getId(),"3","0");
					RequestInterface.getAddScores(context, list.get(position).getId(),"1","6");
					Log.i("abdefg", "----点击--6分:");
				} else {
					itemHolder.agree_tousu.setChecked(false);
					itemHolder.three_biaoyang.setChecked(false);
					map_nine.put(position, false);
					map_six.put(position, false);
					map_three.put(position, false);
					RequestInterface.getAddScores(context, list.get(position).getId(),"3","0");
				} 
			}
		});
		holder.three_biaoyang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				// Checking three sends only the "1","3" request, without the "3","0" request the
				// higher boxes send first. Unchecking clears all three levels.
				if (cb.isChecked()) {
					map_three.put(position, true);
					RequestInterface.getAddScores(context, list.get(position).getId(),"1","3");
					Log.i("abdefg", "----点击--checkbox的方法走了----------改变后为true的情况:"+position+"："+ String.valueOf(map_three.get(position)));
					Toast.makeText(context, "您为您的村民加3分成功！", Toast.LENGTH_SHORT).show();
				} else {
					itemHolder.agree_tousu.setChecked(false);
					itemHolder.six_biaoyang.setChecked(false);
					map_nine.put(position, false);
					map_six.put(position, false);
					map_three.put(position, false);
					RequestInterface.getAddScores(context, list.get(position).getId(),"3","0");
				}
			}
		});
		// Restores the boxes from the maps after the handlers are attached. setChecked does not
		// fire an OnClickListener, so rebinding a row sends no requests. A missing map entry
		// counts as unchecked.
		if (map_nine.get(position) != null && map_nine.get(position)) {
			holder.agree_tousu.setChecked(true);
		}else {
			holder.agree_tousu.setChecked(false);
		}
		if (map_six.get(position) != null && map_six.get(position)) {
			holder.six_biaoyang.setChecked(true);
		}else {
			holder.six_biaoyang.setChecked(false);
		}
		if (map_three.get(position) != null && map_three.get(position)) {
			holder.three_biaoyang.setChecked(true);
			Log.i("abdefg", "-----设置为true的情况:"+position+"："+ String.valueOf(map_three.get(position)));
		}else {
			holder.three_biaoyang.setChecked(false);
			Log.i("abdefg", "-----设置为false的情况:"+position+"："+ String.valueOf(map_three.get(position)));
		}


		return convertView;
	}

	/**
	 * Holds one row's views, filled by ViewUtils.inject from the annotated ids.
	 */
	private class ViewHolder {

		@ViewInject(R.id.name1_item_tousu_villager_committee)
		TextView tv_name1;

		@ViewInject(R.id.name2_item_tousu_villager_committee)
		TextView tv_name2;
		@ViewInject(R.id.content_tousu)
		TextView content_tousu;
		@ViewInject(R.id.tousu_or_biaoyang__item_tousu_villager_committee)
		TextView tv_biaoyang;
		@ViewInject(R.id.show_score_biaoyang)
		TextView tv_show_scores;
		@ViewInject(R.id.agree_tousu)
		CheckBox agree_tousu;
		@ViewInject(R.id.six_biaoyang)
		CheckBox six_biaoyang;
		@ViewInject(R.id.three_biaoyang)
		CheckBox three_biaoyang;
		@ViewInject(R.id.chexiao_tousu)
		TextView chexiao_tousu;
		@ViewInject(R.id.name_tousu)
		TextView name_tous;
		@ViewInject(R.id.time_tousu)
		TextView time_tousu;
		@ViewInject(R.id.shanchu_tousu)
		TextView tv_shanchu;
		@ViewInject(R.id.headImage_tousu)
		ImageView headImage_tou;
	}

}
