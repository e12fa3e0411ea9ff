package com.mivator.xznx.ui.pullrefresh.internal;

import android.view.View;

/**
 * Interface that allows PullToRefresh to call the 'protected' method, setEmptyView
 */
public interface EmptyViewMethodAccessor {

    /**
     * Calls view's <code>setEmptyView(View)</code> method.
     * <p/>
     * Use when you wish to explicitly set the empty-View, rather than rely on
     * PTR calling setEmptyView(View).
     *
     * @param newEmptyView -
     * Empty View to be used
     */
    void setEmptyView(View newEmptyView);

    /**
     * Calls view's <code>setEmptyViewInternal(View)</code> method.
     * <p/>
     *
     * @param newEmptyView -
     * Empty View to be used
     */
    void setEmptyViewInternal(View newEmptyView);
}
