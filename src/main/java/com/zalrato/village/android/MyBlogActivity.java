/*
 * Hosts FragmentMyBlog in the container view and passes the "vid" extra to it as an argument when
 * the extra is present. It adds the fragment only on first creation, because on restore the
 * fragment manager puts the existing fragment back.
 */
package com.zalrato.village.android;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

public class MyBlogActivity extends FragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_blog);
		if (savedInstanceState == null) {
			String id = getIntent().getStringExtra("vid");
			FragmentMyBlog fragmentMyBlog = new FragmentMyBlog();
			Bundle args = new Bundle();
			if(id != null){
				args.putString("vid", id);
			}
			Log.i("abdefg", "-------------id--------:"+id);
			fragmentMyBlog.setArguments(args);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, fragmentMyBlog).commit();
		}
	}
}
