/*
 * Builds the dropdown menu for a villager. It inflates the menu layout, fills in the villager's
 * name, a rank derived from points, and an avatar, then wires each entry either to start an
 * activity or to post a message to the caller's Handler. While building, it reads red-dot flags
 * from shared preferences and asks the server whether the user has signed in today. Tapping the
 * sign-in row posts a sign request; on success it fetches the villager again and shows the updated
 * points. When isNextV is true, most entries are hidden and the bottom button posts a message
 * instead of clearing the stored token.
 */
package com.zalrato.village.android;

import com.zalrato.village.http.UrlConfig;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrato.village.app.App;
import com.zalrato.village.bean.Tousu_fanhui;
import com.zalrato.village.bean.UserInfo;
import com.zalrato.village.http.MyVolleyStringRequest;
import com.zalrato.village.http.RequestManager;
import com.zalrato.village.model.Villager;
import com.zalrato.village.util.DataParser;
import com.zalrato.village.util.ImageLoadManager;
import com.zalrato.village.util.MySharePreference;
import com.zalrato.village.util.SPUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PopupWindow whose content, size, listeners and indicators are all set up in the constructor; it
 * declares no other methods.
 */
public class SelectPicPopupWindow extends PopupWindow {
	
	private Button btn_cancel;
	private View mMenuView;
	/**
	 * Caller's Handler; the invite, settings and cancel entries post the what-codes 20001, 20002
	 * and 20004 to it.
	 */
	private Handler hand;
	/**
	 * Starts with a rank name chosen from vr.points, but the points refresh after a successful
	 * sign-in overwrites it with the raw points string.
	 */
	private TextView tv_jingyan;
	/**
	 * Shows vr.name, set further down in the constructor.
	 */
	private TextView tv_jibie;
	private List<UserInfo> list;
	private ImageView iv_new;
	private ImageView iv_gonggao_new;

	@SuppressWarnings("deprecation")
	public SelectPicPopupWindow(final Activity context, OnClickListener itemsOnClick,final Villager vr,boolean isNextV,Handler handler,boolean is_invit_me_new,boolean is_letter_new,boolean is_qsx,int x,int in) {
		super(context);
		hand=handler;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.main_title_more, null);
		ImageView iv_new_qunsixin=(ImageView) mMenuView.findViewById(R.id.new_pop_qunsixin);
		iv_new=(ImageView) mMenuView.findViewById(R.id.iv_myrizhi_nextvillagers);
		iv_gonggao_new=(ImageView) mMenuView.findViewById(R.id.iv_gonggao_nextvillagers);
		App app=(App) context.getApplication();
		// The null check comes first so that equals is never called on a missing value; the is_qsx
		// check at the end sets this dot's visibility again and decides its final state.
		if(app.getPop_qunsixin()!=null){//如果没有数据，是会crash的
			if(app.getPop_qunsixin().equals("1")){
				iv_new_qunsixin.setVisibility(View.GONE);
			}
		}
		//红点
		HashMap<String, Boolean> map_hd = (HashMap<String, Boolean>) MySharePreference.readSharedPreferences(context, "hongdian_next");//日志、公告红点
		// Each Boolean is null-checked before it is compared, because unboxing a missing key would
		// throw. The branches are exclusive: with {"9":true, "5":true}, only the announcement dot
		// appears.
		if(map_hd.get("9")!=null &&map_hd.get("9")==true){
			iv_gonggao_new.setVisibility(View.VISIBLE);//显示红点
			Log.i("abdefg：", "----------公告有消息未读a");
		}else{
			if(map_hd.get("5")!=null &&map_hd.get("5")==true){
			iv_new.setVisibility(View.VISIBLE);//显示红点
			}
		}
		
		tv_jingyan = (TextView) mMenuView.findViewById(R.id.jingyan);
		tv_jibie = (TextView) mMenuView.findViewById(R.id.jibie);
		
		
		// Posts the stored _token with an empty id to villager/get; a failure shows a short "请求失败"
		// toast.
		RequestQueue queue = RequestManager.initial(context);
		StringRequest request2 = new StringRequest(Request.Method.POST,
				UrlConfig.BaseUrl + "villager/get",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String requestString) {
						// getSeltInfo must return at least one element, otherwise get(0) throws
						// inside the response callback.
						List<UserInfo> l = DataParser.getSeltInfo(requestString);
						l.get(0).getInfo_Data().getPoints();
						Log.i("abdefg", "=======邻村获取村民积分：" + vr.points);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT)
								.show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// 这里相当于post表单
				HashMap<String, String> info = (HashMap<String, String>) MySharePreference
						.readSharedPreferences(context, "info");
				String _token = info.get("_token");
				Map<String, String> map = new HashMap<String, String>();
				map.put("_token", _token);
				map.put("id", "");
				return map;
			}
		};
		queue.add(request2);
		TextView tv_gonggao=(TextView) mMenuView.findViewById(R.id.gonggao_nextvillagers);
		// Opens the announcement screen for the village head vr.id, hides its red dot, and writes
		// key "9" = false so that the next popup built does not show it again.
		tv_gonggao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentvillager_gonggao = new Intent(context,
						GongGaoActivity.class);
				intentvillager_gonggao.putExtra("cunzhang_id", vr.id+"");
				context.startActivity(intentvillager_gonggao);
				iv_gonggao_new.setVisibility(View.GONE);//隐藏红点
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("9", false);// 红点
			  MySharePreference.writerSharePreference(context,
						"hongdian_next", map);
			}
		});
		
		
		LinearLayout layout=(LinearLayout) mMenuView.findViewById(R.id.linearlayout_qiandao);
		final TextView tv_time = (TextView) layout.findViewById(R.id.qiandao);
		
		// The token is read once here and captured by the sign-in click handler, so later changes
		// to the stored token are not seen by that handler.
		HashMap<String, String> maps = (HashMap<String, String>) MySharePreference
				.readSharedPreferences(context, "info");
		final String token = maps.get("_token");
		
		//判断是否签到过
		HashMap<String, String> map_issign = new HashMap<String, String>();
		map_issign.put("_token", token);
		MyVolleyStringRequest
		.getRequestString2(
				context,
				UrlConfig.BaseUrl + "villager/issigned",
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("abdefg", "用户签过到了："+response);
						Tousu_fanhui tousu_fanhui=DataParser.getTousu_fanhui(response);
						// A result of "-1" from villager/issigned means the user has already
						// signed in (gray label); any other result leaves the red "签到" prompt
						// active.
						if(tousu_fanhui.getResult().equals("-1")){
							tv_time.setText("已签到");
							tv_time.setTextColor(Color.GRAY);
						}else{
							tv_time.setText("签到");
							tv_time.setTextColor(Color.RED);
						}
						
					}
				}, map_issign);
		
		
		layout.setOnClickListener(new OnClickListener() {//点击签到按钮
			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("_token", token);
				MyVolleyStringRequest
						.getRequestString2(
								context,
								UrlConfig.BaseUrl + "villager/sign",
								new Listener<String>() {

									@Override
									public void onResponse(String response) {
										Log.i("abdefg", "签到成功了吗" + response);
										Tousu_fanhui fanhui = DataParser
												.getTousu_fanhui(response);
										// Only result "0" counts as a successful sign-in. The
										// handler re-reads the token from preferences and fetches
										// the user again, so that the new points replace the rank
										// text in tv_jingyan. Any other result shows the
										// already-signed toast.
										if (fanhui.getResult().equals("0")) {
											tv_time.setText("已签到！");
											tv_time.setTextColor(Color.GRAY);
											//更新积分
											String token = ((HashMap<String, String>) MySharePreference
													.readSharedPreferences(
															context, "info"))
													.get("_token");
											HashMap<String, String> map_info = new HashMap<String, String>();
											map_info.put("_token", token);
											map_info.put("id", "");
											MyVolleyStringRequest
													.getRequestString2(
															context,
															UrlConfig.BaseUrl + "villager/get",
															new Listener<String>() {
																@Override
																public void onResponse(
																		String requestString) {
																	List<UserInfo> users = DataParser
																			.getSeltInfo(requestString);
																	users
																			.get(0)
																			.getInfo_Data()
																			.getId();
																	tv_jingyan.setText(users
																			.get(0)
																			.getInfo_Data()
																			.getPoints());
																	Log.i("abdefg", "------------------个人积分："+users.get(0).getInfo_Data().getPoints());
																}
															}, map_info);
										} else {
											Toast.makeText(context, "您今天已经签过到了.",
													Toast.LENGTH_SHORT).show();
										}

									}
								}, map);
			}
		});
		
		  //显示屏的宽度
		  int w=context.getWindowManager().getDefaultDisplay().getWidth();
		//点头像跳页面 	
		 mMenuView.findViewById(R.id.layout_title).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the whole Villager as a Serializable or Parcelable extra, along with
					// its id, mobile and name separately; the result comes back to the host
					// activity under request code 101.
					Intent inte = new Intent(context, VillageDetailActivity.class);
					inte.putExtra("vid", vr.id);
					inte.putExtra("vi", vr);
					inte.putExtra("mobile", vr.mobile);
					inte.putExtra("name", vr.name);
					context.startActivityForResult(inte, 101);
				}
			});
		  //村民信息
		 TextView vname = (TextView) mMenuView.findViewById(R.id.vname);
		 vname.setText(vr.id);
		 app.setSelfName(vr.name); 
		 
		 TextView vmobile = (TextView) mMenuView.findViewById(R.id.vmobile);
		 vmobile.setText(vr.points);
		 
		 tv_jibie.setText(vr.name);
		 //按积分显示等级：
		 int s=Integer.parseInt(vr.points);
		 if(s<100){
			 tv_jingyan.setText("村民");
		 }else if(s>99&&s<500){
			 tv_jingyan.setText("童生");
		 }else if(s>499&&s<2000){
			 tv_jingyan.setText("秀才");
		 }else if(s>1999&&s<5000){
			 tv_jingyan.setText("举人");
		 }else if(s>4999&&s<10000){
			 tv_jingyan.setText("进士");
		 }else if(s>9999&&s<20000){
			 tv_jingyan.setText("探花");
		 }else if(s>19999&&s<50000){
			 tv_jingyan.setText("榜眼");
		 }else if(s>49999&&s<100000){
			 tv_jingyan.setText("状元");
		 }else{
			 tv_jingyan.setText("一等人才");
		 }
		 ImageView vicon = (ImageView) mMenuView.findViewById(R.id.vicon);
		 // The avatar URL uses the villager id as the file name plus the app-wide token; head1 is
		 // shown until the round image loads.
		 String headurl=UrlConfig.BaseUrl + "image?fileName="+vr.id+".jpg&_token="+App.getToken();
		 ImageLoadManager.getLoaderInstace().disPlayRoundImg(headurl, vicon, R.drawable.head1, 0);
		
        //群私信
		LinearLayout qunsixin_linearLayout=(LinearLayout) mMenuView.findViewById(R.id.qunsixin_linerlayout);
		qunsixin_linearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,QunsixinActivity.class);
				((App)context.getApplication()).setQsx_updapte("1");//有可能设为已读
				context.startActivityForResult(intent, 101);
			}
		});
		 
		 
		View my_blog = mMenuView.findViewById(R.id.my_blog);
		 my_blog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the diary red dot in the view and in preferences (key "5"); the write's
				// boolean result is only logged.
				iv_new.setVisibility(View.GONE);//隐藏红点
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("5", false);// 红点
			  boolean imagesectorflag = MySharePreference.writerSharePreference(context,
						"hongdian_next", map);
				Intent intent = new Intent(context,MyBlogActivity.class);
				// In the neighbouring-village case, the village head's vid and name go along, so
				// the diary screen shows that village.
				if (isNextV) {//邻村传递村长vid
					intent.putExtra("vid", vr.id);
					intent.putExtra("name", vr.name);
				}
				intent.putExtra("zengjiarizhi_nextvillagers", "1");
				context.startActivityForResult(intent, 101);
				Log.i("abdefg：", "----------邻村日志清除红点："+imagesectorflag);
			}
		});
		 
		View my_letter = mMenuView.findViewById(R.id.my_letter);
		 my_letter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,MyMessageActivity.class);
				context.startActivityForResult(intent, 101);
			}
		});
		 
		 TextView tv_my_invit_me =(TextView) mMenuView.findViewById(R.id.tv_my_invit_me);
		 TextView tv_my_letter =(TextView) mMenuView.findViewById(R.id.tv_my_letter);
		
		View my_invit_me = mMenuView.findViewById(R.id.my_invit_me);
		 my_invit_me.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		 Intent intent = new Intent(context,InvitMeListActivity.class);
		 context.startActivityForResult(intent, 101);
			}
		});
		 
		View invite_friend = mMenuView.findViewById(R.id.invite_friend);
		 invite_friend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup does not handle invitations itself; the owning Handler reacts to
				// 20001.
				hand.sendEmptyMessage(20001);
				Log.i("SelectPicPopupWindow", "invite好友 ");
			}
		});
		 
		View setting = mMenuView.findViewById(R.id.ll_setting);
		 setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("SelectPicPopupWindow", "设置");
				hand.sendEmptyMessage(20002);
			}
		});

		// 取消按钮
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		// 取消按钮事件
		btn_cancel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// In the neighbouring-village case, leaving is handed to the Handler. Otherwise
				// the stored and in-memory tokens are both set to empty and the host activity
				// finishes.
				if (isNextV) {
					hand.sendEmptyMessage(20004);
				} else {
					SPUtil.getInstance().putString(
							"token", "");
					App.setToken("");
					context.finish();
				}

			}
		});
		// 邻村时隐藏部分菜单
		if (isNextV) {
			// These ids match the entries wired above; hiding them leaves only the header,
			// announcement and diary entries, plus the button relabelled "退出村子".
			mMenuView.findViewById(R.id.my_letter).setVisibility(View.GONE);
			mMenuView.findViewById(R.id.my_invit_me).setVisibility(View.GONE);
			mMenuView.findViewById(R.id.invite_friend).setVisibility(View.GONE);
			mMenuView.findViewById(R.id.ll_setting).setVisibility(View.GONE);
			mMenuView.findViewById(R.id.linearlayout_qiandao).setVisibility(View.GONE);
			mMenuView.findViewById(R.id.qunsixin_linerlayout).setVisibility(View.GONE);

			btn_cancel.setText("退出村子");
		}
		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(w/2+50);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.selectpopupstyle);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 为mMenuView添加触摸监听，点击弹出框以外的区域时销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// pop_layout's top is the boundary: a finger lifted above it, in the transparent
				// area of the root view, dismisses the popup. Returning true consumes every touch
				// that reaches the root view, including those that do not dismiss.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {// 点击的位置在弹出框区域上方时，销毁选项框
						dismiss();
					}
				}
				return true;
			}
		});
		//邀请我的
		 if(is_invit_me_new){
			 // The new_building drawable appears at the right of the label only while the caller
			 // reports new invitations; the else branch clears any drawable.
			 tv_my_invit_me.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.new_building, 0);
		 }else{
			 tv_my_invit_me.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		 }
		//私信
		 if(is_letter_new){
			 tv_my_letter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.new_building, 0);
		 }else{
			 tv_my_letter.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		 }
		 //群私信
		 if(is_qsx){
			 iv_new_qunsixin.setVisibility(View.VISIBLE);
		 }else{
			 iv_new_qunsixin.setVisibility(View.GONE);
		 }
	}

}
