/*
 * Shows one villager's profile (head and description images, id, job, a rank title derived from
 * points, and introduction) and offers a bottom bar to send a private message, dial a number or
 * open complaint screens. onCreate reads the villager and a display flag from the launching
 * Intent, falls back to the logged-in user, then initAndRegListener fills the views and routes
 * every registered click into onClick. Messages go from showLetterDlg to sendLetter, which posts
 * through PostManager and closes the waiting dialog in each callback. A separate chain picks or
 * shoots a photo, crops it to 160 by 160, shows it and uploads it as Base64 JPEG under the
 * logged-in user's id.
 */
package com.zalrato.village.android;

import com.zalrato.village.http.UrlConfig;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalrato.village.app.App;
import com.zalrato.village.app.BaseActivity;
import com.zalrato.village.http.PostManager;
import com.zalrato.village.http.RequestUtil;
import com.zalrato.village.http.response.NullResult;
import com.zalrato.village.http.response.ResponseEntity;
import com.zalrato.village.model.Villager;
import com.zalrato.village.util.Base64;
import com.zalrato.village.util.ImageLoadManager;
import com.zalrato.village.util.StringUtil;
import com.zalrato.village.util.UIUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;

import org.droidparts.util.intent.IntentFactory;
import org.droidparts.util.intent.IntentHelper;

/**
 * 村民详情页面，可发送私信、通话或投诉
 *
 */
public class VillageDetailActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tv_tells)
	private TextView tv_tells;         //邀请去围观
	
	@ViewInject(R.id.biaoyang_linearlayout_v_detail)
	private LinearLayout biaoyang_linearLayout;
	
	@ViewInject(R.id.t_right)
	private TextView t_right; // 向右的TextView

	@ViewInject(R.id.t_back)
	private ImageView t_back; //  向左返回

	@ViewInject(R.id.t_name)
	private TextView t_name; //  title上的村民名字

	@ViewInject(R.id.iv_icon)
	private ImageView iv_icon_head; // 用户头像

	@ViewInject(R.id.tv_vid)
	private TextView tv_vid; //村民id

	@ViewInject(R.id.tv_job)
	private TextView tv_job; // 职位

	@ViewInject(R.id.detail_jibie)
	private TextView tv_jibie; // 级别

	@ViewInject(R.id.detail_tell)
	private TextView tv_tell; // 电话

	//日志 下一个村民
	@ViewInject(R.id.tv_rizhi_nextvillagerdetail)
	private TextView tv_rizhi_nextvillagerdetail;

	@ViewInject(R.id.iv_desc)
	private ImageView iv_desc; // 村民详情大介绍

	@ViewInject(R.id.tv_desc)
	private TextView tv_desc; // 村民详情小介绍

	@ViewInject(R.id.bottom_main)
	private LinearLayout bottom_main;

	// 底部的三个按钮 first
	@ViewInject(R.id.tvf1)
	private TextView tvf1;
	// second
	@ViewInject(R.id.tvf2)
	private TextView tvf2;
	// third
	@ViewInject(R.id.tvf3)
	private TextView tvf3;

	/**
	 * Message dialog built by showLetterDlg; its button handlers dismiss it, so it is replaced on
	 * each call.
	 */
	private AlertDialog alert1;
	private EditText text;
	/**
	 * Keeps the last non-null crop result delivered to onActivityResult under request code 3.
	 */
	private Intent dataIntent = null;

	private Villager vi;
	/**
	 * Read from the "tousu_yincang" extra in onCreate, defaulting to 0 when absent; onClick also
	 * checks it to decide whether tvf2 dials or opens a complaint.
	 */
	private int s;                     //控制投诉的处理 2是显示，其他是隐藏
	/**
	 * Filled from the "dianhua" extra at click time and dialled only when the "mobile" extra is
	 * empty or missing.
	 */
	private String tell;               //传入的电话

	/**
	 * Returns this activity as the Context passed to inflaters, toasts, dialogs and dial intents.
	 */
	private Context getActivity() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_village_detail);
		vi = (Villager) getIntent().getSerializableExtra("vi");
		// Injection must run before any field view is touched, since every @ViewInject field is
		// null until then.
		ViewUtils.inject(this); // 注入view和事件

		//控制投诉
		Intent intent = getIntent();
		s = intent.getIntExtra("tousu_yincang", 0);
		Log.i("abdefg", "=============隐藏：" + s);
		//不是2时隐藏投诉
		if (s != 2) {        //这里是通讯
			tvf2.setText("通话");
			tvf3.setVisibility(View.GONE);
			tv_tells.setVisibility(View.GONE);
			biaoyang_linearLayout.setVisibility(View.GONE);
		}


		if (vi != null) {
			bottom_main.setVisibility(View.VISIBLE);
		} else {
			// With no "vi" extra the page shows the logged-in user, so the action bar is hidden.
			vi = App.getInstance().getUser_2();
			bottom_main.setVisibility(View.GONE);
		}
		// Runs after vi has its fallback, so vi is non-null when the views are filled.
		initAndRegListener();

		// Viewing yourself through a passed-in villager also hides the action bar, since the ids
		// match.
		if (vi.id.equals(App.getInstance().getUser_2().id)) {
			bottom_main.setVisibility(View.GONE);
		}
	}

	private void initAndRegListener() {
		// Head image URL, e.g. id "123" gives fileName=123.jpg plus the session token; head1 shows
		// until it loads.
		String headurl = UrlConfig.BaseUrl + "image?fileName="
				+ vi.id + ".jpg&_token=" + App.getToken();
		// 设头像
		ImageLoadManager.getLoaderInstace().disPlayNormalImg(headurl,
				iv_icon_head, R.drawable.head1);

		// The description image uses the same endpoint with a "d_" prefix, e.g. d_123.jpg, and a
		// transparent placeholder.
		String descurl = UrlConfig.BaseUrl + "image?fileName=d_"
				+ vi.id + ".jpg&_token=" + App.getToken();

		// 设介绍图片
		ImageLoadManager.getLoaderInstace().disPlayNormalImg(descurl, iv_desc,
				R.drawable.transparent_background);

		// 设名字
		t_name.setText(vi.name);

		// 设vid
		tv_vid.setText(vi.id);

		// 设工作
		tv_job.setText(vi.job);


		//级别控制
		int s = Integer.parseInt(vi.points);
		// vi.points must be a decimal integer or parseInt throws. This local s shadows the
		// complaint flag field. Tiers are checked in order, e.g. 750 fails below 100 and 100 to
		// 499 and lands in 500 to 1999; negatives fall in the first tier and 100000 or more
		// reaches the last. From 2000 up the points get two leading spaces instead of one.
		if (s < 100) {
			tv_jibie.setText(" " + vi.points);
			tv_tell.setText("村民");
		} else if (s > 99 && s < 500) {
			tv_jibie.setText(" " + vi.points);
			tv_tell.setText("童生");
		} else if (s > 499 && s < 2000) {
			tv_jibie.setText(" " + vi.points);
			tv_tell.setText("秀才");
		} else if (s > 1999 && s < 5000) {
			tv_jibie.setText("  " + vi.points);
			tv_tell.setText("举人");
		} else if (s > 4999 && s < 10000) {
			tv_jibie.setText("  " + vi.points);
			tv_tell.setText("进士");
		} else if (s > 9999 && s < 20000) {
			tv_jibie.setText("  " + vi.points);
			tv_tell.setText("探花");
		} else if (s > 19999 && s < 50000) {
			tv_jibie.setText("  " + vi.points);
			tv_tell.setText("榜眼");
		} else if (s >49999&& s <100000) {
			tv_jibie.setText("  " + vi.points);
			tv_tell.setText("状元");
		} else {
			tv_jibie.setText("  " + vi.points);
			tv_tell.setText("一等人才");
		}
		
		tv_desc.setText("    " + vi.introduction);

		// tv_tell is not registered here, so the detail_tell case in onClick only runs if that
		// view gets a listener elsewhere.
		t_back.setOnClickListener(this);
		tvf1.setOnClickListener(this);
		tvf2.setOnClickListener(this);
		tvf3.setOnClickListener(this);
		tv_tells.setOnClickListener(this);
		tv_rizhi_nextvillagerdetail.setOnClickListener(this);
		iv_icon_head.setOnClickListener(this);
		iv_desc.setOnClickListener(this);
	}

	/**
	 * Filled from the "mobile" extra at click time; when non-empty it is dialled in preference to
	 * tell.
	 */
	private String contactmobile;         //接收到的电话

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.t_back:
				finish();
				break;
			case R.id.tvf1:
				showLetterDlg();
				break;
			case R.id.tvf2:
				// With the flag not 2 this button dials; with 2 it opens TousuActivity with type
				// 1, while tvf3 uses type 2. Both branches break, so control never reaches the
				// tvf3 case.
				if (s != 2)
					//电话
				{
					tell = getIntent().getStringExtra("dianhua");
					contactmobile = getIntent().getStringExtra("mobile");
					// Dial choice: a null or empty "mobile" extra falls back to "dianhua";
					// startActivityOrWarn handles the case where no app can dial.
					if (contactmobile == null || contactmobile.length() == 0)
						//拨打电话（详情页面的原始电话）
					{
						Log.i("abdefg", "======================收到电话tell：" + contactmobile);
						IntentHelper.startActivityOrWarn(getActivity(),
								IntentFactory.getDialIntent(tell));
					} else           //拨打传入的联系电话
					{
						Log.i("abdefg", "======================收到电话moblie：" + contactmobile);
						IntentHelper.startActivityOrWarn(getActivity(),
								IntentFactory.getDialIntent(contactmobile));
					}
					break;

				} else           //投诉
				{
					String id = App.getInstance().getUser_2().id;
					Intent intent = new Intent(this,TousuActivity.class);
					intent.putExtra("int", 1);
					intent.putExtra("tousu_id", vi.id);
					intent.putExtra("tousuren_name", vi.name);
					startActivity(intent);
					break;

				}
			case R.id.tvf3:
				Intent intent2 = new Intent(this, TousuActivity.class);
				intent2.putExtra("tousu_id", vi.id);
				intent2.putExtra("int", 2);
				intent2.putExtra("tousuren_name", vi.name);
				startActivity(intent2);
				break;
			case R.id.iv_icon: //大头像
				Intent intentiv_icon = new Intent(VillageDetailActivity.this, LargeHeadIcon.class);
				intentiv_icon.putExtra("icon_large", vi.id);
				startActivity(intentiv_icon);
				Toast.makeText(this.getActivity(), "sssss", Toast.LENGTH_SHORT)
						.show();
				break;
			case R.id.detail_tell:
				tell = getIntent().getStringExtra("dianhua");
				contactmobile = getIntent().getStringExtra("mobile");
				if (contactmobile == null || contactmobile.length() == 0) {
					Log.i("abdefg", "======================收到电话tell：" + contactmobile);
					IntentHelper.startActivityOrWarn(getActivity(),
							IntentFactory.getDialIntent(tell));
				} else {
					Log.i("abdefg", "======================收到电话moblie：" + contactmobile);
					IntentHelper.startActivityOrWarn(getActivity(),
							IntentFactory.getDialIntent(contactmobile));
				}
				break;
			case R.id.tv_rizhi_nextvillagerdetail:
				Intent intent = new Intent(this.getActivity(), MyBlogActivity.class);
				intent.putExtra("vid", vi.id);
				intent.putExtra("name", vi.name);
				intent.putExtra("zengjiarizhi_nextvillagers", ("1"));
				// Request code 101 has no case in onActivityResult, so that result only reaches
				// the superclass.
				startActivityForResult(intent, 101);
				break;
			case R.id.iv_desc:

				Intent intentiv_iconiv_desc = new Intent(
						VillageDetailActivity.this, LargeHeadIcon.class);          //大的jianjie
				intentiv_iconiv_desc.putExtra("icon_large_jianjie", vi.id);
				startActivity(intentiv_iconiv_desc);

				break;
			// The invite text dials with the same mobile-then-dianhua rule as the call button.
			case R.id.tv_tells:                        //邀请去围观
				tell = getIntent().getStringExtra("dianhua");
				contactmobile = getIntent().getStringExtra("mobile");
				if (contactmobile == null || contactmobile.length() == 0) {
					Log.i("abdefg", "======================收到电话tell：" + contactmobile);
					IntentHelper.startActivityOrWarn(getActivity(),
							IntentFactory.getDialIntent(tell));
				} else {
					Log.i("abdefg", "======================收到电话moblie：" + contactmobile);
					IntentHelper.startActivityOrWarn(getActivity(),
							IntentFactory.getDialIntent(contactmobile));
				}

				break;
			default:
				break;
		}
	}

	/**
	 * 发送私信
	 *
	 * @param receiveid
	 */
	public void sendLetter(String receiveid, String content) {
		// Starts from PostManager's base parameter map and adds the receiver, the text and mainId
		// "0".
		Map<String, String> param = PostManager.getReqParam();
		param.put("receiverId", receiveid); // 接受id
		param.put("message", content); // 内容
		param.put("mainId", "0"); // 站内信id

		PostManager.letter_send(param,
				new RequestUtil.RequstReturnListener<ResponseEntity<NullResult>>() {

					@Override
					public void onResponseSuccess(ResponseEntity<NullResult> response) {
						UIUtil.toast("操作成功");
						// Each of the three callbacks dismisses the waiting dialog that the submit
						// handler opens after this send is queued.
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

				});
	}

	/**
	 * 显示发送私信dialog
	 */
	public void showLetterDlg() {
		// Dims the window while the dialog is up; the cancel handler and the dismiss listener both
		// restore full opacity.
		setBgAlpha(0.5f);
		final View view = LayoutInflater.from(this.getActivity()).inflate(
				R.layout.dialog_create_letter_layout, null);
		final Button dialog_save_cancel = (Button) view
				.findViewById(R.id.dialog_cancel);
		final Button dialog_save_submit = (Button) view
				.findViewById(R.id.dialog_submit);
		TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
		text = (EditText) view.findViewById(R.id.dialog_newname);

		dialog_save_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// alert1 is assigned further down, before show, so it is set whenever this handler
				// can run.
				alert1.dismiss();
				setBgAlpha(1f);
			}
		});

		dialog_save_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String txt = text.getText().toString();
				// Blank text only shows a toast and leaves the dialog open; otherwise the letter
				// goes to the shown villager.
				if (StringUtil.isNotBlank(txt)) {
					String receiveid = vi.id;
					sendLetter(receiveid, txt);
					alert1.dismiss();
					showWaitingDlg(1);
				} else {
					Toast.makeText(getActivity(), "请输入内容", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		alert1 = new AlertDialog.Builder(this.getActivity()).create();
		alert1.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				setBgAlpha(1f);
			}
		});
		// Zero spacing lets the inflated layout fill the dialog; the title is set after show, on
		// the same view.
		alert1.setView(view, 0, 0, 0, 0);
		alert1.show();
		dialog_title.setText("发送私信");
	}

	// ////////////////////////拍照
	private void ShowPickDialog() {
		// Gallery sends request code 1, camera sends 2 and writes to xiaoma.jpg on external
		// storage; onActivityResult sends both on to cropping.
		new AlertDialog.Builder(this)
				.setTitle("获取身份证照...")
				.setNegativeButton("相册", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(intent, 1);
					}
				})
				.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
								.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										"xiaoma.jpg")));
						startActivityForResult(intent, 2);
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 1 and 2 pass the chosen or captured image to startPhotoZoom, which returns under
		// 3; resultCode is not checked.
		switch (requestCode) {

			case 1:
				startPhotoZoom(data.getData());
				break;

			case 2:
				// The path matches the EXTRA_OUTPUT file the camera intent was given, since that
				// capture returns no data.
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/xiaoma.jpg");
				startPhotoZoom(Uri.fromFile(temp));
				break;

			case 3:
				if (data != null) {
					dataIntent = data;
					setPicToView(data);
				}
				break;

			default:
				break;

		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	// 裁切照片
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 160);
		intent.putExtra("outputY", 160);
		// Asks the crop activity for a 1:1, 160 by 160 result returned in the intent extras, which
		// setPicToView reads under "data".
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);

	}

	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");

			// Uploads under the logged-in user's id, not the viewed villager's, then shows the
			// same bitmap as the head image.
			sendPhoto2(App.getInstance().getUser_2().id, photo);

			Drawable drawable = new BitmapDrawable(photo);

			iv_icon_head.setImageDrawable(drawable);
		}
	}

	/**
	 * 上传照片到服务器
	 *
	 * @param id
	 * @param bitmap
	 */
	private void sendPhoto2(String id, Bitmap bitmap) {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// JPEG at quality 50 keeps the upload small; the bytes are sent as a Base64 string.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
		byte[] photoData = bos.toByteArray();
		String imgdate = Base64.encode(photoData);

		PostManager.updateImage(id, imgdate,
				new RequestUtil.RequstReturnListener<ResponseEntity<NullResult>>() {

					@Override
					public void onResponseSuccess(ResponseEntity<NullResult> response) {
						UIUtil.toast("用户照片上传成功!");
					}

					@Override
					public void onResponseFailed(ResponseEntity<NullResult> response) {
						UIUtil.toast("用户照片上传失败!");
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						UIUtil.toast("网络异常");
					}

				});

	}

}
