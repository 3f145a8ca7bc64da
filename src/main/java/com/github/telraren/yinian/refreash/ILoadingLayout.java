package com.github.telraren.yinian.refreash;

/**
 * 下拉/上拉提示区的文字设置
 */
public interface ILoadingLayout {
    // 拉动未到位时
    void setPullLabel(CharSequence pullLabel);

    // 刷新进行中
    void setRefreshingLabel(CharSequence refreshingLabel);

    // 拉动到位、松手即刷新
    void setReleaseLabel(CharSequence releaseLabel);
}
