/*
 * Shows a swipeable sequence of seven pages: six introduction layouts, then a door page whose
 * start button opens LoginActivity and finishes this activity. All pages are inflated once into a
 * list. The inline PagerAdapter adds and removes those same view instances as the pager asks.
 */
package com.zalrato.village.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的新功能介绍页，最后一页进入登录
 */
public class WhatsnewActivity extends Activity {

	@ViewInject(R.id.whatsnew_viewpager)
	private ViewPager mViewPager;

	private List<View> views = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whatsnew_viewpager);
		ViewUtils.inject(this);

		LayoutInflater inflater = LayoutInflater.from(this);
		views.add(inflater.inflate(R.layout.whats1, null));
		views.add(inflater.inflate(R.layout.whats2, null));
		views.add(inflater.inflate(R.layout.whats3, null));
		views.add(inflater.inflate(R.layout.whats4, null));
		views.add(inflater.inflate(R.layout.whats5, null));
		views.add(inflater.inflate(R.layout.whats6, null));
		// Kept in a variable so its start button can be found; as the last page added, it is the
		// final page in the pager.
		View door = inflater.inflate(R.layout.whats_door, null);
		views.add(door);

		door.findViewById(R.id.startBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WhatsnewActivity.this, LoginActivity.class));
				finish();
			}
		});

		mViewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the view itself as the page key, so an identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removal only detaches the view; the list still holds it, so swiping back adds
				// the same instance again.
				container.removeView(views.get(position));
			}
		});
	}
}
