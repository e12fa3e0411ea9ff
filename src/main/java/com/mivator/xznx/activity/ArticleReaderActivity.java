/*
 * Opens the article reader. The activity places ArticleReaderFragment in its content view on first
 * creation. The fragment, once Dagger has injected its Api, reads article_title, article_summary
 * and article_id from the activity's intent. Title and summary are shown at once. The body comes
 * from api.getArticleContent and, after resp.validate(), is rendered from HTML into the content
 * view.
 */
package com.mivator.xznx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.mivator.xznx.R;
import com.mivator.xznx.api.v2.Api;
import com.mivator.xznx.api.v2.model.Resp;
import com.mivator.xznx.app.BaseFragment;
import com.mivator.xznx.app.RedbullActivity;
import com.mivator.xznx.inject.Dagger;

import javax.inject.Inject;

import rx.functions.Action1;

/**
 * Hosts the reader fragment for one article of ZhengceFaguiActivity's list.
 */
public class ArticleReaderActivity extends RedbullActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on first creation: after a restore, the fragment manager brings the fragment back
        // itself, and replacing again would make a new one.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new ArticleReaderFragment())
                    .commit();
    }

    /**
     * Shows the title and summary handed in by the list and loads the body (HTML) by article_id.
     */
    public static class ArticleReaderFragment extends BaseFragment {
        @Inject
        Api api;

        @Bind(R.id.article_title) TextView titleView;
        @Bind(R.id.article_summary) TextView summaryView;
        @Bind(R.id.article_content) TextView contentView;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // initialize runs before inject on each creation; inject fills the @Inject api field
            // that onViewCreated uses.
            Dagger.initialize(MyApplication.getInstance());
            Dagger.inject(this);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_article_reader, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            Intent intent = getActivity().getIntent();
            titleView.setText(intent.getStringExtra("article_title"));
            summaryView.setText(intent.getStringExtra("article_summary"));
            // article_id is 0 when the extra is missing.
            subscribe(api.getArticleContent(intent.getIntExtra("article_id", 0)), new Action1<Resp<String>>() {
                @Override
                public void call(Resp<String> resp) {
                    resp.validate();
                    // Html.fromHtml turns the body's tags into styled text for the TextView; tags
                    // it does not support are dropped.
                    contentView.setText(Html.fromHtml(resp.getData()));
                }
            });
        }
    }
}
