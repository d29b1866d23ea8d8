package net.galdero.dev.magic_cinema_viewfinder_free.widgers;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import net.galdero.dev.magic_cinema_viewfinder_free.R;

/**
 * Класс для кнопок в тулбаре, которые цветом фона показывают, включена или выключена соответствующая опция
 * (кнопка нажата/не нажата).
 */

public class ToolBarToggleButton extends AppCompatImageButton {
	private boolean isPressed = false; 			// по умолчанию не "нажата". "нажатие" реализуется визуально, цветом фона (с помощью покраски в активный цвет)


	/** Нажав на кнопку, можно переключить её отображение */
	public boolean toggleVisual(){
		// Flips the state and returns the new value.
		if (isPressed){
			setStatePressed(false);
		} else {
			setStatePressed(true);
		}
		return isPressed;
	}

	Context mContext; 			// Нужен для того, чтобы доставать цвета и подсвечивать элементы тулбара


	public ToolBarToggleButton(Context context, AttributeSet attributeSet, int style) {
		super(context, attributeSet, style);
		// Kept to fetch colors from resources.
		this.mContext = context;
	}

	public ToolBarToggleButton(Context context) {
		this(context, null, 0);
	}

	public ToolBarToggleButton(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	/** Устанавливаемм значение кнопки вручную */
	private void setStatePressed(boolean pressed){
		isPressed = pressed;
		setAppropriateBack();
	}

	private void setAppropriateBack() {
		// When pressed, the background is a solid accent color. When not pressed, the selector
		// drawable is restored.
		if (isPressed) {
			setBackgroundColor(mContext.getResources().getColor(R.color.accentColor2));
		} else {
			setBackgroundResource(R.drawable.toolbar_button_selector);
		}
		invalidate();
	}

	@Override
	public boolean isActivated(){
		return isPressed;
	}


}
