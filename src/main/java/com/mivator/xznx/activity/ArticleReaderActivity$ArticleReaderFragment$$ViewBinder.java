package com.mivator.xznx.activity;

import android.view.View;
import android.widget.TextView;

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
        view = (View) finder.findRequiredView(source, R.id.article_title, "field 'titleView'");
        target.titleView = (TextView) finder.castView(view, R.id.article_title, "field 'titleView'");
        view = (View) finder.findRequiredView(source, R.id.article_summary, "field 'summaryView'");
        target.summaryView = (TextView) finder.castView(view, R.id.article_summary, "field 'summaryView'");
        view = (View) finder.findRequiredView(source, R.id.article_content, "field 'contentView'");
        target.contentView = (TextView) finder.castView(view, R.id.article_content, "field 'contentView'");
    }

    @Override
    public void unbind(final T target) {
        target.titleView = null;
        target.summaryView = null;
        target.contentView = null;
    }
}
