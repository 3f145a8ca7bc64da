/*
 * Draws evenly spaced horizontal rules under a TextView's text, like lined paper, in a
 * configurable color and stroke width. onDraw lets the text render first and then lays the lines
 * upward from the bottom padding, one per row, where a row is seven sixths of the text size.
 */
package com.github.telraren.yinian.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyEditText extends TextView {
	
	private int lineColor;
    private float lineWidth;
    
	public MyEditText(Context context) {
		super(context);
		// The one-argument default is a fully transparent color, so lines stay invisible until
		// setLineColor is called; the attribute constructor leaves both fields at 0.
		this.lineColor = Color.parseColor("#00000000");
        this.lineWidth = 1.5f;
	}
	
	public MyEditText(Context ctx,AttributeSet attrs){
		super(ctx,attrs);
	}
	
	public MyEditText(Context context, int lineColor, float lineWidth) {
        super(context);
        this.lineColor = lineColor;
        this.lineWidth = lineWidth;
    }
	
	/**
	 * Example: a text size of 36px gives rowHeight 42; with height 200 and bottom padding 10, rows
	 * = (int)(200/42) = 4 and lines fall at y 190, 148, 106 and 64.
	 */
	protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint mPaint = new Paint();
        mPaint.setStrokeWidth(lineWidth);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(lineColor);
        
        // Each line runs from the left padding to the width minus the right padding.
        float mHeight = getHeight();
        int paddingBottom = getPaddingBottom();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight() ;
        float rowHeight =  getTextSize() * 7 / 6;
        int rows = (int)(mHeight/(rowHeight));

        // Lines run upward from the bottom padding edge; every row uses the configured line width
        // and line color.
        for (int i = 0; i < rows; i++) {
            if(i==0){
            	mPaint.setStrokeWidth(lineWidth);
            	mPaint.setStyle(Paint.Style.FILL);
            	mPaint.setColor(lineColor);
            	float startY = mHeight - paddingBottom - i * rowHeight;
                float endY = mHeight - paddingBottom - i * rowHeight;
                canvas.drawLine(paddingLeft, startY, getWidth() - paddingRight, endY, mPaint);
            }else{
            	mPaint.setStrokeWidth(lineWidth);
            	mPaint.setStyle(Paint.Style.FILL);
            	mPaint.setColor(lineColor);
            	float startY = mHeight - paddingBottom - i * rowHeight;
                float endY = mHeight - paddingBottom - i * rowHeight;
                canvas.drawLine(paddingLeft, startY, getWidth() - paddingRight, endY, mPaint);
            }
        }
    }

    public int getLineColor() {
        return lineColor;
    }

    /**
     * The setters only store the value; the new look appears on the next onDraw.
     */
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
