/*
 * Startup screen that routes by the stored login token. checkUserExist reads the token from App,
 * falling back to the "token" preference and storing it back in App. A non-empty token is checked
 * through PostManager.checktoken, and only a success opens MainActivity directly. An empty token,
 * a failed check or a network error all lead to gotoActivity, which fades the logo and then opens
 * WhatsnewActivity on first launch or LoginActivity otherwise. onPause and onResume forward to
 * JPushInterface.
 */
package com.zalrato.village.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.zalrato.village.app.App;
import com.zalrato.village.http.PostManager;
import com.zalrato.village.http.RequestUtil;
import com.zalrato.village.http.response.NullResult;
import com.zalrato.village.http.response.ResponseEntity;
import com.zalrato.village.util.SPUtil;
import com.zalrato.village.util.SharedPreferencesHelper;
import com.zalrato.village.util.SharedPreferencesKeys;
import com.zalrato.village.util.ShortcutManager;

import org.droidparts.util.Strings;

/**
 * 启动页
 * 
 */
public class SplashActivity extends Activity {

	private ImageView iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		checkUserExist();
	}

	private void checkUserExist() { // 检查已保存的token是否仍然有效
		String token = App.getToken();
		if (Strings.isEmpty(token)) {
			// The fallback value is written into App even when it is empty, so later App.getToken
			// calls see the same value.
			token = SPUtil.getInstance().getString("token", "");
			App.setToken(token);
		}
		if (Strings.isNotEmpty(token)) {
			PostManager.checktoken(new RequestUtil.RequstReturnListener<ResponseEntity<NullResult>>() {
				@Override
				public void onResponseSuccess(ResponseEntity<NullResult> response) {
					// The success path skips the logo fade and the first-launch check.
					startActivity(new Intent(SplashActivity.this,
							MainActivity.class));
					finish();
				}

				@Override
				public void onResponseFailed(ResponseEntity<NullResult> response) {
					gotoActivity();
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					gotoActivity();
				}
			});
		} else {
			gotoActivity();
		}
	}

	private void gotoActivity() {
		iv = (ImageView) findViewById(R.id.iv_logo);
		// Fades the logo from full to 0.2 opacity in 300 ms; fill-after keeps it dimmed until the
		// next screen opens.
		AlphaAnimation alphaAnim = new AlphaAnimation(1.0F, 0.2F);
		alphaAnim.setFillAfter(true);
		alphaAnim.setDuration(300L);
		iv.startAnimation(alphaAnim);
		alphaAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (SharedPreferencesHelper.getBoolean(SharedPreferencesKeys.IsFirst_Lancher, true)) { // 首次启动：创建桌面快捷方式并进入新功能介绍页
					if (!ShortcutManager.isExistShortCut(SplashActivity.this)) {
						ShortcutManager.createShortcut(SplashActivity.this);

					}
					// Clearing the flag means every later start that reaches this point goes to
					// LoginActivity.
					SharedPreferencesHelper.putBoolean(SharedPreferencesKeys.IsFirst_Lancher, false);
					startActivity(new Intent(SplashActivity.this,
							WhatsnewActivity.class));
				} else {
					startActivity(new Intent(SplashActivity.this,
							LoginActivity.class));
				}
				// The splash is finished so back from the next screen does not return to it.
				finish();
				overridePendingTransition(R.anim.fade_in,R.anim.act_anim_hold);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
}
