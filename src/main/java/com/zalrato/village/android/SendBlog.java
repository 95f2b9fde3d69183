/*
 * Lets the user write a blog post, attach up to nine cropped pictures and submit them. Picking
 * runs as a chain of activity results: the pick dialog starts request 1 or 2, onActivityResult
 * passes both to the crop intent as request 3, and the cropped bitmap is appended to the list
 * shown by the grid. On save, sendblog posts the text with the image count. Only after the server
 * accepts the post are the bitmaps uploaded one by one through sendPhoto2. Picture controls appear
 * only when the launching intent carries a non-empty add_pic_jianjie extra.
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalrato.village.android.adapter.BlogPicAdapter;
import com.zalrato.village.android.dialog.MyWaitingProgressBar;
import com.zalrato.village.app.App;
import com.zalrato.village.bean.Tousu_fanhui;
import com.zalrato.village.http.MyVolleyStringRequest;
import com.zalrato.village.util.Base64;
import com.zalrato.village.util.DataParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

@SuppressLint("HandlerLeak")
public class SendBlog extends Activity implements View.OnClickListener {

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
	private MyWaitingProgressBar myWaitingProgressBar;
	private Intent dataIntent = null;
	/**
	 * Null until the first cropped picture arrives; the grid listener that uses it can only fire
	 * after setPicToView has set it.
	 */
	private BlogPicAdapter adapter;
	/**
	 * Cropped bitmaps in the order added; the grid, the removal listener, the count in sendblog
	 * and the upload loop all read this one list.
	 */
	private List<Bitmap> list = new ArrayList<Bitmap>();
	private boolean is_list = false;
	private String is_add_pic;

	Handler handler;
	private Random random = new Random();
	private String image_prefix = "";

	/**
	 * The layout must be set before injection, and injection must run before initiView touches the
	 * injected views.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_self_info);
		ViewUtils.inject(this);
		initiView();
		SetOnclickListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_pic_set_self_info:
			// One toast covers both the nine-picture cap and pictures not being enabled; with nine
			// bitmaps, or with is_add_pic empty, the pick dialog never opens.
			if (list.size() >= 9 || is_add_pic == null
					|| is_add_pic.length() <= 0) {
				Toast.makeText(this, "最多只能添加9张图片", Toast.LENGTH_SHORT).show();
			} else
				ShowPickDialog("增加日志图片");
			break;
		case R.id.save__set_self_info:
			// The progress bar is shown and dismissed around the call, and RESULT_OK with result 1
			// is set at once; finishing is left to the reply listener in sendblog.
			myWaitingProgressBar.show();
			sendblog(et_content_set_self_ifo.getText().toString());
			Intent intent = new Intent();
			intent.putExtra("result", 1);
			setResult(RESULT_OK, intent);
			myWaitingProgressBar.dismiss();
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(save__set_self_info.getWindowToken(), 0);
			break;
		}
	}

	/**
	 * Creates the progress bar used by save, and reveals the divider, add button and grid only for
	 * a non-empty add_pic_jianjie extra.
	 */
	private void initiView() {
		add_pic_set_self_info.setOnClickListener(this);
		save__set_self_info.setOnClickListener(this);
		myWaitingProgressBar = new MyWaitingProgressBar(this);
		Intent intent = getIntent();
		is_add_pic = intent.getStringExtra("add_pic_jianjie");
		if (is_add_pic != null && is_add_pic.length() > 0) {
			view_lines_pic_set_self_info.setVisibility(View.VISIBLE);
			add_pic_set_self_info.setVisibility(View.VISIBLE);
			grid_view_set_self_ifo.setVisibility(View.VISIBLE);
		}
	}

	private void SetOnclickListener() {

		// Tapping a cell removes that bitmap and refreshes the adapter, which wraps the same list,
		// so the grid and the set of pictures to upload stay in step.
		grid_view_set_self_ifo
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						list.remove(position);
						adapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * 处理相册、拍照和剪切的返回结果
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request codes: 1 is a gallery pick, 2 is a camera capture into xiaoma.jpg, 3 is the crop
		// result. Both 1 and 2 lead into the crop step; 2 only when a photo was taken.
		switch (requestCode) {
		case 1:
			if (intent != null)
				startPhotoZoom(intent.getData());
			break;
		case 2:
			// The camera reply carries no image data; the photo is read back from the fixed path
			// that ShowPickDialog passed as EXTRA_OUTPUT.
			File temp = new File(
					Environment.getExternalStorageDirectory() + "/xiaoma.jpg");
			if (resultCode == RESULT_OK)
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
		// Asks for a square 160 by 160 bitmap returned inline in the data extra, under request 3,
		// which onActivityResult hands to setPicToView.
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
			adapter = new BlogPicAdapter(SendBlog.this, list);
			grid_view_set_self_ifo.setAdapter(adapter);
			if (is_list) {
				is_list = false;
			}
		}
	}

	/**
	 * 发表日志文字
	 * 
	 * @param sb
	 *            日志内容
	 */
	private void sendblog(final String sb) {
		HashMap<String, String> map;
		// imageCount is the list size at call time, for example "3" with three pictures attached.
		map = new HashMap<String, String>();
		map.put("_token", MyVolleyStringRequest.getToken(this));
		map.put("id","0");
		if (list != null) {
			map.put("imageCount", list.size() + "");
		} else {
			map.put("imageCount","0");
		}
		map.put("content", sb);
		Toast.makeText(this, "发表日志文字", Toast.LENGTH_SHORT).show();
		MyVolleyStringRequest.getRequestString2(this,
				UrlConfig.BaseUrl + "blog/save",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i("abdefg", "------------response-:" + response);
						Tousu_fanhui tousu_fanhui = DataParser.getTousu_fanhui(response);
						Log.i("abdefg",
								"------------sb.toString():blog__"
										+ tousu_fanhui.getData() + "_");
						// A reply is accepted only with result exactly "0" and an empty msg; any
						// other reply leaves the screen open with no message.
						if (tousu_fanhui.getResult().equals("0")
								&& tousu_fanhui.getMsg().length() == 0) {
							if (list.size() > 0) {
								for (int i = 0; i < list.size(); i++) {
									// Upload names join blog, the user id, the returned data and
									// the index with underscores; user 12 and data 345 with two
									// pictures give blog_12_345_0 and blog_12_345_1.
									sendPhoto2("blog_"
											+ App.getInstance().getUser_2().id + "_"
											+ tousu_fanhui.getData() + "_" + i,
											list.get(i));
									Log.i("abdefg",
											"------------sb.toString():blog__"
													+ tousu_fanhui.getData()
													+ "_" + i);
								}
								// Finishes right after handing the uploads to sendPhoto2, without
								// waiting for their replies.
								finish();
								overridePendingTransition(
										0,
										R.anim.base_slide_right_out);
							} else {
								Toast.makeText(SendBlog.this, "发表成功", Toast.LENGTH_SHORT).show();
								finish();
								overridePendingTransition(
										0,
										R.anim.base_slide_right_out);
							}
						}
					}
				}, map);
	}

	/**
	 * 上传日志图片
	 * 
	 * @param id
	 *            图片编号
	 * @param bitmap
	 *            图片
	 */
	private void sendPhoto2(String id, Bitmap bitmap) {
		// Compresses the bitmap to JPEG at quality 100, Base64-encodes the bytes and posts them as
		// Filedata to image/add/ followed by the id.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		byte[] photoData = bos.toByteArray();
		String imgdate = Base64.encode(photoData);
		HashMap<String, String> map;
		map = new HashMap<String, String>();
		map.put("_token", MyVolleyStringRequest.getToken(this));
		map.put("Filedata", imgdate);
		MyVolleyStringRequest.getRequestString2(this,
				UrlConfig.BaseUrl + "image/add/" + id,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Toast.makeText(SendBlog.this, "图片上传成功", Toast.LENGTH_SHORT).show();
						// Any single upload reply clears the whole shared list.
						list.clear();
						Log.i("abdefg", "================response:" + response);
					}
				}, map);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns RESULT_OK with the text as result, writing the placeholder 未填写 into an
		// empty field first; false is returned for every key.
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
