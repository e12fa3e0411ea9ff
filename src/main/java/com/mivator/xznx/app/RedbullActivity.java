/*
 * Activity base that shows an up arrow with its own icon in the action bar. Selecting it closes
 * the activity. It also keeps every subscription made through it in one subscriber, which it
 * unsubscribes in onDestroy. Errors and subscriptions are handled by IOHelper in the same way as
 * for BaseFragment.
 */
package com.mivator.xznx.app;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.mivator.xznx.R;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.observers.Subscribers;

public class RedbullActivity extends UmengActivity implements IO {

    /**
     * Holds all subscriptions made through this activity's subscribe calls.
     */
    private Subscriber subscriber = Subscribers.empty();

    @Override
    public Subscriber getSubscriber() {
        return subscriber;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires a theme that provides a support action bar.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_home_as_up);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            // Home is the up arrow set in onCreate; pressing it finishes the activity and reports
            // the item as handled.
            case android.R.id.home:
                handled = true;
                finish();
                break;
            default:
                // Any other item is left to the superclass.
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onDestroy() {
        // The subscriber is not replaced here, unlike in BaseFragment, because the activity
        // instance is not used after onDestroy.
        subscriber.unsubscribe();
        super.onDestroy();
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
