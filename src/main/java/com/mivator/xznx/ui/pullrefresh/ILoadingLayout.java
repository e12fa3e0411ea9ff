package com.mivator.xznx.ui.pullrefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Interface that defines Loading Layout View. This allows you to implement
 * custom Loading Layouts easily.
 *
 */
public interface ILoadingLayout {


    /**
     * 设置表示正在刷新的文字
     * @param refreshingLabel       CharSequence
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * 设置下拉松开刷新的文字
     * @param releaseLabel          CharSequence
     */
    public void setReleaseLabel(CharSequence releaseLabel);

    /**
     * 设置下拉刷新的文字
     * @param pullLabel             CharSequence
     */
    public void setPullLabel(CharSequence pullLabel);

    /**
     * 设置表示上次刷新的时间
     * @param lastUpdatedLabel      CharSequence
     */
    public void setLastUpdatedLabel(CharSequence lastUpdatedLabel);

    /**
     *  设置下拉刷新字体类型
     * @param typeface              Typeface
     */
    void setTextTypeface(Typeface typeface);
    
    /**
     * 设置加载视图
     * @param loadingDrawable       Drawable
     */
    void setLoadingDrawable(Drawable loadingDrawable);
}
