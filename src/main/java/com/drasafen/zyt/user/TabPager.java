/*
 * Sets up the two tab labels and the ViewPager in onCreate, but leaves the pager empty until a
 * subclass calls setPages with its two fragments. The tab state is kept in step from both sides: a
 * tab click moves the pager, and a page change sets the selected state of both tabs. Subclasses
 * must call setPages after super.onCreate, because viewPager is only found there.
 */
package com.drasafen.zyt.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drasafen.zyt.BaseFragmentActivity;
import com.drasafen.zyt.R;
import com.drasafen.zyt.utils.BaseFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of two pages under the title's two tabs; a tab tap or a swipe switches the page.
 */
public abstract class TabPager extends BaseFragmentActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	protected ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_pager);
		// The tab row belongs to BaseFragmentActivity's title bar and is shown here for every
		// subclass.
		llTabs.setVisibility(View.VISIBLE);
		tvTabLeft.setOnClickListener(this);
		tvTabRight.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(this);
	}

	/** Shows the two pages under tabs of those names, the left one first. */
	protected void setPages(int left, int right, Fragment leftPage, Fragment rightPage) {
		tvTabLeft.setText(left);
		tvTabRight.setText(right);
		List<Fragment> pages = new ArrayList<Fragment>();
		pages.add(leftPage);
		pages.add(rightPage);
		BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager());
		adapter.bindData(pages);
		viewPager.setAdapter(adapter);
		// Marks the left tab as selected, since the pager opens on page 0.
		onPageSelected(0);
	}

	@Override
	public void onClick(View v) {
		// Only the two tabs have this listener, so any view other than the left tab means page 1.
		viewPager.setCurrentItem(v == tvTabLeft ? 0 : 1);
	}

	@Override
	public void onPageSelected(int position) {
		tvTabLeft.setSelected(position == 0);
		tvTabRight.setSelected(position == 1);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
