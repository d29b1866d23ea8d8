/*
 * Walks the user through a three-page pager and computes a calibrated horizontal view angle from
 * three lengths they type in. The starting intent supplies the current angle as "horAngle", which
 * is shown on a page. When the computed angle is between 10 and 160 degrees, it is returned to the
 * caller as the int extra "CAL_AN" with RESULT_OK and the activity finishes. The page views live
 * in fragments, so they are looked up by id from the scroll callback rather than once in onCreate.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;

public class CalibrationGuideActivity extends FragmentActivity{

	static final String TAG = "CalibrationGuideActivity";

	static final int PAGE_COUNT = 3;
	private float a,b,m;



	private EditText a_side;
	private EditText b_side;
	private EditText m_side;

	private TextView textScreen1Compound;
	@SuppressLint("StaticFieldLeak")
	private ImageView dotProgress;
	@SuppressLint("StaticFieldLeak")
	private Button endCalGuideButton;
	@SuppressLint("StaticFieldLeak")
	private Button calculateAngle;
	@SuppressLint("StaticFieldLeak")
	private TextView angleResult;
	private double horAngle;

	// Fragment management
	ViewPager pager=null;
	PagerAdapter pagerAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setWindowParameters();
		Intent startingIntent = getIntent();
		// Falls back to 1.0 when the caller passes no angle.
		this.horAngle = startingIntent.getDoubleExtra("horAngle", 1.0);

		// Fragment management
		pager = (ViewPager) findViewById(R.id.calibGuidePager);
		pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {

			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Stays 0 for any position past the third page.
				int image_id=0;
				switch (position) {
				case 0:
					image_id=R.drawable.cg_prog1;
					break;

				case 1:
					image_id=R.drawable.cg_prog2;
					break;

				case 2:
					image_id=R.drawable.cg_prog3;
					break;

				default:
					break;
				}

				// Page views may not be inflated yet when the pager scrolls, so each lookup can
				// return null and is skipped then.
				dotProgress = (ImageView)findViewById(R.id.cg_dot_general);
				if (dotProgress!=null){
					dotProgress.setImageResource(image_id);
				}

				textScreen1Compound = (TextView)findViewById(R.id.textScreen1Compound);
				if (textScreen1Compound!=null){
					// The pattern "###.#" keeps at most one decimal, so an angle of 54.37 shows as
					// 54.4.
					String text1 = getString(R.string.calib_guide_screen_1_text2)+" "+
							new DecimalFormat("###.#").format(horAngle)+
							" "+ getString(R.string.calib_guide_screen_1_text3);
					textScreen1Compound.setText(text1);
				}

				calculateAngle = (Button)findViewById(R.id.calculateAngle);
				if (calculateAngle!=null ){
					// A new listener is set on each scroll callback, replacing the previous one.
					calculateAngle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							a_side = (EditText)findViewById(R.id.oneSide);
							b_side = (EditText)findViewById(R.id.secondSide);
							m_side = (EditText)findViewById(R.id.connectingSide);
							try{
								// An empty or non-numeric field throws NumberFormatException and
								// ends in the wrong-values toast.
								float a = Float.parseFloat(a_side.getText().toString().trim());
								float b = Float.parseFloat(b_side.getText().toString().trim());
								float m = Float.parseFloat(m_side.getText().toString().trim());
								if ( a > b ) {
									float temp = a; a = b; b = temp;
								}
								// Angle between sides a and b from the third length m:
								// 2·asin(sqrt((m² − (b−a)²) / (4ab))). With a = b = 1 and m = 1
								// the root is 0.5, asin gives 30°, so the result is 60°. A
								// negative radicand gives NaN, which casts to 0 and fails the
								// range check.
								double angle = 2 * Math.asin( (float) Math.sqrt((m*m-(b-a)*(b-a)) / (4*a*b) ));
								angle = Math.toDegrees(angle);
								// Truncates toward zero, so 59.9° becomes 59.
								int resultAngle = (int)angle;
								if ( resultAngle <= 160 &&  resultAngle >= 10 ) {
									Utils.toasterLong(getString(R.string.result_angle_text) + " " + resultAngle + " " + getString(R.string.degrees));
									Intent intentAngle = new Intent();
									intentAngle.putExtra("CAL_AN",resultAngle);
									setResult(RESULT_OK,intentAngle);
									finish();
								}else {
									// Out-of-range angles land in the same catch as parse errors,
									// so the user sees one message for both.
									throw new Exception();
								}
							}
							catch (Exception e){
								Utils.toasterLong(getString(R.string.wrong_values));
							}

						}
					});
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

		setContentView(R.layout.calib_guide_pager);
	}

	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return CG_PageFragment.newInstance(position);
		}


		@Override
		public int getCount() {
			return PAGE_COUNT;
		}

	}
	
}
