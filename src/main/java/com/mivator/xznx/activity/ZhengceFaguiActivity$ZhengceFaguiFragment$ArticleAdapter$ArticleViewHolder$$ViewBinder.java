/*
 * Connects an ArticleViewHolder to its row view: bind finds the title and summary views by id in
 * source, requiring each one, casts them and stores them in the holder's fields, and unbind clears
 * both fields.
 */
package com.mivator.xznx.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.mivator.xznx.R;

public class ZhengceFaguiActivity$ZhengceFaguiFragment$ArticleAdapter$ArticleViewHolder$$ViewBinder<T extends ZhengceFaguiActivity.ZhengceFaguiFragment.ArticleAdapter.ArticleViewHolder> 
						implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the field in the error ButterKnife raises when the view is
        // absent.
        view = finder.findRequiredView(source, R.id.article_title, "field 'titleView'");
        target.titleView = finder.castView(view, R.id.article_title, "field 'titleView'");
        view = finder.findRequiredView(source, R.id.article_summary, "field 'summaryView'");
        target.summaryView = finder.castView(view, R.id.article_summary, "field 'summaryView'");
    }

    @Override
    public void unbind(final T target) {
        target.titleView = null;
        target.summaryView = null;
    }
}
