/*
 * Edits the villager's village name, introduction and photo. onCreate fills the fields from App's
 * current user and loads the photo by user id. Saving posts only the two texts through
 * PostManager.villager_modify. The photo follows its own path: it is picked or captured, cropped
 * by a system activity, then uploaded at once, whether or not the user presses save.
 */
package com.zalrato.village.android;

import com.zalrato.village.http.UrlConfig;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalrato.village.app.App;
import com.zalrato.village.app.BaseActivity;
import com.zalrato.village.http.PostManager;
import com.zalrato.village.http.RequestUtil;
import com.zalrato.village.http.response.NullResult;
import com.zalrato.village.http.response.ResponseEntity;
import com.zalrato.village.model.Villager;
import com.zalrato.village.util.Base64;
import com.zalrato.village.util.ImageLoadManager;
import com.zalrato.village.util.UIUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;

/**
 * 资料设置：村名、简介和照片。MainActivity 和 DrawerFragment 返回后都会重新加载资料。
 */
public class VillageDetailEditActivity extends BaseActivity {

	@ViewInject(R.id.t_name)
	private TextView t_name;
	@ViewInject(R.id.t_right)
	private TextView t_right; // 保存
	@ViewInject(R.id.et_vname)
	private EditText et_vname; // 村名
	@ViewInject(R.id.et_desc)
	private EditText et_desc; // 简介
	@ViewInject(R.id.iv_add_icard)
	private ImageView iv_add_icard; // 照片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_village_detail_edit);
		ViewUtils.inject(this);
		t_name.setText("资料设置");
		t_right.setText("保存");
		t_right.setVisibility(View.VISIBLE);
		Villager user = App.getInstance().getUser_2();
		if (user != null) {
			et_vname.setText(user.villageName);
			et_desc.setText(user.introduction);
			// The photo name is the user id plus .jpg, with the token as a query parameter; for
			// example, id 42 gives BaseUrl + "image?fileName=42.jpg&_token=" + token.
			String headurl = UrlConfig.BaseUrl + "image?fileName=" + user.id + ".jpg&_token=" + App.getToken();
			ImageLoadManager.getLoaderInstace().disPlayNormalImg(headurl, iv_add_icard, R.drawable.defaults);
		}
	}

	@OnClick(R.id.t_back)
	private void backOnClick(View v) {
		finish();
	}

	@OnClick(R.id.t_right)
	private void saveOnClick(View v) {
		// Only the two texts are added to the map from getReqParam; the photo never goes through
		// save.
		Map<String, String> param = PostManager.getReqParam();
		param.put("villageName", et_vname.getText().toString());
		param.put("introduction", et_desc.getText().toString());
		PostManager.villager_modify(param, new RequestUtil.RequstReturnListener<ResponseEntity<NullResult>>() {
			@Override
			public void onResponseSuccess(ResponseEntity<NullResult> response) {
				UIUtil.toast("保存成功");
				// RESULT_OK is set only on success, so a failed or abandoned edit returns the
				// default result and the caller does not reload.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onResponseFailed(ResponseEntity<NullResult> response) {
				UIUtil.toast(response.Returndesc);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				UIUtil.toast("网络忙，请稍后重试");
			}
		});
	}

	@OnClick(R.id.iv_add_icard)
	private void cardOnClick(View v) {
		ShowPickDialog();
	}

	// 简介图片（最多4张）
	@OnClick(R.id.addpic_village_detais)
	private void introPicOnClick(View v) {
		Intent inte = new Intent(this, SetSelf_Info.class);
		inte.putExtra("add_pic_jianjie", "yes");
		// Request code 4 sends the returned text to the description field in onActivityResult.
		startActivityForResult(inte, 4);
	}

	private void ShowPickDialog() {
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
						// The camera writes its image to xiaoma.jpg in the external storage root,
						// and case 2 rebuilds that same path, so the two names must stay equal.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
								.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										"xiaoma.jpg")));
						startActivityForResult(intent, 2);
					}
				}).show();
	}

	/**
	 * 1 is a gallery pick, 2 a camera capture into xiaoma.jpg, 3 the crop result, 4 SetSelf_Info.
	 * SetSelf_Info returns "无" or "未填写" for an empty text, and those leave the description as it
	 * is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// A cancelled gallery pick returns null data and is ignored here.
			if (data != null)
				startPhotoZoom(data.getData());
			break;
		case 2:
			// The captured image is read from the file named when the camera was started, not from
			// the result intent.
			File temp = new File(Environment.getExternalStorageDirectory()
					+ "/xiaoma.jpg");
			startPhotoZoom(Uri.fromFile(temp));
			break;
		case 3:
			if (data != null)
				setPicToView(data);
			break;
		case 4:
			if (data != null) {
				String result = data.getStringExtra("result");
				if (result != null && !result.equals("无") && !result.equals("未填写")) {
					et_desc.setText(result);
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void startPhotoZoom(Uri uri) {
		// Asks for a square 1:1 crop scaled to 160 by 160 pixels and returned inline
		// ("return-data"), which setPicToView then reads from the "data" extra.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 160);
		intent.putExtra("outputY", 160);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// The upload starts before the preview is set, and the preview stays even if the
			// upload later fails.
			sendPhoto2(App.getInstance().getUser_2().id, photo);
			iv_add_icard.setImageBitmap(photo);
		}
	}

	/**
	 * Uploads under the villager's own id, the picture the drawer and the lists show.
	 */
	private void sendPhoto2(String id, Bitmap bitmap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// JPEG at quality 50, then Base64 text, is the form passed to PostManager.updateImage.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
		String imgdate = Base64.encode(bos.toByteArray());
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
