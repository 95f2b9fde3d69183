/*
 * Edits a profile text and, when the launching intent enables pictures, up to four cropped images,
 * then hands the text back to the caller. Picking follows a chain of activity results: the dialog
 * starts request 1 (gallery) or 2 (camera into xiaoma.jpg), both lead to the crop intent, and
 * request 3 appends the bitmap to the list the grid shows. Save uploads each bitmap through
 * sendPhoto_jianjie and fills the result intent with result. When pictures are enabled it also
 * adds number. It then finishes without waiting for upload replies.
 */
package com.zalrato.village.android;

import com.zalrato.village.http.UrlConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalrato.village.android.adapter.BlogPicAdapter;
import com.zalrato.village.android.adapter.BlogPicLoaderAdapter;
import com.zalrato.village.android.dialog.MyWaitingProgressBar;
import com.zalrato.village.app.App;
import com.zalrato.village.http.MyVolleyStringRequest;
import com.zalrato.village.http.PostManager;
import com.zalrato.village.http.RequestUtil;
import com.zalrato.village.http.response.NullResult;
import com.zalrato.village.http.response.ResponseEntity;
import com.zalrato.village.util.Base64;
import com.zalrato.village.util.UIUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

@SuppressLint("HandlerLeak")
public class SetSelf_Info extends Activity implements View.OnClickListener {

	@ViewInject(R.id.et_content_set_self_ifo)
	private EditText et_content_set_self_ifo;
	@ViewInject(R.id.save__set_self_info)
	private TextView save__set_self_info;
	@ViewInject(R.id.add_pic_set_self_info)
	private ImageView add_pic_set_self_info;
	@ViewInject(R.id.view_lines_pic_set_self_info)
	private View view_lines_pic_set_self_info;
	@ViewInject(R.id.grid_view_set_self_ifo)
	private GridView grid_view_set_self_ifo;
	/**
	 * Created only in the save branch when pictures are enabled; it stays null otherwise.
	 */
	private MyWaitingProgressBar myWaitingProgressBar;
	private Intent dataIntent = null;
	private BlogPicAdapter adapter;
	/**
	 * Cropped bitmaps in the order added, shared by the grid adapter, the removal listener and the
	 * save loop; its size caps additions at four.
	 */
	private List<Bitmap> list = new ArrayList<Bitmap>();
	private boolean is_list = false;
	private String is_add_pic;
	
	Handler handler;
	private Random random = new Random();
	/**
	 * Prepended to names in sendPhoto2; being empty, names pass through unchanged.
	 */
	private String image_prefix = "";
	
	/**
	 * The layout must be set before injection, and injection must run before initiView uses the
	 * views.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_self_info);
		ViewUtils.inject(this);
		initiView();
		SetOnclickListener();
	}

	private void initiView() {
		add_pic_set_self_info.setOnClickListener(this);
		save__set_self_info.setOnClickListener(this);
		Intent intent = getIntent();
		is_add_pic = intent.getStringExtra("add_pic_jianjie");
		// Only a non-empty add_pic_jianjie extra reveals the divider, add button and grid;
		// otherwise they keep the layout's visibility.
		if (is_add_pic != null && is_add_pic.length() > 0) {
			view_lines_pic_set_self_info.setVisibility(View.VISIBLE);
			add_pic_set_self_info.setVisibility(View.VISIBLE);
			grid_view_set_self_ifo.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.add_pic_set_self_info:
			// The same toast covers the four-picture cap and pictures not being enabled, so the
			// dialog opens only with fewer than four bitmaps and a non-empty extra.
			if (list.size() >= 4 || is_add_pic == null
					|| is_add_pic.length() <= 0) {
				Toast.makeText(this, "最多只能添加4张图片", Toast.LENGTH_SHORT).show();
			} else
				ShowPickDialog("增加日志图片");
			break;
		case R.id.save__set_self_info:
			Toast.makeText(this, "保存", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			// The number extra is the list size at save time, e.g. 3, and is put only when
			// pictures are enabled.
			if (is_add_pic != null && is_add_pic.length() > 0) {
				myWaitingProgressBar = new MyWaitingProgressBar(this);
				myWaitingProgressBar.show();
				for (int i = 0; i < list.size(); i++) {
					// Names are d_, the user id and the index; user 12 with three pictures gives
					// d_12_0, d_12_1 and d_12_2.
					sendPhoto_jianjie("d_"+   App.getInstance().getUser_2().id
							+ "_" + i, list.get(i));
				}
				intent.putExtra("number",list.size());
				// Dismissed right after the uploads are handed off, not when their replies arrive.
				myWaitingProgressBar.dismiss();
			}
			String result = et_content_set_self_ifo.getText().toString();
			// An empty field is filled with the placeholder 无 before being returned, unlike the
			// back key, which uses 未填写.
			if (result.length() > 0) {
				intent.putExtra("result", result);
			} else {
				et_content_set_self_ifo.setText("无");
				intent.putExtra("result", et_content_set_self_ifo.getText()
						.toString());
			}
			setResult(RESULT_OK, intent);

			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(save__set_self_info.getWindowToken(), 0);
			finish();
			overridePendingTransition(0, R.anim.base_slide_right_out);
			
			break;
		}
	}

	/**
	 * 处理相册、拍照和剪切的返回结果
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		case 1:
			if (intent != null)
				startPhotoZoom(intent.getData());
			break;
		case 2:
			File temp = new File(
					Environment.getExternalStorageDirectory() + "/xiaoma.jpg");
			// Case 2 starts the crop on the fixed xiaoma.jpg path for every result code; cases 1
			// and 3 need a non-null intent.
			startPhotoZoom(Uri.fromFile(temp));
			break;
		case 3:
			if (intent != null) {
				dataIntent = intent;
				setPicToView(intent);
			}
			break;
		}
	}

	private void SetOnclickListener() {

		grid_view_set_self_ifo
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Removes the tapped bitmap from the list the adapter wraps, so a later
						// save uploads one fewer.
						list.remove(position);
						adapter.notifyDataSetChanged();
					}
				});
	}
	/**
	 * 选择图片来源(相册或拍照)的对话框
	 */
	private void ShowPickDialog(String titletext) {
		// The negative button opens the media picker under request 1; the positive button starts
		// the camera writing xiaoma.jpg in external storage under request 2.
		new AlertDialog.Builder(this)
				.setNegativeButton("相册", new DialogInterface.OnClickListener() {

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

					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.dismiss();
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										"xiaoma.jpg")));
						startActivityForResult(intent, 2);
					}
				}).show();
	}

	/**
	 * 剪切照片
	 * 
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks for a square 160 by 160 bitmap returned inline in the data extra under request 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "false");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 160);
		intent.putExtra("outputY", 160);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * 将剪切后的图片加入列表并刷新显示
	 * 
	 * @param picdata
	 *            剪切返回的数据
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		// Without extras nothing is added; otherwise a new adapter over the same list replaces the
		// grid's previous one.
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			list.add(photo);
			adapter = new BlogPicAdapter(SetSelf_Info.this, list);
			grid_view_set_self_ifo.setAdapter(adapter);
			if (is_list) {
				is_list = false;
			}
		}
	}

	/**
	 * 上传简介图片
	 * 
	 * @param id
	 *            图片编号
	 * @param bitmap
	 *            图片
	 */
	private void sendPhoto_jianjie(String id, Bitmap bitmap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Quality 10, Base64-encoded and posted as Filedata to image/add/ followed by the id.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 10, bos);
		byte[] photoData = bos.toByteArray();
		String imgdate = Base64.encode(photoData);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("_token", MyVolleyStringRequest.getToken(this));
		map.put("Filedata", imgdate);
		
		MyVolleyStringRequest.getRequestString2(this,
				UrlConfig.BaseUrl + "image/add/" + id,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Toast.makeText(SetSelf_Info.this, "成功", Toast.LENGTH_SHORT).show();
						// Passes the list size at reply time and the user id to a new
						// BlogPicLoaderAdapter.
						new BlogPicLoaderAdapter(SetSelf_Info.this, list.size(), App
								.getInstance().getUser_2().id, "");
						Log.i("abdefg", "================response:" + response
								+ ":" + list.size());
					}
				}, map);
	}

	/**
	 * Compresses to JPEG at quality 50 and sends through PostManager.updateImage under
	 * image_prefix plus the name; success, server failure and network error each show their own
	 * toast.
	 */
	private void sendPhoto2(final String string, Bitmap bitmap) {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
		byte[] photoData = bos.toByteArray();
		String imgdate = Base64.encode(photoData);
		PostManager.updateImage(image_prefix + string, imgdate,
				new RequestUtil.RequstReturnListener<ResponseEntity<NullResult>>() {

					@Override
					public void onResponseSuccess(ResponseEntity<NullResult> response) {
						UIUtil.toast("上传成功!");
					}

					@Override
					public void onResponseFailed(ResponseEntity<NullResult> response) {
						UIUtil.toast("上传失败!");
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						UIUtil.toast("网络异常");
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns RESULT_OK with the text, writing 未填写 into an empty field first, and puts no
		// number extra; false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			if (et_content_set_self_ifo.getText().toString().length() > 0) {
				intent.putExtra("result", et_content_set_self_ifo.getText()
						.toString());
			} else {
				et_content_set_self_ifo.setText("未填写");
				intent.putExtra("result", et_content_set_self_ifo.getText()
						.toString());
			}

			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(0, R.anim.base_slide_right_out);

		}
		return false;
	}
}
