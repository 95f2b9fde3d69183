/*
 * Final registration screen. The activity hosts one fragment, which reads the phone and password
 * passed in by the previous screen and collects six profile fields plus an agreement checkbox.
 * When everything is filled in, it shows a waiting dialog and submits the data with
 * MyVolleyStringRequest.getZC. A result of "0" opens LoginActivity with the same phone and
 * password, and "-1" shows the server's message. The waiting dialog is a static field shared
 * between the click handler and the response callback. A mobile-check listener can also trigger
 * the same submit, and a login helper stores a token and opens MainActivity.
 */
package com.zalrato.village.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalrato.village.android.dialog.MyWaitingProgressBar;
import com.zalrato.village.app.App;
import com.zalrato.village.app.BaseFragment;
import com.zalrato.village.bean.Tousu_fanhui;
import com.zalrato.village.http.MyVolleyStringRequest;
import com.zalrato.village.http.PostManager;
import com.zalrato.village.http.RequestUtil;
import com.zalrato.village.http.response.ResponseEntity;
import com.zalrato.village.util.DataParser;
import com.zalrato.village.util.UIUtil;

import java.util.HashMap;

import org.droidparts.util.AppUtils;

public class RegEndActivity extends FragmentActivity {

	/**
	 * Shared with the response callback in reg(). The submit button creates and shows it just
	 * before calling reg(), and onResponse, if the screen is still there, dismisses it first.
	 */
	static MyWaitingProgressBar myWaitingProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_end);

		// The fragment is added only on first creation. After recreation the fragment manager
		// restores the existing fragment, so adding it again would stack a second copy in the
		// container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new PlaceholderFragment()).commit();
		}
	}

	public static class PlaceholderFragment extends BaseFragment implements View.OnClickListener {
		@ViewInject(R.id.et_name)
		private EditText et_name;
		@ViewInject(R.id.et_villageName)
		private EditText et_villageName;
		@ViewInject(R.id.et_job)
		private EditText et_job;
		@ViewInject(R.id.et_city)
		private EditText et_city;
		@ViewInject(R.id.et_introduction)
		private EditText introduction;
		@ViewInject(R.id.et_company)
		private EditText et_company;

		/**
		 * Both values come from the launching intent's "phone" and "pwd" extras, which
		 * RegesterActivitymore sets. They stay null if the screen is opened without them, and the
		 * submit check then rejects the form.
		 */
		String mobile;
		String pwd;

		// 返回键
		@ViewInject(R.id.t_back)
		private ImageView t_back;
		// 标题
		@ViewInject(R.id.t_name)
		private TextView t_name;
		// 右上角按钮
		@ViewInject(R.id.t_right_iv)
		private ImageView t_right_iv;
		@ViewInject(R.id.wancheng_zhuce)
		private TextView wancheng_zhuce;
		@ViewInject(R.id.reg_agree)
		CheckBox reg_chekbox;

		@ViewInject(R.id.reg_agree_content)
		TextView tv_agree_content;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_reg_end, container, false);
			mobile = getActivity().getIntent().getStringExtra("phone");
			pwd = getActivity().getIntent().getStringExtra("pwd");
			Log.i("abdefg", "===============电话号码phone：" + mobile);
			// This must run before the listener setup and initAndRegListener, because both
			// dereference injected fields.
			ViewUtils.inject(this, rootView);
			tv_agree_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the agreement text opens MianZe. The checkbox itself is what the
					// submit button checks.
					Intent intent = new Intent(getActivity(), MianZe.class);
					startActivity(intent);
				}
			});
			initAndRegListener();
			return rootView;
		}

		/**
		 * The header image set here is replaced at once by regListener, which also hides
		 * t_right_iv. That leaves wancheng_zhuce as the visible submit control.
		 */
		private void initAndRegListener() {
			t_name.setText("注册");
			t_back.setVisibility(View.GONE);
			t_right_iv.setVisibility(View.VISIBLE);
			t_right_iv.setImageResource(R.drawable.selector_bar_item_more);
			regListener();
		}

		private void regListener() {
			t_right_iv.setImageResource(R.drawable.changename_finish);
			t_right_iv.setOnClickListener(this);
			wancheng_zhuce.setOnClickListener(this);
			t_right_iv.setVisibility(View.GONE);

		}

		@Override
		public void onClick(View v) {
			// Both buttons share this handler and are told apart by view id.
			switch (v.getId()) {
			case R.id.t_right_iv:
				if (et_name.getText().toString() != null && et_name.getText().toString().length() > 0) {
					// A non-empty et_name is sent to PostManager.checkmobile, and the answer goes
					// to the listener field below.
					PostManager.checkmobile(et_name.getText().toString(), listener);
				}
				break;
			case R.id.wancheng_zhuce:
				// The agreement is checked first, so an unticked box shows the agreement toast
				// even when fields are empty.
				if (reg_chekbox.isChecked()) {
					// Both intent extras and all six fields must have non-zero length. Text is not
					// trimmed, so a field holding a single space counts as filled.
					if (pwd == null || pwd.length() <= 0 || mobile == null || mobile.length() <= 0
							|| et_name.getText().toString() == null | et_name.getText().toString().length() <= 0
							|| et_villageName.getText().toString() == null
							|| et_villageName.getText().toString().length() <= 0
							|| et_job.getText().toString() == null || et_job.getText().toString().length() <= 0
							|| et_city.getText().toString() == null || et_city.getText().toString().length() <= 0
							|| introduction.getText().toString() == null
							|| introduction.getText().toString().length() <= 0
							|| et_company.getText().toString() == null || et_company.getText().toString().length() <= 0) {
						Toast.makeText(getActivity(), "请您完善必填信息.", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), "注册中...", Toast.LENGTH_SHORT).show();
						// The dialog is stored in the static field before reg() is called, because
						// the response callback dismisses it through that field.
						myWaitingProgressBar = new MyWaitingProgressBar(getActivity());
						myWaitingProgressBar.show();
						reg();
					}
				} else {
					Toast.makeText(getActivity(), "请您先同意我们的免责声明，谢谢合作.", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}

		/**
		 * Builds a map of ten keys from the extras and the current field text, re-reading each
		 * field rather than reusing the validated values. "appId" holds the app version name and
		 * "ctype" is fixed at "0". The job, city, introduction and company texts are also passed
		 * to getZC as separate arguments after the listener.
		 */
		final void reg() {
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("password", pwd);
			map.put("mobile", mobile);
			map.put("name", et_name.getText().toString());
			map.put("villageName", et_villageName.getText().toString());
			map.put("appId", AppUtils.getVersionName(getActivity(), false));
			map.put("job", et_job.getText().toString());
			map.put("city", et_city.getText().toString());
			map.put("introduction", introduction.getText().toString());
			map.put("company", et_company.getText().toString());
			map.put("ctype", "0");
			Log.i("abdefg", "----------------注册成功了吗mobile:" + mobile
					+ "et_name.getText().toString():" + et_name.getText().toString() + "et_villageName.getText().toString():"
					+ et_villageName.getText().toString() + " AppUtils.getVersionName(getActivity(), false):"
					+ AppUtils.getVersionName(getActivity(), false));
			MyVolleyStringRequest.getZC(getActivity(), map, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					if (getActivity() == null) // left (back or rotation) before the answer came
						return;
					// The dialog is dismissed before parsing, so the spinner closes whatever the
					// result.
					myWaitingProgressBar.dismiss();
					Tousu_fanhui fanhui = DataParser.getTousu_fanhui(response);
					// Only "0" and "-1" are handled. Any other result value leaves the user on
					// this screen with just the log line.
					if (fanhui.getResult().equals("0")) {
						Toast.makeText(getActivity(), "恭喜你注册成功！", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						// LoginActivity receives the same "phone" and "pwd" keys this screen was
						// given.
						intent.putExtra("phone", mobile);
						intent.putExtra("pwd", pwd);
						startActivity(intent);
					} else if (fanhui.getResult().equals("-1")) {
						Toast.makeText(getActivity(), fanhui.getMsg(), Toast.LENGTH_SHORT).show();
					}
					Log.i("abdefg", "----------------注册成功了吗:" + response);
				}
			}, et_job.getText().toString(), et_city.getText().toString(), introduction.getText().toString(),
					et_company.getText().toString());
		}

		/**
		 * Callback for PostManager.checkmobile. A true Result means the number is already taken
		 * and shows a toast. False goes straight on to reg().
		 */
		RequestUtil.RequstReturnListener<ResponseEntity<Boolean>> listener = new RequestUtil.RequstReturnListener<ResponseEntity<Boolean>>() {

			@Override
			public void onResponseSuccess(ResponseEntity<Boolean> response) {
				if (response.Result)
					UIUtil.toast("该手机号已被注册，请换一个试试");
				else
					reg();
			}

			@Override
			public void onResponseFailed(ResponseEntity<Boolean> response) {
				// A failed response shows its Returndesc text, and a network error shows a fixed
				// busy message.
				UIUtil.toast(response.Returndesc);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				UIUtil.toast("网络忙，请稍后重试");
			}
		};

		/**
		 * The pwd parameter shadows the field of the same name. On success, response.Result is
		 * stored as the app token, MainActivity is started and the host activity is finished.
		 */
		public void login(final String account, final String pwd) {
			PostManager.login(account, pwd, new RequestUtil.RequstReturnListener<ResponseEntity<String>>() {
				@Override
				public void onResponseSuccess(ResponseEntity<String> response) {
					App.setToken(response.Result);
					startActivity(new Intent(getActivity(), MainActivity.class));
					getActivity().finish();
				}

				@Override
				public void onResponseFailed(ResponseEntity<String> response) {
					UIUtil.toast("登录失败，" + response.Returndesc);
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					UIUtil.toast("网络忙，请稍后重试");
				}
			});
		}
	}

}
