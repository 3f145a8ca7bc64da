/*
 * Draws a Gallery as a cover flow. For each child, getChildStaticTransformation measures how far
 * the child's center is from the gallery's inner center, in child widths, clamped to -1..1. That
 * offset sets a Y-axis rotation of up to 45 degrees and a shrink down to 0.7, both pivoting on the
 * child's center.
 */
package com.github.telraren.yinian.gallery;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 封面流画廊：居中的图片正对，两侧的图片按离中心的距离缩小并向内转
 */
@SuppressWarnings("deprecation")
public class GalleryFlow extends Gallery {
    private static final int MAX_ROTATION = 45;
    private static final float MIN_SCALE = 0.7f;

    private final Camera mCamera = new Camera();

    public GalleryFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this call, Gallery never calls getChildStaticTransformation, so no child would
        // be rotated or scaled.
        setStaticTransformationsEnabled(true);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int center = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
        int childCenter = child.getLeft() + child.getWidth() / 2;
        // For example, a child 150px wide whose center sits 75px right of the gallery center gets
        // offset 0.5. A zero-width child is treated as centered, which avoids dividing by zero.
        float offset = child.getWidth() == 0 ? 0 : (childCenter - center) / (float) child.getWidth();
        offset = Math.max(-1f, Math.min(1f, offset));
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        Matrix matrix = t.getMatrix();
        mCamera.save();
        // With offset 0.5 the angle is -22.5 degrees, and children on opposite sides turn opposite
        // ways.
        mCamera.rotateY(-offset * MAX_ROTATION);
        mCamera.getMatrix(matrix);
        mCamera.restore();
        // Scale falls linearly from 1 at the center to 0.7 one width away; offset 0.5 gives 0.85.
        float scale = 1f - (1f - MIN_SCALE) * Math.abs(offset);
        int halfW = child.getWidth() / 2, halfH = child.getHeight() / 2;
        // Shifting to the child's center before and back after makes both the camera rotation and
        // the scale pivot on the center instead of the top-left corner.
        matrix.preTranslate(-halfW, -halfH);
        matrix.postScale(scale, scale);
        matrix.postTranslate(halfW, halfH);
        return true;
    }
}
