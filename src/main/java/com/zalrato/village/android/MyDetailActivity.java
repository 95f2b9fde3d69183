/*
 * Shows a villager's profile from the serialized UserInfo_Data in the launching intent. onCreate
 * binds views and fills them only when a "user" extra is present. The profile shows id, points, a
 * rank title derived from the points, job and city, introduction, head and intro images, and a
 * grid of intro pictures. Clicks on the images and the grid open LargeHeadIcon, and the diary
 * entry opens MyBlogActivity. Two dialogs hold their state in fields shared with their listeners:
 * a multi-choice tag picker and a letter composer.
 */
package com.zalrato.village.android;

import com.zalrato.village.http.UrlConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.zalrato.village.android.adapter.BlogPicLoaderAdapter;
import com.zalrato.village.app.App;
import com.zalrato.village.bean.MyVillager_Data;
import com.zalrato.village.bean.UserInfo_Data;
import com.zalrato.village.http.MyVolleyStringRequest;
import com.zalrato.village.util.ImageLoadManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.droidparts.util.intent.IntentFactory;
import org.droidparts.util.intent.IntentHelper;

@SuppressLint("CutPasteId")
public class MyDetailActivity extends Activity implements View.OnClickListener {
	/**
	 * Read from the "user" extra. onCreate populates the screen only when it is non-null, and the
	 * diary click branches on it.
	 */
	private String user;// 用来判断哪一个进来
	private TextView tv_id;

	private TextView tv_jifen;
	private TextView tv_dengji;
	private ImageView tv_headicon;
	private TextView tv_zhiye;
	private ImageView tv_shangchuan;
	private TextView tv_tag;
	private TextView tv_jianjie;
	private TextView tv_name;
	private TextView tv_reset;
	private TextView tv_sixin;

	private TextView tv_tell;
	private TextView tv_rizhi;
	private ImageView tv_back;
	private AlertDialog alert1;
 
	private ImageView iv_jianjie;
	private String lable;
	private String all_lable;
	private LinearLayout linearLayout_tag;
	private LinearLayout linearLayout_bottom;
	/**
	 * Set from the "myvillagers" extra in initeview2. It is the source of every displayed value.
	 */
	private UserInfo_Data userInfo;

	private HashSet<String> hashSet = new HashSet<String>();
	/**
	 * When non-null, the click handlers use the id from its getTargetInfo_Data() in place of
	 * userInfo's.
	 */
	private MyVillager_Data targetInfo_Data;

	private TextView tv_name2;

	private TextView tv_zan;

	private ImageView tv_touxiang;

	private TextView tv_iszan;

	private GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myvillagers_acitivity2);
		user = getIntent().getStringExtra("user");
		Log.i("abdefg", "--------------:" + user);
		// Without the extra, the layout is shown but no text is bound and no click listeners are
		// attached.
		if (user != null) {
			initeview2();
		}

	}

	private void initeview2() {
		// Every later step reads this object without a check, so the extra must be present.
		userInfo = (UserInfo_Data) getIntent().getSerializableExtra(
				"myvillagers");
		tv_id = (TextView) findViewById(R.id.id_MyVillagers2);

		tv_jifen = (TextView) findViewById(R.id.jifen_MyVillagers2);
		tv_dengji = (TextView) findViewById(R.id.jiebie_MyVillagers2);
		tv_zhiye = (TextView) findViewById(R.id.zhiye);
		tv_tag = (TextView) findViewById(R.id.tag_MyVillagers2);
		tv_jianjie = (TextView) findViewById(R.id.jianjie_MyVillagers2);
		tv_headicon = (ImageView) findViewById(R.id.headicon_myvillagers2);
		tv_shangchuan = (ImageView) findViewById(R.id.shangchuan_MyVillagers2);
		tv_name = (TextView) findViewById(R.id.t_name);
		tv_reset = (TextView) findViewById(R.id.reset_MyVillagers2);
		tv_sixin = (TextView) findViewById(R.id.sixin_MyVillagers2);
		tv_tell = (TextView) findViewById(R.id.tell_MyVillagers2);
		tv_back = (ImageView) findViewById(R.id.t_back);
		// Uses the same view id as tv_shangchuan, as tv_touxiang does with tv_headicon. Each pair
		// registers one listener on one view, and onClick routes both by id.
		iv_jianjie = (ImageView) findViewById(R.id.shangchuan_MyVillagers2);
		tv_rizhi = (TextView) findViewById(R.id.rizhi_detail);
		tv_name2 = (TextView) findViewById(R.id.name2_myvillagers2);
		tv_zan = (TextView) findViewById(R.id.zan_myvillagers2);
		tv_touxiang = (ImageView) findViewById(R.id.headicon_myvillagers2);
		linearLayout_tag = (LinearLayout) findViewById(R.id.linerlayout_tag_MyVillagers2);
		linearLayout_bottom = (LinearLayout) findViewById(R.id.bottom_main);
		tv_iszan = (TextView) findViewById(R.id.icon_bg_myvillagers2);
		gridView = (GridView) findViewById(R.id.gridview_pic_jj_MyVillagers2);

		tv_reset.setVisibility(View.GONE);
		linearLayout_tag.setVisibility(View.GONE);
		linearLayout_bottom.setVisibility(View.GONE);

		tv_back.setOnClickListener(this);
		tv_shangchuan.setOnClickListener(this);
		tv_rizhi.setOnClickListener(this);
		tv_touxiang.setOnClickListener(this);
		iv_jianjie.setOnClickListener(this);
		tv_zan.setOnClickListener(this);

		// 图像适配
		BlogPicLoaderAdapter adapter2 = new BlogPicLoaderAdapter(this,
				Integer.parseInt(userInfo.getIntroImageCount()),
				userInfo.getId(), "");
		gridView.setAdapter(adapter2);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes the owner id and the tapped grid position, so LargeHeadIcon can open at
				// that picture.
				Intent intent3 = new Intent(MyDetailActivity.this,
						LargeHeadIcon.class);
				if (targetInfo_Data != null) {
					intent3.putExtra("icon_large_jianjie", targetInfo_Data
							.getTargetInfo_Data().getId());
					intent3.putExtra("position", position);
				} else {
					intent3.putExtra("icon_large_jianjie", userInfo.getId());
					intent3.putExtra("position", position);
				}
				startActivity(intent3);
			}
		});

		tv_id.setText(userInfo.getId());
		tv_jifen.setText(userInfo.getPoints());
		// Placeholder only, because the rank block below always overwrites this text.
		tv_dengji.setText(userInfo.getName());
		tv_zhiye.setText(userInfo.getJob() + "[" + userInfo.getCity() + "]");

		// An empty introduction hides its view instead of showing blank space.
		if (userInfo.getIntroduction().length() <= 0) {
			tv_jianjie.setVisibility(View.GONE);
		} else {
			tv_jianjie.setText("" + userInfo.getIntroduction());
		}

		tv_name.setText(userInfo.getName());
		tv_name2.setText(userInfo.getName());
		tv_zan.setText(userInfo.getZan());

		// Both URLs carry the session token. The intro image name is the user id with a "d_"
		// prefix.
		String headurl = UrlConfig.BaseUrl + "image?fileName="
				+ userInfo.getId() + ".jpg&_token=" + App.getToken();
		ImageLoadManager.getLoaderInstace().disPlayRoundImg(headurl,
				tv_headicon, R.drawable.head1, 0);

		String descurl = UrlConfig.BaseUrl + "image?fileName=d_"
				+ userInfo.getId() + ".jpg&_token=" + App.getToken();
		ImageLoadManager.getLoaderInstace().disPlayNormalImg(descurl,
				tv_shangchuan, R.drawable.transparent_background);

		// Each else-if is reached only after the earlier upper bounds fail, so the lower bounds
		// add nothing. For example, 750 fails < 100 and < 500 and passes < 2000, giving 秀才.
		// Negative values fall into 村民, and 100000 or more reaches 一等人才.
		int s = Integer.parseInt(userInfo.getPoints());
		if (s < 100) {
			tv_dengji.setText("村民");
		} else if (s < 500 && s > 99) {
			tv_dengji.setText("童生");

		} else if (s < 2000 && s > 499) {
			tv_dengji.setText("秀才");

		} else if (s < 5000 && s > 1999) {
			tv_dengji.setText("举人");

		} else if (s < 10000 && s > 4999) {
			tv_dengji.setText("进士");
		} else if (s < 20000 && s > 9999) {
			tv_dengji.setText("探花");

		} else if (s < 50000 && s > 19999) {
			tv_dengji.setText("榜眼");
		} else if (s < 100000 && s > 49999) {
			tv_dengji.setText("状元");
		} else {
			tv_dengji.setText("一等人才");
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id, so aliased fields that share an id reach the same case.
		switch (v.getId()) {
		case R.id.t_back:
			finish();
			break;
		// The intro image sends the "icon_large_jianjie" key without a position, while the head
		// icon below sends "icon_large".
		case R.id.shangchuan_MyVillagers2:
			Intent intent3 = new Intent(MyDetailActivity.this,
					LargeHeadIcon.class);
			if (targetInfo_Data != null) {
				intent3.putExtra("icon_large_jianjie",
						targetInfo_Data.getTargetInfo_Data().getId());

			} else {
				intent3.putExtra("icon_large_jianjie", userInfo.getId());
			}
			startActivity(intent3);
			break;
		case R.id.headicon_myvillagers2:
			Intent intent2 = new Intent(MyDetailActivity.this,
					LargeHeadIcon.class);
			if (targetInfo_Data != null) {
				intent2.putExtra("icon_large", targetInfo_Data
						.getTargetInfo_Data().getId());
			} else {
				intent2.putExtra("icon_large", userInfo.getId());
			}
			startActivity(intent2);
			break;
		case R.id.rizhi_detail:
			Intent intent = new Intent(this, MyBlogActivity.class);
			// Chooses the source by user, not by targetInfo_Data. The null branch needs
			// targetInfo_Data to be set.
			if (user == null) {
				intent.putExtra("vid", targetInfo_Data.getTargetInfo_Data()
						.getId());
				intent.putExtra("name", targetInfo_Data.getTargetInfo_Data()
						.getName());
				intent.putExtra("detail_rizhi", "1");
			} else {
				intent.putExtra("vid", userInfo.getId());
				intent.putExtra("name", userInfo.getName());
				intent.putExtra("detail_rizhi", "1");
			}

			startActivity(intent);
			break;

		case R.id.reset_MyVillagers2:
			resetLable();
			break;
		case R.id.sixin_MyVillagers2:
			getSixin();
			break;
		case R.id.tell_MyVillagers2:
			getPhone();
			break;
		}

	}

	/**
	 * Checked state per label, index-aligned with lableArray and shared by the choice listener and
	 * the confirm button. It is rebuilt each time the dialog opens.
	 */
	private Boolean[] pos;

	private void resetLable() {
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setIcon(R.drawable.ic_launcher);
		build.setTitle("请选择：");
		if (all_lable != null) {
			// For example, "a,b,c" yields three items. An empty all_lable yields one empty item.
			final String[] lableArray = all_lable.split(",");
			pos = new Boolean[lableArray.length];
			for (int i = 0; i < pos.length; i++) {
				pos[i] = false;
			}
			// Passing null for the checked array shows every item unchecked, which matches pos
			// starting all false.
			build.setMultiChoiceItems(lableArray, null,
					new DialogInterface.OnMultiChoiceClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which,
								boolean isChecked) {
							if (isChecked) {
								pos[which] = isChecked;
							} else {
								pos[which] = false;
							}
						}
					});
			build.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Each checked label is followed by a comma. With b and c checked from
							// "a,b,c", the tag text becomes "b,c,".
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
			// With no label list, the toast shows "null" and the dialog still opens with only its
			// title.
			Toast.makeText(this, "" + all_lable, Toast.LENGTH_SHORT).show();
		}
		build.show();
	}

	private void getSixin() {
		showLetterDlg();
	}

	private void getPhone() {
			// Dials the mobile number from targetInfo_Data, so that field must be set before this
			// call.
			IntentHelper.startActivityOrWarn(this,
					IntentFactory.getDialIntent(targetInfo_Data
							.getTargetInfo_Data().getMobile()));
	}

	public void showLetterDlg() {
		View view_dlg = LayoutInflater.from(this).inflate(
				R.layout.dialog_create_letter_layout, null);
		Button dialog_save_cancel = (Button) view_dlg
				.findViewById(R.id.dialog_cancel);// 取消
		Button dialog_save_submit = (Button) view_dlg
				.findViewById(R.id.dialog_submit);// 提交
		final TextView dialog_title = (TextView) view_dlg
				.findViewById(R.id.dialog_title);
		final EditText dialog_newname = (EditText) view_dlg
				.findViewById(R.id.dialog_newname);

		// alert1 is assigned further down, but these buttons can only be clicked after show(), so
		// it is set by then.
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
					map.put("receiverId", hashIterator.next());
				}
				// Sends only non-empty text, addressed to targetInfo_Data's id with "0" as the
				// last argument. Empty text keeps the dialog open and shows a prompt.
				if (dialog_newname.getText().toString() != null
						&& dialog_newname.getText().toString().length() > 0) {
					MyVolleyStringRequest.getSendLetter(MyDetailActivity.this,
							targetInfo_Data.getTargetInfo_Data().getId(),
							dialog_newname.getText().toString(), "0");
					alert1.dismiss();
				} else {
					Toast.makeText(MyDetailActivity.this, "请您输入消息内容.", Toast.LENGTH_SHORT).show();
				}
			}
		});

		alert1 = new AlertDialog.Builder(this).create();
		alert1.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface arg0) {
			}

		});
		// Zero spacing lets the inflated layout fill the dialog.
		alert1.setView(view_dlg, 0, 0, 0, 0);
		alert1.show();
	}

}
