// Stand-in for jp.wasabeef:recyclerview-animators' ScaleInAnimator. The served 1.1.0 is built against an older
// RecyclerView (its ItemAnimator lacks animateAppearance and the like, so it fails on RecyclerView 28)
// and has no interpolator constructor; the release with both is not served. Items are added, moved and
// removed as RecyclerView's own animator does them.
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;
import android.view.animation.Interpolator;

public class ScaleInAnimator extends DefaultItemAnimator {

    public ScaleInAnimator(Interpolator interpolator) {
    }
}
