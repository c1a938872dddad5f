package com.drasafen.zyt;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear mark at its right end; touching the mark empties the field.
 */
public class ClearEditText extends EditText {

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Drawable clear = getCompoundDrawables()[2];
		if (event.getAction() == MotionEvent.ACTION_UP && clear != null
				&& event.getX() > getWidth() - getPaddingRight() - clear.getIntrinsicWidth()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}
}
