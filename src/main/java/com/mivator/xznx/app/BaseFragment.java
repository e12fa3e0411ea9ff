/*
 * Fragment base that binds views with ButterKnife when the view is created, and collects every
 * subscription made through it into one subscriber. That subscriber is cancelled and unbound when
 * the view is destroyed.
 */
package com.mivator.xznx.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.observers.Subscribers;

/**
 * All IO calls go to IOHelper, so error display and subscription handling match RedbullActivity.
 */
public class BaseFragment extends Fragment implements IO {

    /**
     * Collects each subscription added by IOHelper.subscribe, so one unsubscribe in onDestroyView
     * cancels every pending request for this view.
     */
    private Subscriber subscriber = Subscribers.empty();

    @Override
    public Subscriber getSubscriber() {
        return subscriber;
    }

    @Override
    public void onDestroyView() {
        subscriber.unsubscribe();
        // Once unsubscribed it drops all that is added to it, so the next view gets a new one.
        subscriber = Subscribers.empty();
        // Releases the ButterKnife view bindings made in onViewCreated.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view is null when the fragment creates no view; binding is then skipped.
        if (null != view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public void handleError(Throwable err) {
        IOHelper.handleError(this, err);
    }

    @Override
    public void handleError(Throwable err, Runnable after) {
        IOHelper.handleError(this, err, after);
    }

    @Override
    public void handleErrorAndFinish(Throwable err) {
        IOHelper.handleErrorAndFinish(this, err);
    }

    @Override
    public void logError(Throwable err) {
        IOHelper.logError(this, err);
    }

    @Override
    public <T> void subscribe(Observable<T> o) {
        IOHelper.subscribe(this, o);
    }

    @Override
    public <T> void subscribe(Observable<T> o, Action1<T> onNext) {
        IOHelper.subscribe(this, o, onNext);
    }

    @Override
    public <T> void subscribe(Observable<T> o, Action1<T> onNext, Action1<Throwable> onErr) {
        IOHelper.subscribe(this, o, onNext, onErr);
    }
}
