/*
 * Shows a four-page swipeable guide. onCreate inflates every page layout up front and collects the
 * four dot indicators. It hands the prebuilt views to an inner PagerAdapter that only adds and
 * removes them. Each page change repaints the dots so the one at the current position is blue. The
 * button on the last page starts MainActivity and closes the guide.
 */
package com.jalrimex.photosharing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrimex.photosharing.R;
import com.jalrimex.photosharing.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的欢迎引导页，最后一页的按钮进入主界面
 */
public class WelcomeActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * Page layouts in display order. Index i here matches dot i in DOTS, so both arrays must keep
	 * the same length and order.
	 */
	private static final int[] PAGES = { R.layout.welcome_1, R.layout.welcome_2,
			R.layout.welcome_3, R.layout.welcome_4 };
	private static final int[] DOTS = { R.id.wel_dot1, R.id.wel_dot2,
			R.id.wel_dot3, R.id.wel_dot4 };
	private List<View> pages = new ArrayList<View>();
	private ImageView[] dots = new ImageView[DOTS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int page : PAGES) {
			pages.add(inflater.inflate(page, null));
		}
		for (int i = 0; i < DOTS.length; i++) {
			dots[i] = (ImageView) findViewById(DOTS[i]);
		}
		// Only the last inflated page carries the button; with four pages this is index 3.
		pages.get(PAGES.length - 1).findViewById(R.id.wel_4_btn)
				.setOnClickListener(this);
		ViewPager viewPager = (ViewPager) findViewById(R.id.welcome_vp);
		viewPager.setAdapter(new WelcomePagerAdapter());
		viewPager.setOnPageChangeListener(this);
		// The listener is not told about the page already showing, so the first dot is painted
		// here by hand.
		onPageSelected(0);
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, MainActivity.class));
		// Finishing takes the guide off the back stack, so Back from the main screen does not
		// return here.
		finish();
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < dots.length; i++) {
			dots[i].setImageResource(i == position ? R.drawable.dot_blue
					: R.drawable.dot);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class WelcomePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same View objects are reused on every visit. destroyItem removes each from the
			// container first, because a view can have only one parent.
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
