/*
 * Edit box that paints an "enter at most N characters" note near its bottom-right corner once a
 * positive maximum is set.
 */
package com.github.telraren.yinian.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.github.telraren.yinian.R;

/**
 * 在编辑框中显示提示数字
 *
 */
public class TipEditText extends EditText {
	private int txMaxCount;

	public TipEditText (Context context, AttributeSet attrs) { 
		super(context,attrs);
	}
	
	public TipEditText(Context context, AttributeSet attrs , int count) { 
		super(context,attrs);
		this.txMaxCount = count;
	}
	
	/**
	 * The note is drawn first, at 15px, 140px left of the right edge and 11px above the bottom (x
	 * 460 for width 600), so the field's content paints over it; with count 0 nothing is drawn.
	 */
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setTextSize(15);
		paint.setColor(getResources().getColor(R.color.txt_content));
		if(txMaxCount>0){
			String text = "最多输入" + txMaxCount +"个字";
			canvas.drawText(text, getWidth()-140, getHeight()-11, paint);
		}
		super.onDraw(canvas);
	}	
	
	public void setTxMaxCount(int txMaxCount) {
		this.txMaxCount = txMaxCount;
	}
}
