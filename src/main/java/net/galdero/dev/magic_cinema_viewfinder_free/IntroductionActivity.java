/*
 * Shows a four-page introduction in a landscape fullscreen pager. A progress-dots image follows
 * the scrolled page, and an end button closes the activity. Pages come from PageFragment by
 * position, and the dots and the button are found by id from the pager callbacks.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

public class IntroductionActivity extends FragmentActivity{

	static final String TAG = "IntroductionActivity";

	static final int PAGE_COUNT = 4;

	// Fragment management
	ViewPager pager=null;
	PagerAdapter pagerAdapter;
	@SuppressLint("StaticFieldLeak")
	private ImageView dotProgress;
	@SuppressLint("StaticFieldLeak")
	private Button endIntroButton;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before findViewById, because it sets the content view that holds the pager.
		setWindowParameters();

		// Fragment management
		pager = (ViewPager) findViewById(R.id.introPager);
		pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Set when the pager reports a selected page; a tap finishes the activity and
				// returns to the caller.
				endIntroButton = (Button)findViewById(R.id.endIntroButton);
				if (endIntroButton!=null){
					endIntroButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Stays 0 for positions past the fourth page.
				int image_id=0;
				switch (position) {
				case 0:
					image_id=R.drawable.prog1;
					break;

				case 1:
					image_id=R.drawable.prog2;
					break;

				case 2:
					image_id=R.drawable.prog3;
					break;
				case 3:
					image_id=R.drawable.prog4;
					break;

				default:
					break;
				}

				// onPageScrolled gives the left-most visible page, so the dots change only once a
				// swipe fully reaches the next page.
				dotProgress = (ImageView)findViewById(R.id.dot_general);
				if (dotProgress!=null){
					dotProgress.setImageResource(image_id);
				}
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void setWindowParameters() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		setContentView(R.layout.intro_pager);
	}


	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each position maps to its own PageFragment, and FragmentPagerAdapter keeps created
			// pages in the FragmentManager.
			return PageFragment.newInstance(position);
		}


		@Override
		public int getCount() {
			// Must match the four dot images chosen in onPageScrolled.
			return PAGE_COUNT;
		}

	}
	
}
