/*
 * Contract shared by screens that run Observables and report their errors. IOHelper holds the
 * shared code, and each implementor forwards to it.
 */
package com.mivator.xznx.app;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public interface IO {

    /**
     * Log tag used by IOHelper.logError.
     */
    static String TAG = "IO";

    /**
     * No-op onNext action, used when a caller only needs an Observable to run and not its values.
     */
    static Action1 IGNORE = new Action1() {
        @Override
        public void call(Object o) {
        }
    };

    Subscriber getSubscriber();

    void handleError(Throwable err);

    void handleError(Throwable err, Runnable after);

    void handleErrorAndFinish(Throwable err);

    void logError(Throwable err);

    <T> void subscribe(Observable<T> o, Action1<T> action);

    <T> void subscribe(Observable<T> o);

    <T> void subscribe(Observable<T> o, Action1<T> onNext, Action1<Throwable> onErr);
}
