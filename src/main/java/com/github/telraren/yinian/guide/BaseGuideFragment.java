/*
 * Abstract support Fragment with no behaviour of its own; every concrete subclass must report one
 * root view id and an array of child view ids.
 */
package com.github.telraren.yinian.guide;

import android.support.v4.app.Fragment;

public abstract class BaseGuideFragment extends Fragment{

    /**
     * 子类通过重写该方法来返回根布局的id
     * 如果继承自BaseGuideFragment的所有GuideFragment的根布局id不是同一个
     * 可以通过添加构造方法，在构造方法中设置根布局id
     * @return
     */
    public abstract int getRootViewId();

    /**
     * 子类通过重写该方法来返回子View的id的数组，
     * 此方法返回的子View的Padding属性将被映射到根布局的padding上
     * 实现动画效果
     * @return
     */
    public abstract int[] getChildViewIds();
}
