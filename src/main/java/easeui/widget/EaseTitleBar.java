/*
 * Builds a white chat title bar in code, with no layout file. A 48dp square back icon is
 * vertically centred on the left, and an 18sp dark grey title is centred in the bar. Callers set
 * the title text and attach the back action to the icon.
 */
package easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.telraren.yinian.R;

/**
 * 聊天界面的标题栏：左侧返回，中间标题
 */
public class EaseTitleBar extends RelativeLayout {
    private final ImageView leftImage;
    private final TextView titleView;

    public EaseTitleBar(Context context) {
        super(context);
        // Converts 48dp to pixels; on a density 2.0 screen this gives 96. The same value is used
        // for the bar's minimum height and the icon's width and height.
        int height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
        setBackgroundColor(Color.WHITE);
        setMinimumHeight(height);
        leftImage = new ImageView(context);
        leftImage.setImageResource(R.drawable.ic_return);
        leftImage.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams left = new LayoutParams(height, height);
        left.addRule(CENTER_VERTICAL);
        addView(leftImage, left);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title is centred in the whole bar, not in the space beside the icon.
        center.addRule(CENTER_IN_PARENT);
        addView(titleView, center);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        // Only the icon receives clicks; the rest of the bar has no listener.
        leftImage.setOnClickListener(listener);
    }
}
