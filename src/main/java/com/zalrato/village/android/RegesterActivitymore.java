/*
 * Password step of registration: reads "phone" and an optional "next" extra, then shows the phone.
 * When both password fields match, it opens RegEndActivity with that phone and the password.
 */
package com.zalrato.village.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class RegesterActivitymore extends Activity implements View.OnClickListener{

	private TextView et_pwd;
	private EditText et_repwd;
	private TextView tv_phone;
	private TextView tv_title;
	private TextView tv_sure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd);
		initeview();
		Intent intent =getIntent();
		String phone = intent .getStringExtra("phone");
		String next = intent.getStringExtra("next");
		tv_phone.setText(phone);
		// A non-empty "next" extra switches the shared find-password layout to registration
		// wording.
		if (next != null && next.length() > 0) {
			tv_title.setText("注册");
			tv_sure.setText("下一步");
		}
	}

	private void initeview() {
		tv_sure=(TextView)findViewById(R.id.sure_findpwd);
		tv_title=(TextView)findViewById(R.id.title_findPwd);
		tv_phone=(TextView)findViewById(R.id.phone_findpwd);
		et_repwd = (EditText)findViewById(R.id.repwd_findpwd);
		et_pwd = (TextView)findViewById(R.id.pwd_findpwd);
		tv_sure.setOnClickListener(RegesterActivitymore.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_findpwd:
			// A plain string comparison, so two empty fields count as matching and pass.
			if (!et_pwd.getText().toString().equals(et_repwd.getText().toString())) {
				Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
				break;
			}
			// Passes the shown phone and the confirmed password on. RegEndActivity reads these
			// as "phone" and "pwd".
			Intent inte =new Intent(RegesterActivitymore.this,RegEndActivity.class);
			inte.putExtra("phone", tv_phone.getText().toString());
			inte.putExtra("pwd", et_pwd.getText().toString());
			startActivity(inte);
			break;

		default:
			break;
		}
	}
}
