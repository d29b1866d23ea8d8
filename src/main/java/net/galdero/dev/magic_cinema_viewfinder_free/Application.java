/*
 * Keeps app-wide state in static fields and saves a few user settings in one private
 * SharedPreferences file. onCreate stores the application context and opens that file, and every
 * static getter and setter goes through it, so none of them may run before onCreate has set the
 * preferences object. Each setter writes with commit, which blocks until the value is on disk.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

public class Application extends MultiDexApplication {
	//ADMOB
	public static AdHelper adHelper;

	//Preferences
    final static boolean AMAZON_IS_ENABLED = false;
	// All user preferences
	private static final String VIEWFINDER_PREFS_TAG = "viewfinder_prefs";
	/**
	 * Null until onCreate or setSharedPreferences runs; only the distance and review getters below
	 * fall back to a default when it is missing.
	 */
	private static SharedPreferences preferences;

	private static final String KEY_DISTANCE_TO_OBJECT = "key_distance";
	private static final float KEY_DISTANCE_TO_OBJECT_DEFAULT = 10f;

	private static final String KEY_NEEDS_TO_REVIEW = "key_need_to_review";
	private static final boolean KEY_NEEDS_TO_REVIEW_DEFAULT = true;

	//Premium variables
	private static final String KEY_REWARDED_TIMESTAMP = "key_rewarded_timestamp";
	/**
	 * Zero is stored until a rewarded premium period is recorded.
	 */
	private static final long REWARDED_TIMESTAMP_DEFAULT = 0;  //premium is off by default

	//AF point
	public static final int LAST_AF_POINT_X_DEFAULT = -1;
	private static final String KEY_LAST_AF_POINT_X = "last_AF_point_x";
	public static final int LAST_AF_POINT_Y_DEFAULT = -1;
	private static final String KEY_LAST_AF_POINT_Y = "last_AF_point_y";

	//Captains Log
	public static StringBuffer overlayDebugString;
	public static String captureDebugString = "";

	// Rewarded videos
	private static final String KEY_LAUCNHES_AFTER_REWARDED_VIDEO_INTRODUCED = "key_laucnhes_after_reward_videos";
	private static final int LAUCNHES_AFTER_REWARDED_VIDEO_INTRODUCED_DEFAULT = 1; //start from one on the first launch

	//Global globals :)))
	public static Context mApplicationContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mApplicationContext = getApplicationContext();
		initPreferenceObject();
	}

	private void initPreferenceObject() {
		setSharedPreferences(getSharedPreferences(VIEWFINDER_PREFS_TAG, MODE_PRIVATE));
	}

	public static void setSharedPreferences (SharedPreferences pr){
		preferences = pr;
	}
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installs the extra dex files before onCreate, so classes outside the main dex can be
		// loaded.
		MultiDex.install(this);
	}

	public static float getDistanceToObjecInMeters (){
		try{
			// Any failure here, including a null preferences object or the key stored with another
			// type, returns the 10 m default instead.
			return preferences.getFloat(KEY_DISTANCE_TO_OBJECT,KEY_DISTANCE_TO_OBJECT_DEFAULT);
		}catch (Exception e){
			return KEY_DISTANCE_TO_OBJECT_DEFAULT;
		}
	}

	public static void setDistanceToObjectInMeters (float value){
		preferences.edit().putFloat(KEY_DISTANCE_TO_OBJECT,value).commit();
	}

	public static boolean getNeedsToSendReview (){
		try{
			return preferences.getBoolean(KEY_NEEDS_TO_REVIEW, KEY_NEEDS_TO_REVIEW_DEFAULT);
		}catch (Exception e){
			return KEY_NEEDS_TO_REVIEW_DEFAULT;
		}
	}

	public static void setNeedsToSendReview (boolean value){
		preferences.edit().putBoolean(KEY_NEEDS_TO_REVIEW,value).commit();
	}

	//Premium
	public static long getRewardedPremiumTimeStamp (){
		return preferences.getLong(KEY_REWARDED_TIMESTAMP, REWARDED_TIMESTAMP_DEFAULT);
	}

	public static void setRewardedPremiumTimeStamp (long value){
		preferences.edit().putLong(KEY_REWARDED_TIMESTAMP,value).commit();
	}

	public static int getLaunchesAfterRewVideosIntroduced(){
		// Returns 1 on the first launch, before any count has been stored.
		return preferences.getInt(KEY_LAUCNHES_AFTER_REWARDED_VIDEO_INTRODUCED, LAUCNHES_AFTER_REWARDED_VIDEO_INTRODUCED_DEFAULT);
	}

	public static void incrementLaunchesAfterRewVideosIntroduced(){
		// Read, add one, write back; the first call stores 2.
		int launches = getLaunchesAfterRewVideosIntroduced();
		launches+=1;
		preferences.edit().putInt(KEY_LAUCNHES_AFTER_REWARDED_VIDEO_INTRODUCED,launches).commit();
	}

	public static Point getLastTappedPointAF() {
		// Both coordinates are -1 when no point has been saved, so callers can tell that case
		// apart.
		int x = preferences.getInt(KEY_LAST_AF_POINT_X, LAST_AF_POINT_X_DEFAULT);
		int y = preferences.getInt(KEY_LAST_AF_POINT_Y, LAST_AF_POINT_Y_DEFAULT);
		return new Point(x,y);
	}

	public static void setLastTappedPointAF(Point value) {
		// A null point is ignored and leaves the stored point unchanged; each coordinate is
		// written in its own commit.
		if (value!=null){
			preferences.edit().putInt(KEY_LAST_AF_POINT_X,value.x).commit();
			preferences.edit().putInt(KEY_LAST_AF_POINT_Y,value.y).commit();
		}
	}

}
