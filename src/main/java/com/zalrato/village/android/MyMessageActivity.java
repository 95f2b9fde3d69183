/*
 * Hosts the letter list screen: inflates activity_my_letter and adds a FragmentMyLetter to its
 * container on a fresh start only, reusing the restored fragment after recreation.
 */
package com.zalrato.village.android;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class MyMessageActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_letter);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new FragmentMyLetter())
                    .commit();
        }
    }


}
