/*
 * Holds one process-wide injector. initialize must run before inject, or inject fails on the null
 * field; calling initialize again replaces the graph.
 */
package com.mivator.xznx.inject;

import android.content.Context;

public class Dagger {

    private static BulletInjector injector;
    public static void initialize(Context context) {
        injector = new BulletInjector(DaggerInjector.builder()
                .apiModule(new ApiModule(context))
                .build());
    }

    public static <T> void inject(T t) {
        injector.inject(t);
    }

}
