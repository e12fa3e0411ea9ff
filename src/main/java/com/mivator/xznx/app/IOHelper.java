/*
 * Static helpers that carry out the IO contract for Activities and Fragments. The subscribe
 * overloads call back into the IO object and narrow down to the four-argument form. That form
 * schedules the work on the io scheduler, delivers results on the main thread, and registers the
 * subscription with the object's subscriber. Errors are logged, then shown in a dialog when a
 * Context can be found, with an optional action run after the dialog is dismissed.
 */
package com.mivator.xznx.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.squareup.okhttp.internal.http.RequestException;
import com.mivator.xznx.R;

import java.net.ConnectException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class IOHelper {
    /**
     * Routes errors to io.handleError, which for the implementors shown logs the error and shows
     * the dialog.
     */
    public static void subscribe(final IO io, Observable o, Action1 onNext) {
        io.subscribe(o, onNext, new Action1() {
            @Override
            public void call(Object o) {
                io.handleError((Throwable) o);
            }
        });
    }

    /**
     * Passes IO.IGNORE so the value is dropped but errors still reach the error path above.
     */
    public static void subscribe(IO io, Observable o) {
        io.subscribe(o, IO.IGNORE);
    }

    /**
     * The finish step runs only after the user dismisses the error dialog, or at once when no
     * Context is available.
     */
    public static void handleErrorAndFinish(final IO io, Throwable err) {
        io.handleError(err, new Runnable() {
            @Override
            public void run() {
                // The Fragment check comes before the Activity check. getActivity() returns null
                // once the fragment is detached, and there is then no activity to finish.
                if (io instanceof Fragment) {
                    Fragment fragment = (Fragment) io;
                    if (null != fragment.getActivity()) {
                        fragment.getActivity().finish();
                    }
                } else if (io instanceof Activity) {
                    Activity activity = (Activity) io;
                    activity.finish();
                }
            }
        });
    }

    /**
     * The message may be null; the throwable is still logged with its stack trace.
     */
    public static void logError(IO io, Throwable err) {
        Log.e(IO.TAG, err.getMessage(), err);
    }

    /**
     * With a null after action the dialog gets no dismiss listener.
     */
    public static void handleError(IO io, Throwable err) {
        io.handleError(err, null);
    }

    /**
     * Logging always happens first, even when no dialog can be shown.
     */
    public static void handleError(final IO io, Throwable err, final Runnable after) {
        io.logError(err);

        // A fragment supplies its host activity, and an Activity is its own Context; any other IO
        // gets no Context.
        Context context = null;

        if (io instanceof Fragment) {
            context = ((Fragment) io).getActivity();
        } else if (io instanceof Context) {
            context = (Context) io;
        }

        // Example: a ConnectException with an attached fragment shows the error_network_fail
        // string under the oops title.
        if (null != context) {
            String detail = "";
            if (err instanceof RequestException) {
                detail = context.getString(R.string.error_service_fail);
            } else if (err instanceof ConnectException) {
                detail = context.getString(R.string.error_network_fail);
            } else {
                detail = context.getString(R.string.error_unknown);
            }

            new AlertDialog.Builder(context)
                    .setTitle(R.string.oops)
                    .setMessage(detail)
                    .setPositiveButton(android.R.string.ok, null)
                    .setOnDismissListener(null != after ? new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            after.run();
                        }
                    } : null)
                    .show();
        } else {
            // With no Context, such as a detached fragment, there is no dialog, so after runs at
            // once.
            if (null != after) {
                after.run();
            }
        }
    }

    /**
     * The returned subscription is added to io's subscriber, so unsubscribing that subscriber on
     * teardown cancels the work and stops callbacks.
     */
    public static void subscribe(IO io, Observable o, Action1 onNext, Action1 onErr) {
        io.getSubscriber().add(
                o.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(onNext, onErr));
    }
}
