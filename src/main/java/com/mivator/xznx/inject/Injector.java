/*
 * Dagger component over ApiModule that lists the two fragment types it can fill; BulletInjector
 * chooses between these overloads.
 */
package com.mivator.xznx.inject;

import com.mivator.xznx.activity.ArticleReaderActivity;
import com.mivator.xznx.activity.ZhengceFaguiActivity;

import dagger.Component;

@Component(modules = ApiModule.class)
interface Injector {
    void inject(ZhengceFaguiActivity.ZhengceFaguiFragment fragment);
    void inject(ArticleReaderActivity.ArticleReaderFragment fragment);
}
