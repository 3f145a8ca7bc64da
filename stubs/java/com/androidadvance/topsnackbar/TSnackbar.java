// Stand-in for the TSnackbar library: a minimal top snackbar (a text bar laid over the nearest FrameLayout).
package com.androidadvance.topsnackbar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TSnackbar {
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private final View anchor;
    private final LinearLayout view;
    private final int duration;

    private TSnackbar(View anchor, String text, int duration) {
        this.anchor = anchor;
        this.duration = duration;
        Context c = anchor.getContext();
        view = new LinearLayout(c);
        TextView tv = new TextView(c);
        int id = c.getResources().getIdentifier("snackbar_text", "id", c.getPackageName());
        if (id != 0) tv.setId(id);
        tv.setText(text);
        view.addView(tv);
    }

    public static TSnackbar make(View view, String text, int duration) { return new TSnackbar(view, text, duration); }

    /**
     * The color is ignored here, whereas the library sets the action button's text color.
     */
    public TSnackbar setActionTextColor(int color) { return this; }

    public View getView() { return view; }

    public void show() {
        ViewGroup parent = null;
        for (ViewParent p = anchor instanceof ViewGroup ? (ViewGroup) anchor : anchor.getParent(); p instanceof ViewGroup; p = p.getParent()) {
            parent = (ViewGroup) p;
            if (p instanceof FrameLayout) break;
        }
        if (parent == null) return;
        ViewGroup.LayoutParams old = view.getLayoutParams();
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        parent.addView(view, new FrameLayout.LayoutParams(old != null ? old.width : ViewGroup.LayoutParams.MATCH_PARENT,
                old != null ? old.height : ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        ViewGroup host = parent;
        // The bar is added and removed at once, with no slide animation, unlike the library's
        // snackbar.
        new Handler(Looper.getMainLooper()).postDelayed(() -> host.removeView(view), duration == LENGTH_LONG ? 2750 : 1500);
    }
}
