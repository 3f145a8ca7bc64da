// Stand-in for the ShadowLayout library: a plain FrameLayout (no shadow drawn).
package com.lijiankun24.shadowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {
    public ShadowLayout(Context context, AttributeSet attrs) { super(context, attrs); }
}
