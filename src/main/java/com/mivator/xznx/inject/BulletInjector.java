/*
 * Adapts the Dagger component to Bullet's ObjectGraph by routing each inject call to the component
 * overload that matches the instance's runtime type.
 */
package com.mivator.xznx.inject;

import bullet.ObjectGraph;

import com.mivator.xznx.activity.ArticleReaderActivity;
import com.mivator.xznx.activity.ZhengceFaguiActivity;

public final class BulletInjector implements ObjectGraph {

    private final Injector component;

    public BulletInjector(Injector component) {
        this.component = component;
    }

    @Override
    public <T> T get(Class<T> type) {
        // Lookup by type is not supported; every call throws.
        throw new IllegalArgumentException();
    }

    @Override
    public <T> T inject(T instance) {
        if (instance instanceof ZhengceFaguiActivity.ZhengceFaguiFragment) {
            component.inject((ZhengceFaguiActivity.ZhengceFaguiFragment) instance);
        } else if (instance instanceof ArticleReaderActivity.ArticleReaderFragment) {
            component.inject((ArticleReaderActivity.ArticleReaderFragment) instance);
        } else {
            // Any other type falls through to here, and so does null, because instanceof is false
            // for null.
            throw new IllegalArgumentException();
        }
        return instance;
    }

}
