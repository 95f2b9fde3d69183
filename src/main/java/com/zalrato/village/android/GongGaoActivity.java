/*
 * Hosts the announcement fragment: it reads the cunzhang_id extra, creates
 * FragmentVillageCommitteePage3 with an arguments bundle, and adds it to the linearlayout1_gonggao
 * container in one committed transaction. The fragment reads the id from this activity's intent,
 * not from the bundle.
 */
package com.zalrato.village.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

@SuppressLint("NewApi")
public class GongGaoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gonggao);
		
		Intent intent =  getIntent();
		String cunzhangId = intent.getStringExtra("cunzhang_id");
		Log.i("abdefg","------------邻村cunzhang_id"+cunzhangId);
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		FragmentVillageCommitteePage3 frag = new FragmentVillageCommitteePage3();
        Bundle bundle = new Bundle();
        // The id goes into the arguments only when present. The bundle never gets
        // cunweihui_kongzhi, so the fragment's getInt reads 0 and keeps the intent or user id.
        if(cunzhangId!= null)
        bundle.putString("cunzhang_id",cunzhangId+"");
        frag.setArguments(bundle);
        fragmentTransaction.add(R.id.linearlayout1_gonggao, frag);
        fragmentTransaction.commit();
	}
}
