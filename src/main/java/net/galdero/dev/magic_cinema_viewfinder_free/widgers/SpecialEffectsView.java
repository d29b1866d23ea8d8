/*
 * Draws composition guide lines over the view. In each active mode it draws two vertical and two
 * horizontal lines, inset by margins, at either the thirds or 62 percent from each edge. setMode
 * picks the layout and turns drawing on. setMargins and setStrongColor set the inset and the
 * colour. onSizeChanged stores the size that onDraw uses to compute the line offsets passed to
 * drawDoubleCross. Nothing is drawn until setMode is called with a non-zero mode, because isActive
 * starts false.
 */
package net.galdero.dev.magic_cinema_viewfinder_free.widgers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class SpecialEffectsView extends View {
	private final int mildColor = 0x66666666;
	private final int strongColor = 0x80D76B12;
	/**
	 * Read on each onDraw, so a change shows only on the next redraw.
	 */
	private int color = mildColor;
	private boolean isActive = false;
	private int xMargin;
	private int yMargin;
	private int width;
	private int height = 0;
	public static final int SPECIAL_EFFECTS_MODE_THIRDS = 1;
	public static final int SPECIAL_EFFECTS_MODE_GOLDEN_RULE = 2;

	private static final int MODE_END = 3;
	/**
	 * This default stays inactive until setMode is called.
	 */
	private int mode = SPECIAL_EFFECTS_MODE_GOLDEN_RULE;	// default


 	public SpecialEffectsView(Context context) {
		super(context);
	}

	public SpecialEffectsView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public SpecialEffectsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setStrongColor(boolean isStrong){
		if(isStrong) {
			color = strongColor;
		} else {
			color = mildColor;
		}
	}

	/** Отступ для линий от краёв экрана (в пикселях). Требуется указать отдельно для X и Y. */
	public void setMargins(int xMargin, int yMargin){
		this.xMargin = xMargin;
		this.yMargin = yMargin;
	}

	public boolean isActive() {
		return isActive;
	}

	/** Режим 0 выключает отрисовку линий */
	public void setMode(int mode) {
		// Valid modes are 0 to 2, with MODE_END exclusive. An out-of-range value throws and leaves
		// mode and isActive unchanged.
		if (mode < 0 || mode >= MODE_END) {
			throw new IllegalArgumentException("Mode in SpecialEffects cannot be " + mode);
		} else {
			this.mode = mode;
			this.isActive = (mode != 0);
		}
	}

	@Override
	protected void onSizeChanged(int x, int y, int oldx, int oldy){
		this.width = x;
		this.height = y;
	}

	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		if (isActive && canvas != null && canvas.getHeight() >= 1) {
			if (mode == 0) {
				throw new IllegalArgumentException("Mode = 0");
			} else {
				setVisibility(View.VISIBLE);
			}

			Paint paint = new Paint();
			paint.setColor(color);
			paint.setStrokeWidth(4);
			if (mode == SPECIAL_EFFECTS_MODE_THIRDS) {
				// Example: width 900 and xMargin 30 give xStep 280, so the vertical lines fall at
				// x 310 and 590.
				int xStep = (width - xMargin * 2) / 3;
				int yStep = (height - yMargin * 2) / 3;
				drawDoubleCross(canvas, xMargin, yMargin, xStep, yStep, paint);
			}
			if (mode == SPECIAL_EFFECTS_MODE_GOLDEN_RULE) {
				// Example: width 900 and xMargin 30 give 840 * 0.62 = 520.8, truncated to 520, so
				// the lines fall at x 550 and 350.
				int xStep = (int) ((float) (width - xMargin * 2) * 0.62);
				int yStep = (int) ((float) (height - yMargin * 2) * 0.62);
				drawDoubleCross(canvas, xMargin, yMargin, xStep, yStep, paint);
			}
		}

	}

	/**
	 * Each step is measured once from the left or top margin and once from the right or bottom, so
	 * the lines mirror each other.
	 */
	private static void drawDoubleCross(Canvas canvas, int hMargin, int vMargin, int xStep, int yStep, Paint paint) {
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		// рисуем вертикаль
		canvas.drawLine(hMargin + xStep, vMargin, hMargin + xStep , height - vMargin, paint);
		canvas.drawLine(width - hMargin - xStep, vMargin, width - hMargin - xStep, height - vMargin, paint);
		// рисуем горизонталь
		canvas.drawLine(hMargin, vMargin + yStep, width - hMargin, vMargin + yStep, paint);
		canvas.drawLine(hMargin, height - vMargin - yStep, width - hMargin, height - vMargin - yStep, paint);

	}

}
