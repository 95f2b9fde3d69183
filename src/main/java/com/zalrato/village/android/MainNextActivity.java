/*
 * Shows a friend's village screen. A fragment loads the villager profile, then the village list
 * and its labels, and fills a grid with one tile per label; each tile opens MyVillagersActivity
 * for that label. Red dots on the menu icon and the tea-bar tab come from two sources: push
 * broadcasts, which ReceiverJush turns into messages on the static handle and into
 * SharedPreferences entries, and those stored entries, which are read back when the profile
 * arrives. The right-hand icon opens a popup menu whose handler can bring up a leave confirmation;
 * a confirmed leave finishes the activity. Shared state lives in static fields, so the receiver
 * and the activity can reach the current fragment's views, the menu and the flag in.
 */
package com.zalrato.village.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.zalrato.village.android.dialog.MyWaitingProgressBar;
import com.zalrato.village.app.App;
import com.zalrato.village.app.BaseFragment;
import com.zalrato.village.bean.BroadCastFanhui;
import com.zalrato.village.http.PostManager;
import com.zalrato.village.http.RequestUtil.RequstReturnListener;
import com.zalrato.village.http.response.NullResult;
import com.zalrato.village.http.response.ResponseEntity;
import com.zalrato.village.model.Label;
import com.zalrato.village.model.VillageHead;
import com.zalrato.village.model.Villager;
import com.zalrato.village.util.DataParser;
import com.zalrato.village.util.MySharePreference;
import com.zalrato.village.util.StringUtil;
import com.zalrato.village.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainNextActivity extends FragmentActivity {
	/**
	 * Set by getUserInfo's success callback. The handler's case 4 reads its id and marks nothing
	 * until that response has arrived.
	 */
	static Villager user;
    /**
     * Scratch list for the label response. It is filled, copied into grid tiles and cleared again,
     * all within getLabelListener's success callback.
     */
    static List<Label> list_response1=null;
    /**
     * Built by uploadSelectImage. onActivityResult and itemsOnClick dismiss it, so both rely on
     * the menu having been opened first.
     */
    static SelectPicPopupWindow menuWindow;
    /**
     * Red-dot flag passed to each new SelectPicPopupWindow as its last argument. It becomes 1
     * after a log push (in ReceiverJush and handle case 5) or a stored "5" flag in getUserInfo,
     * and 0 when getUserInfo matches neither stored flag.
     */
    static int in=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_next);

		// Adds the fragment only on first creation; after a recreation the fragment manager
		// restores the existing one, so a second copy is not stacked in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new PlaceholderFragment()).commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 101 closes the popup menu when the started activity returns.
		if(requestCode == 101){
			menuWindow.dismiss();
		}	
	}
   /**
    * Created in onCreateView. Each end of the villager_my/label_my chain dismisses it; getUserInfo
    * never touches it.
    */
   static MyWaitingProgressBar myWaitingProgressBar;
	public static class PlaceholderFragment extends BaseFragment {
		@ViewInject(R.id.main_gridview)
		private GridView girdview;
		
		/**
		 * 打开红点
		 */
		@ViewInject(R.id.t_right_iv)
		static ImageView t_right_iv;
		@ViewInject(R.id.t_back)
		private ImageView t_back;
		@ViewInject(R.id.t_name)
		TextView t_name;
		
		
		
		
		@ViewInject(R.id.tvf0)
		private TextView tvf0;
		/**
		 * 打开红点
		 */
		@ViewInject(R.id.tvf1)
		static TextView tvf1;
		@ViewInject(R.id.tvf2)
		private TextView tvf2;
		@ViewInject(R.id.tvf3)
		private TextView tvf3;
		
	
		/**
		 * alert1 belongs to showDialog and alert2 to showLeaveDlg. Each is replaced whenever its
		 * dialog is rebuilt, so the button listeners dismiss the latest one.
		 */
		AlertDialog alert1, alert2;
		EditText text;
		/**
		 * Static so ReceiverJush can post to it without a fragment reference. That is also why the
		 * view fields it touches are static and null-checked. Case 4 marks the tea bar only when
		 * user is set and arg1 equals its id. Case 5 also sets in=1 so
		 * the next menu opens with its red dot.
		 */
		static Handler handle =new Handler(){
			// Overriding dispatchMessage rather than handleMessage means a Runnable callback
			// posted here would not run. Messages other than 4 and 5, such as the 9 that
			// ReceiverJush sends, change nothing.
			public void dispatchMessage(Message msg) {
				 switch (msg.what) {
				case 4: //邻村茶吧红点
					
					// arg1 is the pushed object id, so a push for object 42 reddens the tab only
					// when user.id is "42"; a non-numeric user.id makes parseInt throw
					// NumberFormatException.
					if(tvf1!=null&&MainNextActivity.user!=null&&msg.arg1==(Integer.parseInt(MainNextActivity.user.id))){
						tvf1.setBackgroundResource(R.drawable.tea_red);
						}
					else{
						Log.i("abdefg", "---------------："+"为空"+1);	
					}
					Log.i("abdefg", "---------------："+"邻村茶吧有红点");			
					break;
				case 5: //邻村日志红点
					if(t_right_iv!=null){
						t_right_iv.setImageResource(R.drawable.bar_more2_redp);
						in=1;
					}
					else{
						Log.i("abdefg", "---------------："+"为空");	
					}
					Log.i("abdefg", "---------------："+"邻村日志有红点");
							break;
				}
			};
		};
		GridAdapter gAdapter;
		/**
		 * Handed to SelectPicPopupWindow in uploadSelectImage; a message with what 20004 opens the
		 * leave confirmation.
		 */
		@SuppressLint("HandlerLeak") Handler mHandler = new Handler() {
			public void dispatchMessage(android.os.Message msg) {
				switch (msg.what) {
				case 20004:
					showLeaveDlg();
					break;
				
				}
			}

		};
		public PlaceholderFragment() {
		}

		/**
		 * Read from the launching intent's "vid" extra in onCreateView, and sent with every
		 * request and with the chat and committee intents; it stays "" until then.
		 */
		String vid = "";
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_main_next,
					container, false);
			// Injection must come first, because initAndRegListener and the click handlers use the
			// injected views.
			ViewUtils.inject(this, rootView);
			// Created before any request starts, so each callback that dismisses it finds an
			// instance.
			myWaitingProgressBar=new MyWaitingProgressBar(getActivity());
			myWaitingProgressBar.show();
			// Creates gAdapter before the label request can return and call notifyDataSetChanged
			// on it.
			initAndRegListener();
			vid = getActivity().getIntent().getStringExtra("vid");
			//个人信息，我的村子，获取标签,我的标签，
			getUserInfo();
			// Runs alongside getUserInfo. Its success chains to label_my, so the grid fills only
			// after both of those requests succeed.
			PostManager.villager_my(vid,100, 1, villagermylistener);
			
			return rootView;
		}
    
	
		/**
		 * One tile per label. getLabelListener appends to it without clearing it first, and
		 * GridAdapter and onItemClick read it by position.
		 */
		List<GridHoler> gridHolerList = new ArrayList<GridHoler>();

		//我的村子的列表：标签
		  RequstReturnListener<ResponseEntity<List<Label>>> getLabelListener = new RequstReturnListener<ResponseEntity<List<Label>>>() {

				@Override
				public void onResponseSuccess(
						ResponseEntity<List<Label>> response) {
					list_response1=	new ArrayList<Label>();
					 if (response.Result!=null) {
						 list_response1.addAll(response.Result);
						 for (Label lb:list_response1){
							 // Each label picks a fixed drawable by its exact text, and an
							 // unmatched label keeps imgi at 0. The tile stores lb.id as
							 // intentKey_type and the size of App's villager list for that label
							 // as its count.
							 int imgi=0;
							if (lb.label.equals("教育")) {
								imgi = R.drawable.label_education;
							} else if (lb.label.equals("医疗")) {
								imgi = R.drawable.label_medical_treatment;
							}else if (lb.label.equals("公益")) {
								imgi = R.drawable.label_commonweal;
							}else if (lb.label.equals("宗教")) {
								imgi = R.drawable.label_religion;
							}else if (lb.label.equals("IT")) {
								imgi = R.drawable.label_it;
							}else if (lb.label.equals("文化")) {
								imgi = R.drawable.label_culture;
							}else if (lb.label.equals("政府")) {
								imgi = R.drawable.label_goverment;
							}else if (lb.label.equals("房产")) {
								imgi = R.drawable.label_property;
							}else if (lb.label.equals("商贸")) {
								imgi = R.drawable.label_market;
							}else if (lb.label.equals("快消")) {
								imgi = R.drawable.label_fastfood;
							}else if (lb.label.equals("农业")) {
								imgi = R.drawable.label_agriculture;
							}else if (lb.label.equals("法律")) {
								imgi = R.drawable.label_law;
							}else if (lb.label.equals("制造")) {
								imgi = R.drawable.label_make;
							}else if (lb.label.equals("服务业")) {
								imgi = R.drawable.label_service;
							}else if (lb.label.equals("能源")) {
								imgi = R.drawable.label_vication;
							}else if (lb.label.equals("旅游")) {
								imgi = R.drawable.label_education;
							}else if (lb.label.equals("美容")) {
								imgi = R.drawable.label_hairdressing;
							}else if (lb.label.equals("其他")) {
								imgi = R.drawable.label_others;
							}else if (lb.label.equals("广场")) {
								imgi = R.drawable.label_square;
							} 
							 gridHolerList.add(new GridHoler(imgi, lb.label,MyVillagersActivity.class,lb.id,App.getInstance().getVillagerNextListByLabel(lb.label).size()));
						 }
						
					}
					// With more than ten tiles, the eleventh moves to the end and the first is
					// dropped. For example, [a0..a11] becomes [a0..a11,a10], then [a0..a9,a11,a10]
					// after remove(10), then [a1..a9,a11,a10] after remove(0).
					if(gridHolerList.size()>10)
					{
						gridHolerList.add(gridHolerList.get(10));
						gridHolerList.remove(10);
						gridHolerList.remove(0);
					 }
					gAdapter.notifyDataSetChanged();
					list_response1.clear();
					// Closes the waiting bar opened in onCreateView, as each failure of this chain
					// does.
					myWaitingProgressBar.dismiss();
				}

				@Override
				public void onResponseFailed(ResponseEntity<List<Label>> response) {
					UIUtil.toast(response.Returndesc);	
					myWaitingProgressBar.dismiss();
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					UIUtil.toast("网络忙，请稍后重试");	
					myWaitingProgressBar.dismiss();
				}
			};
		//我的村子的列表
		   RequstReturnListener<ResponseEntity<List<VillageHead>>> villagermylistener = new RequstReturnListener<ResponseEntity<List<VillageHead>>>() {

				@Override
				public void onResponseSuccess(ResponseEntity<List<VillageHead>> response) {
				
					// A null Result ends the chain here without requesting labels, so the grid
					// stays empty.
					if (response.Result!=null) {
					   	App.getInstance().setVillageListNext(response.Result);
					   	//获取标签
					   	PostManager.label_my(vid,getLabelListener);
					}else{
						myWaitingProgressBar.dismiss();
					}
				}

				@Override
				public void onResponseFailed(ResponseEntity<List<VillageHead>> response) {
					UIUtil.toast(response.Returndesc);	
					myWaitingProgressBar.dismiss();
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					UIUtil.toast("网络忙，请稍后重试");	
					myWaitingProgressBar.dismiss();
				}
			};
		/**
		 * Sets up the title bar with the back icon hidden and the menu icon shown with no red dot;
		 * getUserInfo's success later replaces the title with the village name.
		 */
		private void initAndRegListener() {
			t_name.setText("朋友的村子");
			t_back.setVisibility(View.GONE);
			t_right_iv.setVisibility(View.VISIBLE);
			t_right_iv.setImageResource(R.drawable.bar_more2);
			//设置GridView的点击背景色为透明。
			girdview.setSelector(new ColorDrawable(Color.TRANSPARENT));
			loadGridData();
			gAdapter=new GridAdapter(getActivity());
			girdview.setAdapter(gAdapter);
			
		}

		public void loadGridData() {
			
		}
        /**
         * Fetches the villager for vid. On success the villager is stored in App, where
         * showLeaveDlg and uploadSelectImage read it, the title shows its village name, and the
         * stored red-dot flags are applied. Failures only show a toast.
         */
        public void getUserInfo(){
			RequstReturnListener<ResponseEntity<Villager>> listener =new RequstReturnListener<ResponseEntity<Villager>>(){
				@Override
				public void onResponseSuccess(ResponseEntity<Villager> response) {
					user=response.Result;
					App.getInstance().setVillagerNext(user);
				    t_name.setText(user.villageName);
				    // Red-dot flags: key "5" equal to true in "hongdian" lights the menu icon and
				    // sets in. Otherwise, key user.id+"next" in "hongdian_next" equal to the user id
				    // switches the tea bar background. If neither matches, in is reset to 0.
				    HashMap<String, Object> map_hd =(HashMap<String, Object>) MySharePreference.readSharedPreferences(getActivity(),"hongdian");
				    HashMap<String, Object> map_next =(HashMap<String, Object>) MySharePreference.readSharedPreferences(getActivity(),"hongdian_next");
				    if(map_hd!=null&&map_hd.get("5")!=null&&map_hd.get("5").equals(true)){
				    	if(t_right_iv!=null){
				    	t_right_iv.setImageResource(R.drawable.bar_more2_redp);
				    	in=1;
				    	}
				    Log.i("abdefg：", "----------邻村右上角");

				    }
				    else if(map_next.get(user.id+"next")!=null&&map_next.get(user.id+"next").equals(user.id+"")){
				    	if(tvf1!=null)
				    	{
				    		tvf1.setBackgroundResource(R.drawable.menu_index_normal_news);
				    	}
				    	Log.i("abdefg：", "----------邻村茶吧");

				    }
				    else{
				    	in=0;
		           }
				    Log.i("abdefg：", "----------邻村茶吧:"+map_hd.get(user.id+"next"));
				    
				}

				@Override
				public void onResponseFailed(ResponseEntity<Villager> response) {
					UIUtil.toast(response.Returndesc);	
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					UIUtil.toast("网络忙，请稍后重试");
				
				}
	
			};
			PostManager.villager_get(vid, listener);
			
	  }
    
		/**
		 * 邀请村民的请求回调
		 */
	       private RequstReturnListener<ResponseEntity<NullResult>> listener_nullresult=
				new RequstReturnListener<ResponseEntity<NullResult>>() {
			@Override
			public void onResponseSuccess(ResponseEntity<NullResult> response) {
				UIUtil.toast("操作成功");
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

		final void save(String txt, int itype) {
			Map<String, String> param = PostManager.getReqParam();
			showWaitingDlg(1);
			switch (itype) {

			case 20001:
				param.put("villagerId", txt);
				PostManager.villager_invite(param,listener_nullresult);
				break;
			case 20004:
				
				param.put("villagerid", txt);
				PostManager.villager_leave(param,
						new RequstReturnListener<ResponseEntity<NullResult>>() {
							@Override
							public void onResponseSuccess(
									ResponseEntity<NullResult> response) {

								UIUtil.toast("操作成功");
								dismissWaitingDlg();
								// The cached neighbour list still holds the village left, so it is
								// dropped and FragmentNextVillages fetches the list again.
								App.getInstance().setVillagerlist_next_one(null);
								// The screen closes only after the server confirms the leave; on
								// failure the user stays here.
								getActivity().finish();
							}

							@Override
							public void onResponseFailed(
									ResponseEntity<NullResult> response) {
								UIUtil.toast(response.Returndesc);
								dismissWaitingDlg();
							}

							@Override
							public void onErrorResponse(VolleyError error) {
								UIUtil.toast("网络忙，请稍后重试");
								dismissWaitingDlg();
							}
						});
				break;

		

			default:
				break;
			}
		}
        /**
         * Builds the leave confirmation. stand_on_bt only closes it; leave_out_bt closes it and
         * calls save with 20004 and the villager id that getUserInfo cached in App, so this relies
         * on the profile having loaded.
         */
        final void showLeaveDlg() {

    		View view = LayoutInflater.from(getActivity()).inflate(R.layout.exit_dialog_ly, null);
    		Button standOn = (Button) view.findViewById(R.id.stand_on_bt);
    		Button leaveOut = (Button) view.findViewById(R.id.leave_out_bt);
    		TextView mesg=(TextView) view.findViewById(R.id.dialog_mesg_tv);
    		mesg.setText("退出后将无法和该村的村民互动，您确认要退出这个村子吗？");
    		
    		standOn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					alert2.dismiss();
				}
			});
    		leaveOut.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {

					alert2.dismiss();
					save(App.getInstance().getVillagerNext().id, 20004);
				}
			});
    		
    		alert2 = new AlertDialog.Builder(getActivity()).create();
    		// Zero spacing lets the custom layout fill the dialog without the default padding.
    		alert2.setView(view, 0, 0, 0, 0);
    		alert2.show();

    	 }
		/**
		 * 弹出修改对话框
		 * @param isDetail 区分是否是修改   true是 false否
		 * @param strContent 如果isDetail 为true 的时候才有效
		 */
		private void showDialog(boolean isDetail,final int itype,String title,String strContent) {
			setBgAlpha(0.5f);
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_create_notify_layout, null);
			Button dialog_save_cancel = (Button) view
					.findViewById(R.id.dialog_cancel);
			Button dialog_save_submit = (Button) view
					.findViewById(R.id.dialog_submit);
			TextView dialog_title=(TextView) view.findViewById(R.id.dialog_title);
			 text = (EditText) view.findViewById(R.id.dialog_newname);
			dialog_save_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					alert1.dismiss();
					setBgAlpha(1.0f);
				}
			});
			dialog_save_submit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String txt =text.getText().toString();
					if(StringUtil.isNotBlank(txt)){
					save(txt,itype);
					alert1.dismiss();
		            showWaitingDlg(1);
					setBgAlpha(1.0f);
					}else{
						Toast.makeText(getActivity(), "请输入内容",Toast.LENGTH_SHORT).show();
								
					}
				}
			});

			alert1 = new AlertDialog.Builder(getActivity()).create();
			alert1.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {

				}
			});

			alert1.setView(view, 0, 0, 0, 0);
			alert1.show();
			dialog_title.setText(title);
			if(isDetail){
				text.setText(strContent);
			}
			
		}
	
		@OnClick(R.id.tvf0)
	    private void tvf0_ivOnClick(View v) {
		}

		/**
		 * Writes an empty value under vid+"next" in "hongdian_next", so that entry no longer
		 * equals an id when getUserInfo compares it. It then opens ChatActivity with left_or_right
		 * 3.
		 */
		@OnClick(R.id.tvf1)
	    private void tvf1_ivOnClick(View v) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(vid+"next", "");boolean bl=MySharePreference.writerSharePreference(getActivity(),"hongdian_next",map);
			
			Intent inte =new Intent(getActivity(),ChatActivity.class);
			inte.putExtra("vid",vid);
		    inte.putExtra("left_or_right", 3);
		    getActivity().startActivity(inte);
		    //清除红点
			Log.i("abdefg：", "----------清除邻村茶吧"+bl+vid);

			
		}
		@OnClick(R.id.tvf2)
	    private void tvf2_ivOnClick(View v) {
	    	Intent inte =new Intent(getActivity(),VillageCommitteeActivity.class);
			inte.putExtra("vid",vid);
			inte.putExtra("cunweihui_kongzhi", 1);
		    getActivity().startActivity(inte);
			
		}
		
		@OnClick(R.id.tvf3)
	    private void tvf3_ivOnClick(View v) {
			getActivity().finish();
		}
		
		
		/**
		 * Resets the icon to the image without a dot but leaves in unchanged, so the new popup
		 * still receives the last flag.
		 */
		@OnClick(R.id.t_right_iv)
	    private void t_right_ivOnClick(View v) {
			t_right_iv.setImageResource(R.drawable.bar_more2);
			uploadSelectImage(getActivity());
		}
		
		public void uploadSelectImage(Activity context) {
			 menuWindow=new SelectPicPopupWindow(getActivity(),MainNextActivity.PlaceholderFragment.this.itemsOnClick, App.getInstance().getVillagerNext(),true,mHandler,false,false,false,0,in);
			 View view=getActivity().findViewById(R.id.t_right_iv);
		    // The offset lines the popup's right edge up 10 pixels inside the icon's right edge.
		    // For example, a 300-pixel menu and a 60-pixel icon give 250, and the menu is shifted
		    // 250 pixels left.
		    int xoffInPixels =menuWindow.getWidth() -view.getWidth() +10;
		    menuWindow.showAsDropDown(view, -xoffInPixels, 0);

		}
		private OnClickListener itemsOnClick= new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
				
			}
		};
	
		/**
		 * Extras carry type "next", tousu_yincang 2 and the raw label title. The "(count)" suffix
		 * exists only in getView's text, so it is never sent.
		 */
		@OnItemClick(R.id.main_gridview)
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent inte =	new Intent (getActivity(),gridHolerList.get(position).activityClass);
			inte.putExtra("type", "next");
			inte.putExtra("tousu_yincang", 2);
			inte.putExtra("label", gridHolerList.get(position).title);	
			getActivity().startActivity(inte);
		}
		/**
		 * Tile data. villageCount stays null with the three- and four-argument constructors, and
		 * getView then shows the title without a count.
		 */
		public class GridHoler {
			public String title;
			public Integer picid;
			public Class<?> activityClass;
			public String intentKey_type; // intent 的 key值 为后面类的类型
			public Integer villageCount;//村子的数目

			public GridHoler(Integer picid, String title, Class<?> activityClass) {
				this(picid, title, activityClass, "");
			}

			public GridHoler(Integer picid, String title,
					Class<?> activityClass, String intentKey_type) {
				this.picid = picid;
				this.title = title;
				this.activityClass = activityClass;
				this.intentKey_type = intentKey_type;
			}
			public GridHoler(Integer picid, String title,
					Class<?> activityClass, String intentKey_type,int villageCount) {
				this.picid = picid;
				this.title = title;
				this.activityClass = activityClass;
				this.intentKey_type = intentKey_type;
				this.villageCount=villageCount;
			}
		}

		public class GridAdapter extends BaseAdapter {
			private Context mContext;
			private LayoutInflater inflater;

			public GridAdapter(Context c) {
				mContext = c;
				inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}

			/**
			 * Reads gridHolerList live, so after appending tiles, calling notifyDataSetChanged is
			 * enough to show them.
			 */
			public int getCount() {

				return  gridHolerList.size();
			}

			public Object getItem(int position) {

				return gridHolerList.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			/**
			 * Reuses row views through the tag holder. The background alpha of 80 out of 255 is
			 * applied only when a row is first inflated.
			 */
			public View getView(int position, View convertView, ViewGroup parent) {
				GirdHolder holder;
				if (convertView == null){
					convertView = inflater.inflate(R.layout.main_girdview_item,null);
					holder = new GirdHolder();
					holder.phone_function_pic = (ImageView) convertView.findViewById(R.id.function_view);
					holder.phone_function_name = (TextView) convertView.findViewById(R.id.function_name);
					holder.relativeLayout_bg=(RelativeLayout) convertView.findViewById(R.id.bg_item_gridview);
					holder.relativeLayout_bg.getBackground().setAlpha(80);//0~255透明度值
					convertView.setTag(holder);
				}else 
				{
					holder = (GirdHolder) convertView.getTag();
				}
				// A tile titled "教育" with count 3 is shown as "教育(3)".
				String title=gridHolerList.get(position).title;
				if(gridHolerList.get(position).villageCount!=null){
					title+="("+gridHolerList.get(position).villageCount+")";   
					
	
					}
				holder.phone_function_pic.setImageResource(gridHolerList.get(position).picid);

				holder.phone_function_name.setText(title);
                  
				return convertView;
			}

			private class GirdHolder {
				ImageView phone_function_pic;
				TextView phone_function_name;
				RelativeLayout relativeLayout_bg;
				
			}

		}
		/**
		 * Handles four broadcast actions whose "message" extra parses into a type and an object.
		 * Types 4, 5 and 9 each post to handle and record a flag. Other types post nothing but
		 * still write the empty map.
		 */
		public static class ReceiverJush extends BroadcastReceiver {

			public void onReceive(Context context, Intent intent) {
				Bundle bundle = intent.getExtras();
				if ("rizhi_5".equals(intent.getAction())||"self_info_change_3".equals(intent.getAction())||"xiaoxifenfa".equals(intent.getAction())||"gonggao_9".equals(intent.getAction())) {
						if(bundle.getString("message")!=null){
							Message msg =Message.obtain();
							BroadCastFanhui broadCastFanhui=DataParser.getBroadCast(bundle.getString("message"));
							broadCastFanhui.getType();
							int s=Integer.parseInt(broadCastFanhui.getType());
							HashMap<String, Object> map = new HashMap<String, Object>();
							switch (s){
							case 4: //邻村茶吧
								// The stored pair for object "42" is the key "42next" with the
								// value "42", the form getUserInfo compares against user.id.
								msg.what=4;msg.arg1=Integer.parseInt(broadCastFanhui.getObject());
								handle.sendMessage(msg);
								map.put(broadCastFanhui.getObject()+"next",broadCastFanhui.getObject()+"");
							    Log.i("abdefg：", "----------邻村茶吧");

								break;
							case 5: //有 日志 来了	
								msg.what=5;
								handle.sendMessage(msg);map.put("5", true);	
								// in is set here as well as in handle, so it becomes 1 even when
								// handle finds no icon to mark.
								in=1;
								Log.i("abdefg：", "----------邻村日志");
								break;
							case 9: //有 公告 来了
								msg.what=9;
								handle.sendMessage(msg);map.put("9", true);				
								break;					
							default:
									break;
							}
							// Written to "hongdian_next", where getUserInfo reads the tea-bar key.
							boolean bl=MySharePreference.writerSharePreference(context,"hongdian_next",map);
							
							Log.i("abdefg", "邻村界面收到推送下来的自定义消息2: "+broadCastFanhui.getType()+":"+broadCastFanhui.getObject()+bundle.getString("message")+":"+bl);
						
							
						}
			}
			}

		}

	}

}
