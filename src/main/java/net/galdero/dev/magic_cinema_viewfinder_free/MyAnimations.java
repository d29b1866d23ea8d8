/*
 * Keeps shared alpha-fade animations in static fields, built lazily from the application context,
 * and uses them to make a view blink by fading it out and in. The blink helpers schedule each fade
 * with postDelayed at multiples of BLINK_HALF_DURATION and finish by resetting the view's
 * background. The blink-out and blink-in sets share one static target view and are rebuilt when a
 * different view is passed; clean drops every cached set so the next call builds new ones.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

public class MyAnimations {
	/**
	 * Length in milliseconds of one fade and the step between scheduled blink phases.
	 */
	public static final int BLINK_HALF_DURATION = 200;

	/**
	 * Read once when the class loads; while it is null the getters return null.
	 */
	static Context context = Application.mApplicationContext;

	private static Runnable callback;

	private static AnimationSet blackout = null;
	private static AnimationSet blinkOut = null;
	private static AnimationSet blinkIn = null;

	private static View blinkView;

	/**
	 * Built once: the view and callback from the first call stay bound until clean runs, and later
	 * calls return the same set and ignore their arguments. Fades from opaque to clear over 600
	 * ms, showing the view at the start and making it invisible before running the callback.
	 */
	public static AnimationSet getBlackOutAnimation(final View v, Runnable cb) {
		if (blackout == null) {
			if (context == null)
				return null;

			callback = cb;

			blackout = new AnimationSet(context, null);
			Animation alpha = new AlphaAnimation(1f, 0f);
			blackout.addAnimation(alpha);
			blackout.setDuration(600);
			blackout.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					if (v != null) v.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (v != null) v.setVisibility(View.INVISIBLE);
					if (callback != null) callback.run();
				}
			});
		}
		return blackout;
	}

	public static void startBlinkView(View v) {
		AnimationSet out = getBlinkOutAnimation(v);
		final AnimationSet in = getBlinkInAnimation(v);

		ColorDrawable viewColor = null;
		// A background that is not a ColorDrawable throws here and is caught, and a null
		// background gives null; either way the color restored later is black.
		try {
			viewColor = (ColorDrawable)v.getBackground();
		}
		catch (Exception e) {
		}
		int colorId = Color.BLACK;
		if (viewColor != null) colorId = viewColor.getColor();
		final int finalColorId = colorId;
		// The view is black during the blink; its saved color comes back at 400 ms, once the
		// fade-in that starts at 200 ms has ended.
		v.setBackgroundColor(Color.BLACK);

		v.startAnimation(out);
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				v.startAnimation(in);
			}
		}, BLINK_HALF_DURATION);
		
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				v.setBackgroundColor(finalColorId);
			}
		}, 2*BLINK_HALF_DURATION);
	}
	
	/**
	 * Timeline: fade out at 0 and again at 200 ms, fade in at 400 ms, background cleared at 600
	 * ms. The faint grey backdrop is not restored afterwards; the view ends transparent.
	 */
	public static void startDoubleBlinkView(View v) {
		AnimationSet out = getBlinkOutAnimation(v);
		final AnimationSet in = getBlinkInAnimation(v);

		v.setBackgroundColor(Color.argb(30, 100, 100, 100));

		v.startAnimation(out);
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				v.startAnimation(out);
			}
		}, BLINK_HALF_DURATION);
		
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				v.startAnimation(in);
			}
		}, 2*BLINK_HALF_DURATION);
		
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				v.setBackgroundColor(Color.TRANSPARENT);
			}
		}, 3*BLINK_HALF_DURATION);
	}
	
	/**
	 * Timeline: out at 0, in at 200, out at 400, in at 600 ms, background cleared at 800 ms.
	 */
	public static void startTrippleBlinkView(View v) {
		AnimationSet out = getBlinkOutAnimation(v);
		final AnimationSet in = getBlinkInAnimation(v);

		v.setBackgroundColor(Color.BLACK);

		v.startAnimation(out);
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				v.startAnimation(in);
			}
		}, BLINK_HALF_DURATION);
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				v.startAnimation(out);
			}
		}, 2*BLINK_HALF_DURATION);
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				v.startAnimation(in);
			}
		}, 3*BLINK_HALF_DURATION);
		
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				v.setBackgroundColor(Color.TRANSPARENT);
			}
		}, 4*BLINK_HALF_DURATION);
	}
	
	/**
	 * Rebuilds the set when none exists or v differs from the stored view. Its listener reads the
	 * static blinkView rather than capturing v, so it acts on the most recently stored view and
	 * leaves it GONE when the fade ends.
	 */
	public static AnimationSet getBlinkOutAnimation(View v) {
		if (blinkOut == null || v != blinkView) {
			if (context == null)
				return null;
			
			blinkView = v;

			blinkOut = new AnimationSet(context, null);
			Animation alpha = new AlphaAnimation(1f, 0f);
			blinkOut.addAnimation(alpha);
			blinkOut.setDuration(BLINK_HALF_DURATION);
			blinkOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					if (blinkView != null) blinkView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (blinkView != null) blinkView.setVisibility(View.GONE);
				}
			});
		}
		return blinkOut;
	}

	public static AnimationSet getBlinkInAnimation(View v) {
		// Because getBlinkOutAnimation has usually just stored v, a blinkIn built for an earlier
		// view can be reused here; that still works because its listener also reads blinkView. The
		// view is INVISIBLE while it fades in and VISIBLE at the end.
		if (blinkIn == null || v != blinkView) {
			if (context == null)
				return null;
			
			blinkView = v;

			blinkIn = new AnimationSet(context, null);
			Animation alpha = new AlphaAnimation(0f, 1f);
			blinkIn.addAnimation(alpha);
			blinkIn.setDuration(BLINK_HALF_DURATION);
			blinkIn.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					if (blinkView != null) blinkView.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (blinkView != null) blinkView.setVisibility(View.VISIBLE);
				}
			});
		}
		return blinkIn;
	}

	public static void clean() {
		blackout = null;
		blinkOut = null;
		blinkIn = null;
	}
}
