/*
 * Shows a paged list of articles: the activity hosts a ListFragment that loads pages through the
 * injected Api and opens ArticleReaderActivity for a tapped row. The activity and the fragment
 * both forward their IO error and subscription methods to IOHelper. The fragment is injected in
 * onCreate, asks for page 1 in onActivityCreated, and asks for the next page whenever the last row
 * is bound while more pages may exist and no request is in flight. Each page is appended to
 * ArticleAdapter, whose rows show title and summary.
 */
package com.mivator.xznx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.mivator.xznx.R;
import com.mivator.xznx.api.v2.Api;
import com.mivator.xznx.api.v2.model.Article;
import com.mivator.xznx.api.v2.model.Resp;
import com.mivator.xznx.app.IO;
import com.mivator.xznx.app.IOHelper;
import com.mivator.xznx.app.RedbullActivity;
import com.mivator.xznx.inject.Dagger;
import com.mivator.xznx.widget.ListAdapter;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.observers.Subscribers;

/**
 * Hosts the article list fragment and routes error handling and subscriptions to IOHelper.
 */
public class ZhengceFaguiActivity extends RedbullActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing one, and adding again would stack a second list.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new ZhengceFaguiFragment())
                    .commit();
    }

    @Override
    public void handleError(Throwable throwable) {
        IOHelper.handleError(this, throwable);
    }

    @Override
    public void handleError(Throwable throwable, Runnable runnable) {
        IOHelper.handleError(this, throwable, runnable);
    }

    @Override
    public void handleErrorAndFinish(Throwable throwable) {
        IOHelper.handleErrorAndFinish(this, throwable);
    }

    @Override
    public void logError(Throwable throwable) {
        IOHelper.logError(this, throwable);
    }

    @Override
    public void subscribe(Observable observable) {
        IOHelper.subscribe(this, observable);
    }

    @Override
    public void subscribe(Observable observable, Action1 onNext) {
        IOHelper.subscribe(this, observable, onNext);
    }

    @Override
    public void subscribe(Observable observable, Action1 onNext, Action1 onError) {
        IOHelper.subscribe(this, observable, onNext, onError);
    }

    /**
     * Paging state: pageIndex is the next page to ask for, fetching blocks overlapping requests,
     * and hasMore turns false once a page comes back empty.
     */
    public static class ZhengceFaguiFragment extends ListFragment implements IO {
        @Inject
        Api api;

        private ArticleAdapter mAdapter;
        /**
         * False until the first page arrives, so binding rows cannot trigger a fetch before page 1
         * succeeds.
         */
        private boolean hasMore;
        private boolean fetching;
        private int pageIndex = 1;
        /**
         * Starts as an empty subscriber; getSubscriber exposes this field and onDestroyView
         * unsubscribes whatever it holds.
         */
        private Subscriber subscriber = Subscribers.empty();

        @Override
        public void onDestroyView() {
            subscriber.unsubscribe();
            super.onDestroyView();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Injection must finish here so that api is set before onActivityCreated calls
            // fetchMore.
            Dagger.initialize(MyApplication.getInstance());
            Dagger.inject(this);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            setEmptyText(getString(R.string.empty));
            setListAdapter(mAdapter = new ArticleAdapter(LayoutInflater
                    .from(getActivity())) {
                @Override
                protected void onBindView(int position, ViewHolder<Article> holder, Article item) {
                    // Binding the last row asks for the next page only when the previous page had
                    // items and no request is in flight, so rebinding that row while scrolling
                    // does not send duplicates.
                    super.onBindView(position, holder, item);
                    // 滚动到最后一项时加载下一页
                    if (position == getCount() - 1 && hasMore && !fetching) fetchMore();
                }

            });
            // Keeps the ListFragment's progress state showing until the first page's callback
            // shows the list.
            setListShown(false);
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            // Casts the row's item to Article and passes its id, title and summary as extras.
            Article article = (Article) l.getItemAtPosition(position);
            Intent intent = new Intent(getActivity(), ArticleReaderActivity.class);
            intent.putExtra("article_id", article.getId());
            intent.putExtra("article_title", article.getTitle());
            intent.putExtra("article_summary", article.getSummary());
            startActivity(intent);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Loads page 1 once the activity exists; this is the only fetch not started by binding
            // the last row.
            fetchMore();
        }

        private void fetchMore() {
            // Set before subscribing, so binding the last row during the request cannot start a
            // second one.
            fetching = true;
            subscribe(api.listArticles(pageIndex), new Action1<Resp<List<Article>>>() {
                @Override
                public void call(Resp<List<Article>> resp) {
                    fetching = false;
                    // validate runs before anything is appended or the page counter moves.
                    resp.validate();
                    mAdapter.append(resp.getData());
                    if (pageIndex == 1) setListShown(true);
                    pageIndex++;
                    // An empty page ends paging: after pages 1 and 2 return items and page 3
                    // returns none, pageIndex is 4 and hasMore is false.
                    hasMore = resp.getData().size() > 0;
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable e) {
                    // fetching is cleared so a later bind can retry; pageIndex and hasMore stay
                    // unchanged, so the same page is asked for again.
                    fetching = false;
                    // A failed first page closes the screen through handleErrorAndFinish; failures
                    // on later pages are only logged and the loaded rows stay.
                    if (pageIndex == 1)
                        handleErrorAndFinish(e);
                    else
                        logError(e);
                }
            });
        }

        @Override
        public Subscriber getSubscriber() {
            return subscriber;
        }

        @Override
        public void handleError(Throwable throwable) {
            IOHelper.handleError(this, throwable);
        }

        @Override
        public void handleError(Throwable throwable, Runnable runnable) {
            IOHelper.handleError(this, throwable, runnable);
        }

        @Override
        public void handleErrorAndFinish(Throwable throwable) {
            IOHelper.handleErrorAndFinish(this, throwable);
        }

        @Override
        public void logError(Throwable throwable) {
            IOHelper.logError(this, throwable);
        }

        @Override
        public void subscribe(Observable observable) {
            IOHelper.subscribe(this, observable);
        }

        @Override
        public void subscribe(Observable observable, Action1 onNext) {
            IOHelper.subscribe(this, observable, onNext);
        }

        @Override
        public void subscribe(Observable observable, Action1 onNext, Action1 onError) {
            IOHelper.subscribe(this, observable, onNext, onError);
        }

        static class ArticleAdapter extends ListAdapter<Article, ListAdapter.ViewHolder<Article>> {
            public ArticleAdapter(LayoutInflater inflater) {
                super(inflater);
            }

            @Override
            public long getItemId(int position) {
                // Row ids are the article ids rather than positions.
                return getItem(position).getId();
            }

            @Override
            protected View onCreateItemView(int i, ViewGroup viewGroup, LayoutInflater layoutInflater) {
                return layoutInflater.inflate(R.layout.list_item_article, viewGroup, false);
            }

            @Override
            protected ViewHolder<Article> onCreateViewHolder(int i, View view) {
                return new ArticleViewHolder(view);
            }

            static class ArticleViewHolder extends ViewHolder<Article> {
                @Bind(R.id.article_title) TextView titleView;
                @Bind(R.id.article_summary) TextView summaryView;

                public ArticleViewHolder(View itemView) {
                    super(itemView);
                }

                @Override
                public void setItem(Article item) {
                    titleView.setText(item.getTitle());
                    summaryView.setText(item.getSummary());
                }
            }
        }
    }
}
