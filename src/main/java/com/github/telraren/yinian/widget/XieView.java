/*
 * A plain View whose only drawing is one corner-to-corner stroke in a stored color and width.
 */
package com.github.telraren.yinian.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class XieView extends View{
	private int lineColor;
	private float lineWidth;
	private Context context;
	
	public XieView(Context context) {
		super(context);
		// The one-argument default is opaque white at 12px; the attribute constructor leaves the
		// color at 0, which is fully transparent, and the width at 0.
		this.lineColor = Color.parseColor("#ffffff");
        this.lineWidth = 12f;
	}
	
	public XieView(Context ctx,AttributeSet attrs){
		super(ctx,attrs);
	}
	
	public XieView(Context context, int lineColor, float lineWidth) {
        super(context);
        this.context = context;
        this.lineColor = lineColor;
        this.lineWidth = lineWidth;
    }	
	

	/**
	 * A new Paint is made on each draw, so setter changes take effect at the next redraw; on a 100
	 * by 50 view the stroke runs from (0,0) to (100,50).
	 */
	protected void onDraw(Canvas canvas) {
        Paint mPaint = new Paint();
        mPaint.setStrokeWidth(lineWidth);
        mPaint.setColor(lineColor);
        
        // 从左上角到右下角画一条斜线
        canvas.drawLine(0, 0, getWidth(), getHeight(), mPaint);
        super.onDraw(canvas);
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }
}
