/*
 * Shows another villager's profile, fetched by the id extra through a villager/get request, and
 * lets the user like, call, message or relabel that villager and open larger pictures. initview
 * binds the views and sends two independent requests. The first fills the profile fields, computes
 * a rank title from the points and sets up the picture grid. The second reads the like state into
 * bl_iszan. Click handlers read the userInfo field that the first response sets, so until it
 * arrives they either do nothing or fall back to the id extra.
 */
package com.zalrato.village.android;

import com.zalrato.village.http.UrlConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.zalrato.village.android.adapter.BlogPicLoaderAdapter;
import com.zalrato.village.android.dialog.MyWaitingProgressBar;
import com.zalrato.village.app.App;
import com.zalrato.village.bean.Tousu_fanhui;
import com.zalrato.village.bean.UserInfo;
import com.zalrato.village.bean.UserInfo_Data;
import com.zalrato.village.http.MyVolleyStringRequest;
import com.zalrato.village.util.DataParser;
import com.zalrato.village.util.ImageLoadManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.droidparts.util.intent.IntentFactory;
import org.droidparts.util.intent.IntentHelper;

/**
 * Suppresses the lint warning for the same view id being looked up into two fields:
 * headicon_myvillagers2 backs both tv_headicon and tv_touxiang, and shangchuan_MyVillagers2 backs
 * both tv_shangchuan and iv_jianjie.
 */
@SuppressLint("CutPasteId")
public class MyVillagersDetailActivity extends Activity implements
		View.OnClickListener {
	
	private TextView tv_id, tv_jifen, tv_dengji, tv_zhiye, tv_tag, tv_jianjie,
			tv_reset, tv_sixin, tv_tell,tv_name;
	private TextView tv_name2, tv_zan, tv_rizhi;
	private ImageView tv_shangchuan;
	private ImageView tv_back, iv_jianjie;
	private ImageView tv_headicon;
	/**
	 * Profile of the shown villager; null until the villager/get response arrives, so handlers
	 * that need it check for null first.
	 */
	private UserInfo_Data userInfo;
	/**
	 * Read from the user extra in onCreate and only tested when opening the blog list.
	 */
	private String user;
	private TextView tv_iszan;
	private LinearLayout linearLayout_zan, linearLayout_tag;
	/**
	 * lable is shown as the tag text once the profile loads; all_lable is the comma-separated list
	 * of choices offered by resetLable.
	 */
	private String lable, all_lable;
	private HashSet<String> hashSet = new HashSet<String>();
	/**
	 * Letter dialog built by showLetterDlg; its cancel and send buttons close it through this
	 * field.
	 */
	private AlertDialog alert1;
	private LinearLayout linearLayout_bottom;
	private GridView gridView;
	//点赞相关
	private boolean bl_iszan=false;//判断是否点过赞
	/**
	 * Shown before the like-state request and dismissed in its response.
	 */
	MyWaitingProgressBar myWaitingProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myvillagers_acitivity2);
		user = getIntent().getStringExtra("user");
		
		Log.i("abdefg", "--------------:" + user);

		initview();

	}

	/**
	 * Reads the tag, all_lable and id extras, binds views and listeners, then queues both
	 * requests; their listeners run later, so code after the calls cannot rely on userInfo or
	 * bl_iszan being set.
	 */
	private void initview() {


		Intent intent = getIntent();
		lable = intent.getStringExtra("tag");
		all_lable = intent.getStringExtra("all_lable");
		// ----接收对方ID
		final String id = intent.getStringExtra("id");
		tv_id = (TextView) findViewById(R.id.id_MyVillagers2);
		tv_jifen = (TextView) findViewById(R.id.jifen_MyVillagers2);
		tv_dengji = (TextView) findViewById(R.id.jiebie_MyVillagers2);
		tv_zhiye = (TextView) findViewById(R.id.zhiye);
		tv_tag = (TextView) findViewById(R.id.tag_MyVillagers2);
		tv_jianjie = (TextView) findViewById(R.id.jianjie_MyVillagers2);
		tv_headicon = (ImageView) findViewById(R.id.headicon_myvillagers2);
		tv_shangchuan = (ImageView) findViewById(R.id.shangchuan_MyVillagers2);
		tv_name=(TextView) findViewById(R.id.t_name);
		tv_reset = (TextView) findViewById(R.id.reset_MyVillagers2);
		tv_sixin = (TextView) findViewById(R.id.sixin_MyVillagers2);
		tv_tell = (TextView) findViewById(R.id.tell_MyVillagers2);
		tv_back = (ImageView) findViewById(R.id.t_back);
		// Same ImageView as tv_shangchuan, so this sets the same listener on it a second time.
		iv_jianjie = (ImageView) findViewById(R.id.shangchuan_MyVillagers2);
		tv_rizhi = (TextView) findViewById(R.id.rizhi_detail);
		// 点赞控件
		tv_name2 = (TextView) findViewById(R.id.name2_myvillagers2);
		tv_zan = (TextView) findViewById(R.id.zan_myvillagers2);
		tv_iszan = (TextView) findViewById(R.id.icon_bg_myvillagers2);
		// Same ImageView as tv_headicon; its clicks are handled under the headicon id case.
		tv_touxiang = (ImageView) findViewById(R.id.headicon_myvillagers2);
		linearLayout_zan = (LinearLayout) findViewById(R.id.linearlayout_zan_myvillagers2);
		gridView = (GridView) findViewById(R.id.gridview_pic_jj_MyVillagers2);

		tv_reset.setOnClickListener(this);
		tv_sixin.setOnClickListener(this);
		tv_tell.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		tv_shangchuan.setOnClickListener(this);
		tv_rizhi.setOnClickListener(this);
		tv_touxiang.setOnClickListener(this);
		
		iv_jianjie.setOnClickListener(this);
		tv_zan.setOnClickListener(this);// 点赞
		linearLayout_zan.setOnClickListener(this);
		myWaitingProgressBar=new MyWaitingProgressBar(this);
		HashMap<String, String> hashMap_info = new HashMap<String, String>();
		// The session token and the villager id are the only request parameters.
		hashMap_info.put("_token", MyVolleyStringRequest.getToken(this));
		hashMap_info.put("id", id);
		MyVolleyStringRequest.getRequestString2(this,
				UrlConfig.BaseUrl + "villager/get",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						List<UserInfo> list = DataParser.getSeltInfo(response);
						userInfo = list.get(0).getInfo_Data();
						tv_id.setText(userInfo.getId());

						tv_jifen.setText(userInfo.getPoints());
						// Temporary value; the rank title computed from the points later in this
						// callback replaces it.
						tv_dengji.setText(userInfo.getName());
						tv_zhiye.setText(userInfo.getJob() + "[" + userInfo.getCity() + "]");
						tv_tag.setText(lable);
						tv_jianjie.setText(userInfo.getIntroduction()+"");
						tv_name.setText(userInfo.getName());
						
						//点赞信息
						tv_name2.setText(userInfo.getName());//被赞人名字
						tv_zan.setText(userInfo.getZan());
						
						// The head image is fetched by the villager id plus ".jpg" and the app
						// token; the description image below uses the same id with a "d_" prefix.
						String headurl = UrlConfig.BaseUrl
								+ "image?fileName=" + userInfo.getId() + "." +
						"jpg"
								+ "&_token=" + App.getToken();
						// Rounded display, with head1 as the placeholder.
						ImageLoadManager.getLoaderInstace().disPlayRoundImg(headurl,
								tv_headicon, R.drawable.head1, 0);
						String descurl = UrlConfig.BaseUrl+
								"image?fileName=d_"
								+ userInfo.getId()
								+ "."+ "jpg"
								+ "&_token=" + App.getToken();
						ImageLoadManager.getLoaderInstace().disPlayNormalImg(descurl, tv_shangchuan, R.drawable.transparent_background);
						//图片墙设置
						BlogPicLoaderAdapter adapter2 = new BlogPicLoaderAdapter(MyVillagersDetailActivity.this,
								Integer.parseInt(userInfo.getIntroImageCount()), 
								userInfo.getId(), "");
				        gridView.setAdapter(adapter2); 
				        
				        // Tapping a cell opens LargeHeadIcon with the villager id and the tapped
				        // position, so the large view can start at that picture.
				        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,View arg1, int position, long arg3) {

								Intent intent = new Intent(MyVillagersDetailActivity.this,LargeHeadIcon.class);
								 intent.putExtra("icon_large_jianjie", userInfo.getId());
								 intent.putExtra("position", position);
								 startActivity(intent);

							}
						});
				        // Ranges are contiguous: below 100, 100-499, 500-1999, 2000-4999,
				        // 5000-9999, 10000-19999, 20000-49999, 50000-99999, and 100000 or more
				        // falls to the last title. Example: 750 points fails the first two tests
				        // and gets the third title; negative points get the first.
				        int s =Integer.parseInt(userInfo.getPoints());
						if (s<100) {
							tv_dengji.setText("村民");
						} else if (s>99&&s<500) {
							tv_dengji.setText("童生");
						}else if (s>499&&s<2000) {
							tv_dengji.setText("秀才");
						}else if (s>1999&&s<5000) {
							tv_dengji.setText("举人");
						}else if (s>4999&&s<10000) {
							tv_dengji.setText("进士");
						}else if (s>9999&&s<20000) {
							tv_dengji.setText("探花");
						}else if (s>19999&&s<50000) {
							tv_dengji.setText("榜眼");
						}else if (s>49999&&s<100000) {
							tv_dengji.setText("状元");
						}else {
							tv_dengji.setText("一等人才");
							
						}
						Log.i("abdefg", "-------------------userInfo.getId()："+userInfo.getId());

						}
				}, hashMap_info);
		if (userInfo==null) {
			
			Log.i("abdefg", "-------------------userInfo为空：");
		}

		// 是否被点过赞
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// This request uses villagerId rather than id as the parameter name.
		hashMap.put("_token", MyVolleyStringRequest.getToken(this));
		hashMap.put("villagerId", id);
		myWaitingProgressBar.show();
		MyVolleyStringRequest.getRequestString2(this, 
				UrlConfig.BaseUrl + "villager/iszaned",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i("abdefg", "-------------------是否赞过response："+response);
						myWaitingProgressBar.dismiss();
						final Tousu_fanhui fanhui = DataParser.getTousu_fanhui(response);
						// Any result other than "-1" leaves bl_iszan false and the like controls
						// in their default look.
						if (fanhui.getResult().equals("-1")) {// 已被点赞过
							tv_iszan.setBackgroundResource(R.drawable.information_praise_selected);// 点赞关键颜色
							tv_zan.setTextColor(Color.GRAY);
							bl_iszan =true;
						}
							
					}
				}
				, hashMap);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.t_back:
			finish();
			break;
			//进入大图
		case R.id.headicon_myvillagers2:
			 Intent intent2 = new Intent(MyVillagersDetailActivity.this,LargeHeadIcon.class);
			 // Before the profile loads, the id extra is used instead, which is the same id the
			 // profile was requested with.
			 if (userInfo!=null) {
			     intent2.putExtra("icon_large",userInfo.getId());
			 }else {
			     intent2.putExtra("icon_large", getIntent().getStringExtra("id"));
			}
			 startActivity(intent2);
			break;
			//点赞
		case R.id.linearlayout_zan_myvillagers2:
			if (userInfo == null) {
				break;
			}
			// Compares against the logged-in user's id held by App, so a user cannot like their
			// own profile.
			if (!userInfo.getId().equals(App.getInstance().getUser_2().id)) {// 不能点赞自己
				if (!bl_iszan) {//没有点过赞
					HashMap<String,String> map = new HashMap<String, String>();
					map.put("_token", MyVolleyStringRequest.getToken(this));
					map.put("villagerId", userInfo.getId());
					// Sends the like; bl_iszan is only set by the like-state response in initview.
					MyVolleyStringRequest.getRequestString2(this,
							UrlConfig.BaseUrl + "villager/zan",
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									myWaitingProgressBar.dismiss();
									final Tousu_fanhui fanhui = DataParser.getTousu_fanhui(response);
									// Success is result "0" with an empty msg. The shown count and
									// points are the loaded values plus one, e.g. zan "12" becomes
									// "13"; userInfo itself is not changed.
									if (fanhui.getResult().equals("0")&&fanhui.getMsg().length()==0) {
										tv_zan.setText(Integer.parseInt(userInfo.getZan())+1+"");
										tv_zan.setTextColor(Color.GRAY);
										tv_iszan.setBackgroundResource(R.drawable.information_praise_selected);// 点赞关键颜色
										tv_jifen.setText(Integer.parseInt(userInfo.getPoints())+1+"");
										Toast.makeText(MyVillagersDetailActivity.this, "点赞成功！", Toast.LENGTH_SHORT).show();;
									} else {
										// Any other reply shows the server's msg as a toast.
										Toast.makeText(MyVillagersDetailActivity.this , fanhui.getMsg()+"", Toast.LENGTH_SHORT).show();
									}
									Log.i("abdefg", "赞response："+response+":"+Integer.parseInt(userInfo.getZan()));
								}
							}, map);
					} else {
							Toast.makeText(MyVillagersDetailActivity.this,
							"今天已点赞！", Toast.LENGTH_SHORT).show();
						}
					} else {
					Toast.makeText(MyVillagersDetailActivity.this,
						"不能赞自己！", Toast.LENGTH_SHORT).show();
				}
			break;

		case R.id.reset_MyVillagers2:
			resetLable();
			break;

		case R.id.sixin_MyVillagers2:
			getSixin();
			break;

		case R.id.tell_MyVillagers2:
			if (userInfo == null) {
				break;
			}
			// getPhone needs userInfo for the mobile number, hence the null check above.
			getPhone();
			break;

		case R.id.shangchuan_MyVillagers2:
			Intent intent3 = new Intent(MyVillagersDetailActivity.this,LargeHeadIcon.class);
			if (userInfo!=null) {
			     intent3.putExtra("icon_large_jianjie", userInfo.getId());
			 }else {
			     intent3.putExtra("icon_large_jianjie", getIntent().getStringExtra("id"));
			}
			 startActivity(intent3);
			break;
		case R.id.rizhi_detail:
			if (userInfo == null) {
				break;
			}
			Intent intent = new Intent(MyVillagersDetailActivity.this,
					MyBlogActivity.class);
			// Both branches put the same three extras, so the user extra does not change what
			// MyBlogActivity receives.
			if (user == null) {
				intent.putExtra("vid", userInfo.getId());
				intent.putExtra("name", userInfo.getName());
				intent.putExtra("detail_rizhi", "1");
			} else {
				intent.putExtra("vid", userInfo.getId());
				intent.putExtra("name", userInfo.getName());
				intent.putExtra("detail_rizhi", "1");
			}

			startActivity(intent);

			break;
		default:
			break;
		}
	}

	/**
	 * Builds a multi-choice dialog from all_lable. On confirm, it writes the checked labels, each
	 * followed by a comma, to the tag view. Example: "a,b,c" with a and c checked gives "a,c,".
	 * When all_lable is null, the dialog shows only its icon and title, and a toast prints "null".
	 */
	private void resetLable() {
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setIcon(R.drawable.ic_launcher);
		build.setTitle("请选择：");
		if (all_lable != null) {
		     //从完整标签中拿出来所有的标签
		     final String[] lableArray = all_lable.split(",");
	
		     //设置一个Boolean变量，记录标签选择状态
		     pos = new Boolean[lableArray.length];
			 for (int i = 0; i < pos.length; i++) {
			     pos[i] = false;
		     }
		     // A null checked array starts every box unchecked, matching the all-false pos array.
		     build.setMultiChoiceItems(lableArray, null, new DialogInterface.OnMultiChoiceClickListener() {
			
			     @Override
			     public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				 // Keeps pos[which] equal to the box state, so pos indexes line up with
				 // lableArray.
				 if (isChecked) {
					 pos[which] = isChecked;
				 } else {
					 pos[which] = false;
				 }
			}
		}); 
		build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Unchecked or empty selections produce an empty string, which clears the tag
					// text.
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < pos.length; i++) {
					if (pos[i]) {
						sb.append(lableArray[i]);
						sb.append(",");
						}
					}
					tv_tag.setText(sb.toString());
				}
			}); 
		} else {
			Toast.makeText(MyVillagersDetailActivity.this, all_lable + "", Toast.LENGTH_SHORT).show();
		}
		build.show();

	}

	/**
	 * One flag per label of the last opened label dialog; replaced each time resetLable runs with
	 * all_lable set.
	 */
	private Boolean[] pos;

		private ImageView tv_touxiang;
	


	/**
	 * Private messaging goes through the letter dialog.
	 */
	private void getSixin() {
		showLetterDlg();

	}

	/**
	 * Passes a dial intent for the villager's mobile number to the droidparts IntentHelper.
	 */
	private void getPhone() {

		IntentHelper.startActivityOrWarn(this, IntentFactory.getDialIntent(userInfo.getMobile()));

	}

	/**
	 * Inflates the letter layout, wires its cancel and send buttons, then creates, stores and
	 * shows alert1 with the layout as its whole content.
	 */
	public void showLetterDlg() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_create_letter_layout,
				null);

		Button dialog_save_cancel = (Button) view
				.findViewById(R.id.dialog_cancel);
		Button dialog_save_submit = (Button) view
				.findViewById(R.id.dialog_submit);
		TextView v2 = (TextView) view.findViewById(R.id.dialog_title);
	
		final EditText text = (EditText) view
				.findViewById(R.id.dialog_newname);

		dialog_save_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				alert1.dismiss();
			}
		});

		dialog_save_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				

				HashMap<String, String> map = new HashMap<String, String>();
				Iterator<String> hashIterator = hashSet.iterator();
				while (hashIterator.hasNext()) {

					String str_id = hashIterator.next();
					map.put("receiverId", str_id);
					
				

				}
				// Empty text keeps the dialog open and shows a prompt instead of sending.
				if (text.getText().toString() != null
						&& text.getText().toString().length() > 0) {

					
					// 发送信息后关闭对话框

					MyVolleyStringRequest.getSendLetter(
							MyVillagersDetailActivity.this,
							getIntent().getStringExtra("id"),
									text.getText().toString(), "0");
					alert1.dismiss();

				} else {
					Toast.makeText(MyVillagersDetailActivity.this,
							"请您输入消息内容.", Toast.LENGTH_SHORT).show();
				}
			}
		});

		alert1 = new AlertDialog.Builder(MyVillagersDetailActivity.this)
				.create();

		alert1.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {

			}
		});

		// Zero spacing lets the inflated layout fill the dialog.
		alert1.setView(view, 0, 0, 0, 0);
		alert1.show();
	}

}
