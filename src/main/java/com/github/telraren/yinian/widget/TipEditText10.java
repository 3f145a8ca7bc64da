/*
 * Edit box that always paints the fixed note "enter at most 10 characters" near its bottom-right
 * corner, at the same spot and size as TipEditText, before its own content.
 */
package com.github.telraren.yinian.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.github.telraren.yinian.R;

/**
 * 在编辑框中显示10字
 *
 */
public class TipEditText10 extends EditText {
	public TipEditText10(Context context, AttributeSet attrs) { 
		super(context,attrs);
	}
	
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setTextSize(15);
		paint.setColor(getResources().getColor(R.color.txt_content));
		canvas.drawText("最多输入10个字", getWidth()-140, getHeight()-11, paint);
		super.onDraw(canvas);
	}
}
