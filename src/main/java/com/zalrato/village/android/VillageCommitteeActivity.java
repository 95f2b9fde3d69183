/*
 * Hosts three fragments in a ViewPager under three tab labels, with an indicator image one third
 * of the screen wide that slides under the selected tab. onCreate injects the views, sizes the
 * indicator, then builds the pages. The "cunweihui_kongzhi" and "vid" intent extras are copied
 * into one Bundle given to every page. currentPage is updated by page selection and by tab clicks,
 * and it decides which formula onPageScrolled uses to move the indicator.
 */
package com.zalrato.village.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalrato.village.fragments.HuZhuFragment;
import com.zalrato.village.util.ui.ToastManger;

import java.util.ArrayList;
import java.util.List;

public class VillageCommitteeActivity extends FragmentActivity {

	@ViewInject(R.id.tvf_0)
	public TextView tv_dail;
	@ViewInject(R.id.tvf_1)
	public TextView tv_his;
	@ViewInject(R.id.tvf_2)
	public TextView tv_my;

	@ViewInject(R.id.t_name)
	private TextView t_name;
	@ViewInject(R.id.t_right)
	private TextView t_right;
	private ImageView tabline;
	/* TabLine的长度 */
	private int tabLineLength;
	/**
	 * Index of the selected page; onPageScrolled compares it with the scroll position to choose a
	 * direction.
	 */
	private int currentPage = 0;
	/* ViewPager */
	private ViewPager viewPager;
	private List<Fragment> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent theme is applied before setContentView inflates the layout; AppTheme is
		// set only after the views are built.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.activity_villages_committee);
		ViewUtils.inject(this);
		// Runs before initView so tabLineLength is set before any scroll callback computes a
		// margin.
		initTabLine();
		initView();
		setTheme(R.style.AppTheme);
		t_name.setText("公社");
		
	}

	/**
	 * 初始化指示线
	 */
	private void initTabLine() {
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// Integer division, so a 1080 px wide screen gives 360 and a 1081 px screen also gives
		// 360.
		tabLineLength = outMetrics.widthPixels / 3;
		tabline = (ImageView) findViewById(R.id.tablines);
		ViewGroup.LayoutParams lp = tabline.getLayoutParams();
		lp.width = tabLineLength;
		tabline.setLayoutParams(lp);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		list = new ArrayList<Fragment>();
		HuZhuFragment fragment_huzhu=new HuZhuFragment();
		FragmentVillageCommitteePage1 fragment1 = new FragmentVillageCommitteePage1();
		FragmentVillageCommitteePage2 fragment2 = new FragmentVillageCommitteePage2();
		
		Intent intent=getIntent();
		int cunweihui_kongzhi=intent.getIntExtra("cunweihui_kongzhi", 0);
		String vid=intent.getStringExtra("vid");
		Log.i("abdefg", "=========由邻村村委会传过来的值："+cunweihui_kongzhi+":"+vid);
		// One Bundle instance is shared by all three fragments as their arguments.
		Bundle bundle=new Bundle();
		bundle.putInt("cunweihui_kongzhi",cunweihui_kongzhi);
		bundle.putString("vid", vid);
	
		fragment1.setArguments(bundle);
		fragment2.setArguments(bundle);
		fragment_huzhu.setArguments(bundle);
		// List order fixes the tab mapping: HuZhuFragment is page 0 (tvf_0), fragment2 page 1
		// (tvf_1), fragment1 page 2 (tvf_2).
		list.add(fragment_huzhu);
		list.add(fragment2);
		list.add(fragment1);

		// The adapter hands out the prebuilt instances from list, so getCount is 3.
		FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(
				getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Fragment getItem(int position) {
				return list.get(position);
			}
		};
		viewPager.setAdapter(mAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {// 设置监听

					@Override
					public void onPageSelected(int position) {

						// All three labels are reset to gray first, then only the selected one is
						// set to black.
						tv_dail.setTextColor(getResources().getColor(
								R.color.gray));
						tv_his.setTextColor(getResources()
								.getColor(R.color.gray));
						tv_my.setTextColor(getResources().getColor(
								R.color.gray));

						switch (position) {
						case 0:
							tv_dail.setTextColor(getResources().getColor(
									R.color.black));

							break;
						case 1:
							tv_his.setTextColor(getResources().getColor(
									R.color.black));

							break;
						case 2:
							tv_my.setTextColor(getResources().getColor(
									R.color.black));

							break;

						}
						currentPage = position;
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {

						Log.i("tuzi", position + "," + positionOffset + ","
								+ positionOffsetPixels);

						// The cast requires tabline's parent to be a LinearLayout.
						LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) tabline
								.getLayoutParams();
						// With tabLineLength 360: currentPage 0, position 0, offset 0.5 gives 180;
						// currentPage 1, position 0, offset 0.25 gives 360 - 0.75*360 = 90. Other
						// pairs leave the margin as it was, though it is still reapplied.
						if (currentPage == 0 && position == 0) //0->1
							lp.leftMargin = (int) (currentPage
									* tabLineLength + tabLineLength * positionOffset);
						else if (currentPage == 1 && position == 1) //1-〉2
							lp.leftMargin = (int) (currentPage * tabLineLength + tabLineLength * positionOffset);
						else if (currentPage == 1 && position == 0) //1->0
							lp.leftMargin = (int) (currentPage
									* tabLineLength - (1 - positionOffset) * tabLineLength);
						else if (currentPage == 2 && position == 1) //2->1
							lp.leftMargin = (int) (currentPage * tabLineLength - (1 - positionOffset) * tabLineLength);
						tabline.setLayoutParams(lp);
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}

				});
	}

	@OnClick(R.id.tvf_0)
	public void tv_dail_click(View v) {
		// currentPage is set to the target index right away, matching what onPageSelected will
		// also set.
		viewPager.setCurrentItem(0, true);
		currentPage = 0;
	}

	@OnClick(R.id.tvf_1)
	public void tv_his_click(View v) {
		viewPager.setCurrentItem(1, true);
		currentPage = 1;
	}

	@OnClick(R.id.tvf_2)
	public void tv_my_click(View v) {
		viewPager.setCurrentItem(2, true);
		currentPage = 2;
	}

	@OnClick(R.id.t_back)
	public void t_back_click(View v) {
		finish();
	}

	@OnClick(R.id.t_right)
	public void t_right_click(View v) {
		// Only shows a fixed toast; no other action.
		ToastManger.showToastOfDefault(VillageCommitteeActivity.this, "开发中");
		
	}		
}
