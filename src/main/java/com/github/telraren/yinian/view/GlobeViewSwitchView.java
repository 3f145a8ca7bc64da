/*
 * Lays its children out on a ring that turns with the float angle. initView places, scales and
 * restacks each collected child from angle and the radius r. Vertical drags seen through
 * onInterceptTouchEvent turn angle directly, a touch release snaps it to a slot through
 * restPosition and AnimRotationTo, child clicks rotate one slot through setSelectItem, and an
 * AutoScrollHandler steps it on a timer when isAuto is set. Children are collected into views by
 * checkChildView on a changed layout, which then animates r outward, so initView moves nothing
 * before that.
 */
package com.github.telraren.yinian.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

/**
 * * 用于Globe切换使用
 * 3 child
 */
@SuppressLint("NewApi")
public class GlobeViewSwitchView extends RelativeLayout {
    private Context mContext;

    /**
     * Children in the order checkChildView read them; an index here is the position passed to
     * click and select listeners and picks that child's slot in initView.
     */
    private List<View> views = new ArrayList<View>();

    //每个子view的size,用来计算360度要展示几个View,在改变childView的时候可以改变这个size
    private int size = 3;

    // 以滑动坐标为原点建立直角坐标系按顺时针旋转的角度 X轴正方向开始
    // 圆n分位，每个数字为 360/n ，根据每个view前面的数字*（360/n）获取旋转顺时针的角度角度
    private float angle;
    // 点击事件与滑动互斥
    // 如果在move坐标微动范围内则设为可点击事件
    private boolean isCanCilckListener = false;

    //半径 越大，图片之间距离越大
    private final static int LoopR = 200;
    /**
     * Current radius. Ranimation overwrites it on every frame; restR keeps the resting value.
     */
    private float r = LoopR;
    /**
     * Changed only by setR; Ranimation() grows r from 1 up to this value, while
     * Ranimation(boolean) uses LoopR instead.
     */
    private float restR = LoopR;
    //图片放大系数
    private float multiple = 0.85f;

    //放大淡入效果缩放系数
    private float distance = multiple * r;

    private GestureDetector mGestureDetector;

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; meanwhile running rotation
     * animations keep ticking but don't move angle, and their end doesn't update selectPosition.
     */
    private boolean touching = false;

    //按下时的角度
    private float last_angle;

    //防拖拽，移动点击事件互斥保护
    private float distancY;
    /**
     * Vertical travel in pixels between down and up beyond which a release no longer counts as a
     * click.
     */
    private float limitY = 30;

    /**
     * Last result of calculateItem, so it ranges from −2 to 2; readers add 3 to a negative value
     * to get a views index, turning −1 into 2 and −2 into 1.
     */
    private int selectPosition;

    private ValueAnimator restAnimator = null;
    private ValueAnimator roAnimator = null;

    /**
     * 滑动监听
     */
    private OnAlbumSelcetListener mAlbumSelcetListener;
    private OnItemClickListener mItemClickListener;
    private OnLoopViewTouchListener mLoopViewTouchListener;

    /**
     * Read only when ticks are queued on a size change or touch release, or removed on touch down;
     * setting it neither queues nor removes a tick.
     */
    private boolean isAuto = false;
    private boolean isLeftToRightScroll = true;

    /**
     * Each tick turns the ring one slot forward or back according to isLeftToRightScroll;
     * handleMessage then queues the next tick.
     */
    private AutoScrollHandler mHandler = new AutoScrollHandler() {
        @Override
        void scroll() {
            if (size == 0) {
                return;
            }
            // Integer division: three children give 120 and seven give 51, so seven ticks turn 357
            // degrees rather than a full circle.
            int k = isLeftToRightScroll ? (360 / size) : (-360 / size);
            // Only an exact 360 is wrapped, for example after three 120-degree ticks; the jump to
            // 0 doesn't show because initView uses angle only through sin and cos.
            if (angle == 360){
                angle = 0;
            }
            AnimRotationTo(angle + k, null);
        }
    };

    public GlobeViewSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public GlobeViewSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GlobeViewSwitchView(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
        mGestureDetector = new GestureDetector(mContext, getGestureController());
    }

    private GestureDetector.SimpleOnGestureListener getGestureController() {
        return new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                    float distanceY) {
                // Scrolls within about 60 degrees of horizontal (|dx|·1.732 ≥ |dy|) and moves
                // under 8 px are ignored: dx 10 with dy 17 is ignored, dy 18 turns the ring. A
                // kept scroll adds dy divided by the child count, so dy 30 with three children
                // adds 10 degrees; distanceY is previous minus current, so an upward finger move
                // increases angle.
                boolean result;
                //横向滑动>上下滑动
                if (Math.abs(distanceX) * 1.732 >= Math.abs(distanceY) ||
                        Math.abs(distanceY) < 8) {
                    result = true;
                } else {
                    result = false;
                    angle += (distanceY / views.size());
                    initView();
                }
                return result;
            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector sees each event routed through here, but false is always returned, so
        // children keep the gesture and their clicks still fire while onScroll turns the ring.
        mGestureDetector.onTouchEvent(ev);
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initView();
        if (isAuto)
            mHandler.sendEmptyMessageDelayed(AutoScrollHandler.messageId, mHandler.scroll_interval);
    }

    /**
     * Child i sits at ring angle angle + 250 − 360·i/size, with that last term in int arithmetic;
     * x = r·sin and y = 1.2·r·cos of it, and scale = (distance − x)/(distance + r). With three
     * children, angle 0, r 200 and distance 170: child 0 is at 250° with x ≈ −188 and scale ≈
     * 0.97, child 1 at 130° with x ≈ 153 and scale ≈ 0.05, and child 2 at 10° with x ≈ 35 and
     * scale ≈ 0.37.
     */
    private void initView() {
        int width = getWidth();
        for (int i = 0; i < views.size(); i++) {
            // 控件的X轴坐标
            float mViewX = (float) Math.sin(Math.toRadians(angle + 250 - (360 * i / size))) * r;
            // 偏移量的弧长（1.2：1 显示不对称效果）
            float mViewY = (float) (Math.cos(Math.toRadians(angle + 250 - (360 * i / size))) *
                    1.2f * r);
            // 等比例缩小view大小
            float scale = (distance - mViewX) / (distance + r);

            ViewGroup.LayoutParams params = views.get(i).getLayoutParams();
            // Each child is stretched to the container's size, so after layout the child width
            // used in the offsets equals the container width, and the X position reduces to x +
            // 0.95·r, about 2 for child 0 above.
            params.height = getHeight();
            params.width = getWidth();
            views.get(i).setLayoutParams(params);
            views.get(i).setScaleX(scale);
            views.get(i).setScaleY(scale);
            // ViewGroup X轴的中间 加上偏移量
            views.get(i).setX((width / 2 + mViewX - views.get(i).getWidth() / 2 + 19 * r / 20));
            // 控件的 Y轴 加上偏移量
            views.get(i).setY((width / 2 - (4 * mViewY / 5) - views.get(i).getWidth() * 2 / 3));
        }
        // Tags each child with its views index and hands a copy to sortList, so restacking never
        // reorders views itself.
        List<View> arr = new ArrayList<View>();
        for (int i = 0; i < views.size(); i++) {
            arr.add(views.get(i));
            views.get(i).setTag(i);
        }

        sortList(arr);
        postInvalidate();
    }

    /**
     * <p>
     * 显示层级关系调整
     *
     * @param arr
     */
    private <T> void sortList(List<View> arr) {
        Comparator comparator = new SortComparator();
        T[] obj = (T[]) arr.toArray(new Object[arr.size()]);
        Arrays.sort(obj, comparator);
        int index = 0;
        for (ListIterator<T> it = (ListIterator<T>) arr.listIterator(); it.hasNext(); ) {
            it.next();
            it.set(obj[index++]);
        }

        for (int i = 0; i < arr.size(); i++) {
            arr.get(i).bringToFront();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            this.getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // changed is true only when this view's bounds differ from the previous layout, so
        // children are re-collected and the ring reopened only then.
        if (changed) {
            checkChildView();

            if (mAlbumSelcetListener != null) {
                isCanCilckListener = true;
                int position = selectPosition >= 0 ? selectPosition : (selectPosition + 3);
                // The first argument is angle divided by 120 and truncated, whatever the child
                // count: angle 250 gives 2, −130 gives −1.
                mAlbumSelcetListener.onSelect(((int) (angle / (360 / 3))), views.get(position));
            }

            //半径从1展开到r的动画
            Ranimation();
        }
    }

    public void Ranimation() {
        Ranimation(1, restR);
    }

    /**
     * Uses the fixed LoopR of 200 rather than restR, so after setR this opens or closes the ring
     * to 200, not to the set radius; closing leaves r at 1.
     */
    public void Ranimation(boolean fromZeroToR) {
        if (fromZeroToR)
            Ranimation(1, LoopR);
        else
            Ranimation(LoopR, 1);

    }

    /**
     * Cancels any running radius animation, then animates r from from1 to from2 over 2000 ms and
     * calls initView on each frame. distance isn't updated, so at small r every scale is near
     * distance/(distance + r): with distance 170 and r 1, each child is about full size.
     */
    public void Ranimation(float from1, float from2) {
        if (roAnimator != null) {
            roAnimator.cancel();
        }
        roAnimator = ValueAnimator.ofFloat(from1, from2);
        roAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                r = (Float) animation.getAnimatedValue();
                initView();
            }
        });
        roAnimator.setInterpolator(new DecelerateInterpolator());
        roAnimator.setDuration(2000);
        roAnimator.start();
    }

    /**
     * 重新收集子View并设置点击事件
     */
    public void checkChildView() {
        // Rebuilds views and size from the current children, keeping both equal to the child
        // count; each child gets a new click listener bound to its index here.
        views.clear();
        size = this.getChildCount();
        for (int s = 0; s < size; s++) {
            final int position = s;
            views.add(this.getChildAt(s));
            views.get(s).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A click on any child other than the one calculateItem puts in front rotates
                    // toward it; only a click on the front child reaches the item listener, and
                    // only if the last release counted as a click.
                    if (position != Math.abs(calculateItem())) {
                        setSelectItem(position);
                    } else if (isCanCilckListener && mItemClickListener != null) {
                        mItemClickListener.onItemClick(position, views.get(position));
                    }
                }
            });
        }
    }

    /**
     * Moves exactly one slot from the current angle, forward or back depending on where selectItem
     * lies relative to selectPosition, with the first and last indices treated as neighbours; with
     * three children every other child is one slot away. A negative selectItem does nothing.
     */
    public void setSelectItem(int selectItem) {
        float mAngle = 0;
        if (selectItem >= 0) {
            if (selectItem > getSelectPosition()) {
                // 处于上一个位置还是下一个位置
                boolean before = false;
                if (getSelectPosition() == 0) {
                    if (selectItem == (views.size() - 1)) {
                        // 获得上一个位置的角度
                        before = true;
                    } else {
                        before = false;
                    }
                } else if (getSelectPosition() == views.size() - 1) {
                    if (selectItem == 0) {
                        before = false;
                    } else {
                        before = true;
                    }
                } else {
                    before = false;
                }
                if (before) {
                    // 上一个位置
                    mAngle = angle - (360 / size);
                } else {
                    mAngle = angle + (360 / size);
                }
            } else {
                // 处于上一个位置还是下一个位置
                boolean next = false;
                if (getSelectPosition() == 0) {
                    if (selectItem == (views.size() - 1)) {
                        // 获得下一个位置的角度
                        next = false;
                    } else {
                        next = true;
                    }
                } else if (getSelectPosition() == views.size() - 1) {
                    if (selectItem == 0) {
                        next = true;
                    } else {
                        next = false;
                    }
                } else {
                    next = false;
                }
                if (next) {
                    // 下一个位置
                    mAngle = angle + (360 / size);
                } else {
                    mAngle = angle - (360 / size);
                }
            }
            // 将Angle修正为整数的角度值
            float mValue = (360 / size);
            if (mAngle < 0) {
                mValue = -mValue;
            }
            float multiple = 1;
            // The target is truncated toward zero to a whole slot: with 120-degree slots, 125
            // becomes 120 and −125 becomes −120, because mValue takes the sign of mAngle.
            multiple = ((int) (mAngle / mValue));
            float angle1 = multiple * mValue;
            multiple = ((int) (mAngle / mValue));
            float angle2 = multiple * mValue;
            if (mAngle >= 0) {
                if (mAngle - last_angle > 0) {
                    angle1 = angle2;
                }
            } else {
                if (mAngle - last_angle < 0) {
                    angle1 = angle2;
                }
            }
            if (size > 0) {
                AnimRotationTo(angle1, null);
            }
        }
    }

    //	顺时针计算
    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setmItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public void setmAlbumSelcetListener(OnAlbumSelcetListener mAlbumSelcetListener) {
        this.mAlbumSelcetListener = mAlbumSelcetListener;
    }

    public void setmLoopViewTouchListener(OnLoopViewTouchListener mLoopViewTouchListener) {
        this.mLoopViewTouchListener = mLoopViewTouchListener;
    }

    /**
     * <p/>
     * 计算当前选中的Item看向哪里
     */
    public int calculateItem() {
        // Maps angle to one of three 120° sectors centred on 0. Angle 130 gives 1, while −130
        // gives −2, which the click check turns into 2 and the select callbacks into 1.
        float cor = Math.abs(angle % 360);
        if (cor <= 60 || cor >= 300) {
            return 0;
        } else {
            if (cor > 60 && cor <= 180) {
                if (angle > 0) {
                    return 1;
                } else {
                    return -2;
                }
            } else {
                if (angle > 0) {
                    return 2;
                } else {
                    return -1;
                }
            }
        }
    }

    /**
     * Starts at 0 and changes only when a rotation animation ends with no finger down, so it can
     * lag behind angle during drags or after setAngle.
     */
    public int getSelectPosition() {
        return selectPosition;
    }

    public float getR() {
        return r;
    }

    /**
     * The only setter that keeps r, restR and distance in step; otherwise distance stays 0.85 ×
     * 200 = 170. Nothing is redrawn here, and the view is returned for chaining.
     */
    public GlobeViewSwitchView setR(float r) {
        this.r = r;
        restR = r;
        distance = this.multiple * r;
        return this;
    }

    //	设置当前 View 看向 num 这个位置
    public void setCurDegree(int num) {
        setAngle(num * 360 / size);
        restPosition();
    }

    /**
     * Snaps angle to a multiple of 360/size in the direction of the last drag, judged against
     * last_angle from ACTION_DOWN. With 120-degree slots, dragging from 100 to 130 gives 240, from
     * −100 to −130 gives −240, and from −150 to −130 gives −120. An angle unchanged since touch
     * down is truncated toward zero, so a tap while resting on a slot starts no animation.
     */
    private void restPosition() {
        if (size == 0) {
            return;
        }
        float mValue = (360 / size);
        if (angle < 0) {
            mValue = -mValue;
        }
        float multiple = 1;
        if(angle>0){
            multiple = ((int)(angle / mValue));
        }else{
            multiple = ((int)(angle / mValue));
        }
        float angle1 = multiple * mValue;
        multiple = ((int) (angle / mValue));
        float angle2 = multiple * mValue + mValue;
        if (angle > 0) {
            if (angle - last_angle > 0) {
                angle1 = angle2;
            }
        } else {
            if (angle - last_angle > 0) {
                if (angle == last_angle) {
                    angle1 = angle2;
                }
            } else {
                if (angle != last_angle) {
                    angle1 = angle2;
                }
            }
        }
        AnimRotationTo(angle1, null);
    }

    private void AnimRotationTo(float angle1, final Runnable runnable) {
        if (angle == angle1) {
            return;
        }
        if (restAnimator != null) {
            // Listeners are removed before cancel because a cancelled animator still calls
            // onAnimationEnd, which would otherwise report a selection for a rotation that has
            // been replaced.
            restAnimator.removeAllListeners();
            restAnimator.cancel();
        }
        restAnimator = ValueAnimator.ofFloat(angle, angle1);

        restAnimator.setInterpolator(new DecelerateInterpolator());
        restAnimator.setDuration(300);
        restAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!touching) {
                    angle = (Float) animation.getAnimatedValue();
                    initView();
                }
            }
        });
        restAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!touching) {
                    selectPosition = calculateItem();
                }
                if (mAlbumSelcetListener != null) {
                    int position = selectPosition >= 0 ? selectPosition : (selectPosition + 3);
                    mAlbumSelcetListener.onSelect(((int) (angle / (360 / 3))), views.get
                            (position));
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        if (runnable != null) {
            restAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    runnable.run();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        restAnimator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before children see the event, so touch state and snapping still happen when a
        // child consumes it. For events no child consumes, onTouchEvent only claims the gesture.
        onTouch(ev);
        if (mLoopViewTouchListener != null) {
            mLoopViewTouchListener.onTouch(ev);
        }
        isCanClickListener(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * ACTION_DOWN stores last_angle for restPosition's direction test, and each release or cancel
     * snaps the ring, taps included. getAction is compared whole, so secondary-pointer down and up
     * events match neither branch.
     */
    private boolean onTouch(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            last_angle = angle;
            touching = true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            touching = false;

            restPosition();
        }
        return true;
    }

    public void isCanClickListener(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                distancY = ev.getY();
                if (isAuto)
                    mHandler.removeMessages(AutoScrollHandler.messageId);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isAuto)
                    mHandler.sendEmptyMessageDelayed(AutoScrollHandler.messageId,
                            mHandler.scroll_interval);
                // Down at y 400 and up at 425 is a 25 px move and allows the click; up at 431 is
                // 31 px and blocks it. This runs before super.dispatchTouchEvent, so the flag is
                // already set when a child handles ACTION_UP and fires its click listener.
                if (ev.getY() - distancY > limitY || (distancY - ev.getY() > limitY)) {
                    isCanCilckListener = false;
                } else {
                    isCanCilckListener = true;
                }
                break;
            default:
                break;
        }
    }

    public void setAuto(boolean isAuto) {
        this.isAuto = isAuto;
    }

    public void setLeftScroll(
            boolean isLeftToRightScroll) {
        this.isLeftToRightScroll = isLeftToRightScroll;
    }

    public void setScrollInterval(long time) {
        if (mHandler != null)
            mHandler.setScroll_interval(time);
    }
}
