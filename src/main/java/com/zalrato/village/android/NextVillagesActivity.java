/*
 * Hosts FragmentNextVillages in the shared container layout. The fragment is added only on a fresh
 * start, because a restored activity gets it back from the fragment manager.
 */
package com.zalrato.village.android;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 我的邻村
 */
public class NextVillagesActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frag_container);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new FragmentNextVillages()).commit();
		}
	}
}
