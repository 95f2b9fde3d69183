/*
 * Login screen that prefills the account and password, sends them through PostManager.login, and
 * on success stores the token and opens MainActivity. The prefill comes from SPUtil "account" and
 * "pwd", and the "phone" and "pwd" extras from registration override it. The remember checkbox
 * decides whether the password is kept for next time. Registration and password recovery both open
 * RegesterActivitymore with the typed phone, and only registration adds "next" = "yes".
 */
package com.zalrato.village.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalrato.village.app.App;
import com.zalrato.village.app.BaseActivity;
import com.zalrato.village.http.PostManager;
import com.zalrato.village.http.RequestUtil;
import com.zalrato.village.http.response.ResponseEntity;
import com.zalrato.village.util.MySharePreference;
import com.zalrato.village.util.SPUtil;
import com.zalrato.village.util.UIUtil;

import java.util.HashMap;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity {

	@ViewInject(R.id.et_account)
	private EditText et_account; // 手机号
	@ViewInject(R.id.et_pwd)
	private EditText et_pwd; // 密码
	@ViewInject(R.id.isremeber_pwd_login)
	private CheckBox isremeber_pwd_login; // 记住密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		// 上次记住的账号和密码
		String account = SPUtil.getInstance().getString("account", "");
		String pwd = SPUtil.getInstance().getString("pwd", "");
		// The checkbox state comes from whether a password was stored, so a login with the box
		// unchecked leaves it unchecked on the next launch.
		isremeber_pwd_login.setChecked(pwd.length() > 0);
		// 注册成功后带过来的手机号和密码
		Intent intent = getIntent();
		if (intent.getStringExtra("phone") != null) {
			account = intent.getStringExtra("phone");
		}
		if (intent.getStringExtra("pwd") != null) {
			pwd = intent.getStringExtra("pwd");
		}
		et_account.setText(account);
		et_pwd.setText(pwd);
	}

	@OnClick(R.id.btn_login)
	private void loginOnClick(View v) {
		login(et_account.getText().toString(), et_pwd.getText().toString());
	}

	@OnClick(R.id.tv_reg)
	private void regOnClick(View v) {
		Intent inte = new Intent(this, RegesterActivitymore.class);
		inte.putExtra("phone", et_account.getText().toString());
		inte.putExtra("next", "yes");
		startActivity(inte);
	}

	@OnClick(R.id.tv_find_pwd)
	private void findPwdOnClick(View v) {
		Intent inte = new Intent(this, RegesterActivitymore.class);
		inte.putExtra("phone", et_account.getText().toString());
		startActivity(inte);
	}

	/**
	 * The token goes to all three stores the app reads: App, SPUtil "token" and the "info"
	 * preferences ("_token").
	 */
	private void login(final String account, final String pwd) {
		PostManager.login(account, pwd, new RequestUtil.RequstReturnListener<ResponseEntity<String>>() {
			@Override
			public void onResponseSuccess(ResponseEntity<String> response) {
				String token = response.Result;
				App.setToken(token);
				SPUtil.getInstance().putString("token", token);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("_token", token);
				MySharePreference.writerSharePreference(LoginActivity.this, "info", map);
				SPUtil.getInstance().putString("account", account);
				// Storing "" instead of removing the key keeps the length check in onCreate
				// working: the next launch shows an empty password field and an unchecked box.
				SPUtil.getInstance().putString("pwd", isremeber_pwd_login.isChecked() ? pwd : "");
				// finish() removes the login screen, so Back from MainActivity does not return
				// here.
				startActivity(new Intent(LoginActivity.this, MainActivity.class));
				finish();
			}

			@Override
			public void onResponseFailed(ResponseEntity<String> response) {
				// Returndesc is the server's reason text, appended after the fixed prefix.
				UIUtil.toast("登录失败，" + response.Returndesc);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				UIUtil.toast("网络忙，请稍后重试");
			}
		});
	}
}
