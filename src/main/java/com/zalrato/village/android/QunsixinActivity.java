/*
 * Hosts two group-message fragments in a ViewPager under two header tabs and highlights the tab of
 * the selected page. The first fragment receives a hanle argument of "1" through a Bundle kept in
 * args, and onDestroy writes "0" into that same Bundle. The back arrow finishes the activity.
 */
package com.zalrato.village.android;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrato.village.android.adapter.QunsixinAdapter;
import com.zalrato.village.fragments.QunsixinFragment1;
import com.zalrato.village.fragments.QunsixinFragment2;

import java.util.ArrayList;
import java.util.List;

/**
 * 群私信相关页面
 */
public class QunsixinActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_qunsixin);
	ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_qunsixin);
	final TextView tv_com_letter = (TextView) findViewById(R.id.com_letter);
	final TextView tv_go_letter = (TextView) findViewById(R.id.go_letter);
	tv_villager_name = (TextView) findViewById(R.id.t_name);
	ImageView iv_back = (ImageView) findViewById(R.id.t_back);
	//点击返回
	iv_back.setOnClickListener(this);
	tv_villager_name.setText("群私信");
	// List order sets page order: index 0 is the first fragment, index 1 the second.
	list=new ArrayList<Fragment>();
	Fragment qunsixin1 = new QunsixinFragment1();
	Fragment qunsixin2 = new QunsixinFragment2();
	args=new Bundle();
	args.putString("hanle", "1");
	qunsixin1.setArguments(args);
	list.add(qunsixin1);
	list.add(qunsixin2);
	QunsixinAdapter adapter=new QunsixinAdapter(list, getSupportFragmentManager());
	viewPager.setAdapter(adapter);
	
	//ViewPager绑定滑动监听事件
	viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int arg0) {
			//高亮
			TextView[] tv = {tv_com_letter,tv_go_letter};
			if (tv.length > 0) {
	            for (int i = 0; i < tv.length; i++) {
	            	// Resets every tab to the list color first, so only the selected one ends up
	            	// black.
	            	tv[i].setTextColor(getResources().getColor(R.color.list_qunsixin));
	            }
	            
	            tv[arg0].setTextColor(Color.BLACK);
	            
	        }	
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	});
	
	
	}

    private TextView tv_villager_name;
    /**
     * Kept as a field so onDestroy can change the argument already handed to the first fragment.
     */
    Bundle args;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Writes into the Bundle object that was passed to the first fragment as its arguments.
		args.putString("hanle", "0");
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.t_back:
			finish();
			break;

		default:
			break;
		}
		
	}

	
	
	
	List<Fragment> list;
}
