/*
 * Shows a paged list of blog entries for one villager, fetched ten at a time, with
 * pull-to-refresh, a reply bar for commenting on an entry, and a button that opens a compose
 * screen. initData posts the token, page size, page number and villager id, then appends the
 * parsed entries to blogList_datas_again, the list that backs adapter2. Each full reload clears
 * that list and resets currentPageNum to 1 before asking for page 1. The adapter sends a message
 * to handler to open the reply bar and record blogId, which the comment button then posts. The
 * class also holds a pick, crop and upload path for photos, which fills list for sendblog and
 * sendPhoto2.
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
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalrato.village.android.adapter.BlogAdapter2;
import com.zalrato.village.android.adapter.BlogPicAdapter;
import com.zalrato.village.android.dialog.MyWaitingProgressBar;
import com.zalrato.village.app.App;
import com.zalrato.village.bean.MyBlogList;
import com.zalrato.village.bean.MyBlogList_data;
import com.zalrato.village.bean.MyBlogList_data_blogComments;
import com.zalrato.village.bean.Tousu_fanhui;
import com.zalrato.village.http.MyVolleyStringRequest;
import com.zalrato.village.model.Villager;
import com.zalrato.village.util.Base64;
import com.zalrato.village.util.DataParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("HandlerLeak") public class MyBlog extends Activity implements
OnClickListener {
	/** 返回 */
	private ImageView iv_back;
	/** 名称 */
	private TextView tv_title;
	/**
	 * Holds blogList_datas_again by reference, so appending to or clearing that list and then
	 * calling notifyDataSetChanged is how the view is updated.
	 */
	private BlogAdapter2 adapter2;
	private GridView gridView;
	private PullToRefreshListView pullToRefreshListView;
	private LinearLayout linearLayout_huifu;
	private Button bt_huifu;
	/**
	 * Response from the most recent page request; its total page count decides whether pulling
	 * from the end stays enabled.
	 */
	MyBlogList blogList;
	private TextView tv_right;
	private LinearLayout linearLayout_zengjia;
	private Button bt_cancel;
	private EditText text;
	private Button bt_ok;
	private EditText ed_comment;
	private AlertDialog alert1;
	/**
	 * Cropped photos waiting to be uploaded with the next entry; sendblog reports its size as
	 * imageCount and uploads each one, and sendPhoto2 clears it after an upload.
	 */
	private List<Bitmap> list = new ArrayList<Bitmap>();
	private List<MyBlogList_data> blogList_datas;
	private List<MyBlogList_data_blogComments> blogComments = new ArrayList<MyBlogList_data_blogComments>();
	/**
	 * Every entry loaded so far, across pages; page results are appended to it, never replaced.
	 */
	private List<MyBlogList_data> blogList_datas_again = new ArrayList<MyBlogList_data>();
	private List<MyBlogList_data_blogComments> blogComments_again = new ArrayList<MyBlogList_data_blogComments>();
	private MyWaitingProgressBar myWaitingProgressBar;
	private String name = "";
	Handler handler2;
	/**
	 * One-based page number for the next request.
	 */
	private int currentPageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.fragment_my_blog);
		name = getIntent().getStringExtra("name");
		myWaitingProgressBar = new MyWaitingProgressBar(MyBlog.this);
		myWaitingProgressBar.show();
		initView();
		initData(currentPageNum);
		// Overrides dispatchMessage, so any message sent here, whatever its what value, reloads
		// the list from page 1 and turns loading more back on.
		handler2 = new Handler() {
			public void dispatchMessage(Message message) {
				// 刷新页面
				blogList_datas_again.clear();
				currentPageNum = 1;
				initData(1);
				pullToRefreshListView.setMode(Mode.BOTH);
			};
		};
	}

	private void initView() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ptr_list);
		linearLayout_huifu = (LinearLayout) findViewById(R.id.commentLinear);
		bt_huifu = (Button) findViewById(R.id.commentButton);
		tv_right = (TextView) findViewById(R.id.t_right);
		linearLayout_zengjia = (LinearLayout) findViewById(R.id.rl_bottom_fragment_my_blog);
		bt_cancel = (Button) findViewById(R.id.btn_cancel);
		bt_ok = (Button) findViewById(R.id.btn_send);
		iv_back = (ImageView) findViewById(R.id.t_back);
		ed_comment = (EditText) findViewById(R.id.commentEdit);
		tv_title = (TextView) findViewById(R.id.t_name);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setBackgroundResource(R.drawable.add_pressed);
		tv_title.setText("日志");
		bt_huifu.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		// handler is a field initializer, so it already exists when onCreate reaches this point.
		adapter2 = new BlogAdapter2(this, blogList_datas_again, handler);
		pullToRefreshListView.setAdapter(adapter2);
		pullToRefreshListView.setMode(Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
						// Pulling from the start reloads everything from page 1. Pulling from the
						// end asks for the next page and appends it.
						if (pullToRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
							// 刷新
							blogList_datas_again.clear();
							currentPageNum = 1;
							initData(currentPageNum);
							pullToRefreshListView.setMode(Mode.BOTH);
						} else if (pullToRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
							// 更多
							currentPageNum = currentPageNum + 1;
							initData(currentPageNum);
							// The spinner is ended right away because initData only queues the
							// request; the response ends it again.
							pullToRefreshListView.onRefreshComplete();
							// blogList still holds the previous response at this point. For
							// example, with totalPages "3", reaching currentPageNum 3 limits the
							// list to pull-from-start so no fourth page is requested.
							if (blogList != null && Integer.parseInt(blogList.getTotalPages()) <= currentPageNum) {
								pullToRefreshListView.setMode(Mode.PULL_FROM_START);
							}
						}
					}
				});
	}

	/** 解析数据 */
	private void initData(int currentPageNums) {
		// Each call shows its own dialog and dismisses it in the response, along with the dialog
		// opened in onCreate.
		final MyWaitingProgressBar myProgressDialog = new MyWaitingProgressBar(
				MyBlog.this);
		myProgressDialog.show();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("_token", MyVolleyStringRequest.getToken(MyBlog.this));
		map.put("pageSize", "10");
		map.put("pageNumber", "" + currentPageNums);

		Villager vi = App.getInstance().getUser_2();
		String id = getIntent().getStringExtra("villager_id");
		// A non-empty villager_id extra shows that villager's entries and hides the add button.
		// Without it, the logged-in user's id from App is used.
		if (id != null && id.length() > 0) {
			/** 有id的情况 */
			map.put("villagerId", id);
			tv_right.setVisibility(View.GONE);
		} else {
			/** 没有传入id,获取自己的id */
			map.put("villagerId", vi.id);
		}
		Log.i("abdefg", "----------------response" + vi.id + ":");
		MyVolleyStringRequest.getRequestString2(MyBlog.this, UrlConfig.BaseUrl + "blog",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						blogList = DataParser.getMyBlogList(response);
						// Appending instead of replacing lets pages pile up; every caller that
						// wants a fresh list clears blogList_datas_again first.
						blogList_datas = blogList.getData();
						if (blogList_datas.size() > 0) {
							// Only the comments of the first entry are kept here.
							blogComments = blogList_datas.get(0).getBlogComments();
							blogComments_again.addAll(blogComments);
						}
						blogList_datas_again.addAll(blogList_datas);
						adapter2.setName(name);
						adapter2.notifyDataSetChanged();
						pullToRefreshListView.onRefreshComplete();
						myProgressDialog.dismiss();
						myWaitingProgressBar.dismiss();
					}
				}, map);
	}

	/**
	 * 从相册或者照相机获取照片
	 * 
	 * @param titletext
	 *            对话框标题的内容
	 */
	private void ShowPickDialog(String titletext) {
		// Starts the gallery picker with request code 1 or the camera with request code 2. The
		// camera writes to a fixed file in external storage, which onActivityResult reads back.
		new AlertDialog.Builder(MyBlog.this)
				.setTitle("获取" + titletext)// 设置对话框标题
				.setNegativeButton("相册", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 此处写相册的点击事件
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(intent, 1);
					}
				})
				.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
					// 此处写拍照的点击事件
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
								Environment.getExternalStorageDirectory(), "xiaoma.jpg")));
						startActivityForResult(intent, 2);
					}
				}).show();
	}

	// 调用剪切功能
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a 1:1 image scaled to 160x160. With return-data true,
		// the bitmap comes back in the result extras under "data" for request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// 裁剪框比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 160);
		intent.putExtra("outputY", 160);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	// 将进行剪裁后的图片显示到UI界面上
	private void setPicToView(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			if (photo != null) {
				Toast.makeText(this, "相片获取成功.", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "相片获取未成功.", Toast.LENGTH_SHORT).show();
			}
			// The grid adapter is rebuilt with the whole list on each added photo; gridView is set
			// only when showDialog runs.
			list.add(photo);
			BlogPicAdapter adapter = new BlogPicAdapter(this, list);
			gridView.setAdapter(adapter);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 1 is a gallery pick and 2 is a camera shot, and both go on to cropping; 3
		// is the cropped result; 5 is the compose screen.
		switch (requestCode) {
		case 1: // 如果是直接从相册获取
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case 2: // 如果是调用相机拍照时
			// Reads back the same file path the camera intent in ShowPickDialog was told to write.
			File temp = new File(Environment.getExternalStorageDirectory() + "/xiaoma.jpg");
			startPhotoZoom(Uri.fromFile(temp));
			break;
		case 3: // 取得裁剪后的图片
			if (data != null) {
				setPicToView(data);
			}
			break;
		case 5:
			// The compose screen reports success with an int extra "result" equal to 1; only then
			// is the list reloaded through handler2.
			if (data != null && data.getIntExtra("result", 0) == 1) {
				Message msg = Message.obtain();
				msg.what = 1;
				handler2.sendMessage(msg);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 返回 */
		case R.id.t_back:
			finish();
			break;
		case R.id.t_right:
			Intent intent = new Intent(MyBlog.this, SendBlog.class);
			intent.putExtra("add_pic_jianjie", "yes");
			// Request code 5 is matched in onActivityResult to reload the list once the compose
			// screen returns.
			startActivityForResult(intent, 5);
			overridePendingTransition(R.anim.base_slide_right_in,
					R.anim.base_slide_remain);
			break;
		case R.id.commentButton:
			// Empty text is refused with a toast. blogId here is the value the adapter last sent
			// through handler when the reply bar was opened.
			if(ed_comment.getText().toString().length() > 0){
				linearLayout_huifu.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(ed_comment.getWindowToken(), 0);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("_token", MyVolleyStringRequest.getToken(MyBlog.this));
				map.put("blogId", blogId);
				map.put("content", ed_comment.getText().toString());
				Log.i("abdefg", "----------------回复blogId：:"+blogId);
				MyVolleyStringRequest.getRequestString2(MyBlog.this, UrlConfig.BaseUrl + "blog/comment/save",
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								// After the server accepts the comment, reloads from page 1 so the
								// new comment shows, then clears the input.
								blogList_datas_again.clear();
								currentPageNum = 1;
								initData(currentPageNum);
								pullToRefreshListView.setMode(Mode.BOTH);
								ed_comment.setText("");
								Log.i("abdefg", "----------------回复response："+response+":"+blogId);
							}
						}, map);
			}else{
				Toast.makeText(this, "您还没有输入评论的内容", Toast.LENGTH_SHORT).show();
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Compresses the bitmap to JPEG at quality 100, Base64-encodes the bytes into the Filedata
	 * field and posts it to image/add/ followed by the id. On reply it clears the pending photos
	 * and reloads the current page.
	 */
	private void sendPhoto2(String id, Bitmap bitmap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		byte[] photoData = bos.toByteArray();
		String imgdate = Base64.encode(photoData);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("_token", MyVolleyStringRequest.getToken(MyBlog.this));
		map.put("Filedata", imgdate);
		MyVolleyStringRequest.getRequestString2(MyBlog.this, UrlConfig.BaseUrl + "image/add/" + id,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Toast.makeText(MyBlog.this, "成功", Toast.LENGTH_SHORT).show();
						list.clear();
						initData(currentPageNum);
						Log.i("abdefg", "================response:"+response);
					}
				}, map);
	}

	/** 发送日志 */
	private void sendblog(String content) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("_token", MyVolleyStringRequest.getToken(MyBlog.this));
		// An id of "0" together with imageCount tells the server how many images will follow for
		// this entry.
		map.put("id", "0");
		if (list != null) {
			map.put("imageCount", "" + list.size());
		} else {
			map.put("imageCount", "0");
		}
		map.put("content", content);
		MyVolleyStringRequest.getRequestString2(MyBlog.this, UrlConfig.BaseUrl + "blog/save",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("abdefg", "------------response-:" + response);
						Tousu_fanhui tousu_fanhui = DataParser
								.getTousu_fanhui(response);
						// Images are uploaded only when result is "0" and msg is empty. Each
						// upload id joins the villager id of the first loaded entry, the returned
						// data and the image index. For example, villager 7, data 42 and two
						// photos give blog_7_42_0 and blog_7_42_1.
						if (tousu_fanhui.getResult().equals("0")
								&& tousu_fanhui.getMsg().length() == 0) {
							for (int i = 0; i < list.size(); i++) {
								StringBuffer sb = new StringBuffer("");
								sb.append("blog_")
										.append(blogList_datas.get(0)
												.getVillagerId()).append("_")
										.append(tousu_fanhui.getData())
										.append("_").append(i);
								sendPhoto2(sb.toString(), list.get(i));
								Log.i("abdefg","------------sb.toString():"+sb.toString());
							}
						}
						// The list is reloaded whether or not the save succeeded.
						initData(currentPageNum);
					}
				}, map);
	}

	/** 用自定义的dialog显示出来 */
	private void showDialog(String strContent) {
		View view = LayoutInflater.from(MyBlog.this).inflate(
				R.layout.dialog_creat_sendblog, null);

		TextView tv_addpic = (TextView) view
				.findViewById(R.id.add_pics_dialog_creat_sendblog);
		TextView tv_cance = (TextView) view
				.findViewById(R.id.cance_dialog_creat_sendblog);
		TextView tv_sure = (TextView) view
				.findViewById(R.id.sure_dialog_creat_sendblog);
		final EditText ed_contet = (EditText) view
				.findViewById(R.id.content_dialog_creat_sendblog);
		// Stores this dialog's grid in the field so setPicToView can show picked photos in it.
		gridView = (GridView) view
				.findViewById(R.id.gridview_dialog_creat_sendblog);
		// 取消发送
		tv_cance.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alert1.dismiss();
			}
		});
		// 确定发送
		tv_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (ed_contet.getText().toString().length() > 0) {
					sendblog(ed_contet.getText().toString());
					alert1.dismiss();
					Toast.makeText(MyBlog.this, "开始发送", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MyBlog.this, "请先输入内容.", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 添加图片
		tv_addpic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the picker while fewer than nine photos are pending.
				if (list.size() <= 8) {
					ShowPickDialog("增加日志图片");
				} else {
					Toast.makeText(MyBlog.this, "只能添加四张图片！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		alert1 = new AlertDialog.Builder(MyBlog.this).create();
		alert1.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {

			}
		});
		alert1.setView(view, 0, 0, 0, 0);
		alert1.show();
	}

	private String blogId;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			// Only messages carrying a non-empty "fanhui" value open the reply bar. The blogId
			// that comes with them is stored so commentButton knows which entry the comment is
			// for.
			if (bundle.getString("fanhui") != null
					&& bundle.getString("fanhui").length() > 0) {
				/** 此处是点击回复按钮传递过来的信息 */
				linearLayout_huifu.setVisibility(View.VISIBLE);
				ed_comment.setFocusable(true);
				ed_comment.setFocusableInTouchMode(true);
				blogId = bundle.getString("blogId");
			}
		};
	};
}
