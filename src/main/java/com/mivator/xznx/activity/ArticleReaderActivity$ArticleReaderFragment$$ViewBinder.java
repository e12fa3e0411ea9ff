/*
 * Fills the three text-view fields of ArticleReaderFragment from the source view, and unbind sets
 * them back to null.
 */
package com.mivator.xznx.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.mivator.xznx.R;

/**
 * Binds the reader's three text views by id and throws through findRequiredView if one is missing
 * from the layout.
 */
public class ArticleReaderActivity$ArticleReaderFragment$$ViewBinder<T extends ArticleReaderActivity.ArticleReaderFragment>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.article_title, "field 'titleView'");
        // castView casts the found view to the field's type; the field name string labels the
        // error if that fails.
        target.titleView = finder.castView(view, R.id.article_title, "field 'titleView'");
        view = finder.findRequiredView(source, R.id.article_summary, "field 'summaryView'");
        target.summaryView = finder.castView(view, R.id.article_summary, "field 'summaryView'");
        view = finder.findRequiredView(source, R.id.article_content, "field 'contentView'");
        target.contentView = finder.castView(view, R.id.article_content, "field 'contentView'");
    }

    @Override
    public void unbind(final T target) {
        // Nulling drops the fragment's references to the views; the fields read null until bind
        // runs again.
        target.titleView = null;
        target.summaryView = null;
        target.contentView = null;
    }
}
