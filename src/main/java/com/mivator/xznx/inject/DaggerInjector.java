/*
 * Implements Injector by building, once per component, a Provider of Api from the ApiModule and
 * two members injectors that use it to fill the two fragment types. A component can be obtained
 * only through Builder, which requires an ApiModule. The inject methods then hand each fragment to
 * its matching members injector.
 */
package com.mivator.xznx.inject;

import com.mivator.xznx.activity.ArticleReaderActivity;
import com.mivator.xznx.activity.ArticleReaderActivity$ArticleReaderFragment_MembersInjector;
import com.mivator.xznx.activity.ZhengceFaguiActivity;
import com.mivator.xznx.activity.ZhengceFaguiActivity$ZhengceFaguiFragment_MembersInjector;
import com.mivator.xznx.api.v2.Api;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerInjector implements Injector {

    private MembersInjector<ArticleReaderActivity.ArticleReaderFragment> articleReaderFragmentMembersInjector;
    private MembersInjector<ZhengceFaguiActivity.ZhengceFaguiFragment> zhengceFaguiFragmentMembersInjector;
    private Provider<Api> provideApiV2Provider;

    private DaggerInjector(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder){
        // The provider must exist before the members injectors, which take it as an argument, and
        // both fragments share this one provider; noOp means no supertype members are injected.
        this.provideApiV2Provider = ApiModule_ProvideApiV2Factory.create(builder.apiModule);
        this.zhengceFaguiFragmentMembersInjector = ZhengceFaguiActivity$ZhengceFaguiFragment_MembersInjector.create(MembersInjectors.noOp(), provideApiV2Provider);
        this.articleReaderFragmentMembersInjector = ArticleReaderActivity$ArticleReaderFragment_MembersInjector.create(MembersInjectors.noOp(), provideApiV2Provider);
    }

    @Override
    public void inject(ZhengceFaguiActivity.ZhengceFaguiFragment fragment) {
        zhengceFaguiFragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public void inject(ArticleReaderActivity.ArticleReaderFragment fragment) {
        articleReaderFragmentMembersInjector.injectMembers(fragment);
    }

    public static final class Builder {
        private ApiModule apiModule;

        private Builder() {
        }

        public Injector build() {
            if (apiModule == null) {
                // Calling build without an apiModule fails here, rather than later at injection
                // time.
                throw new IllegalStateException("apiModule must be set");
            }
            return new DaggerInjector(this);
        }

        public Builder apiModule(ApiModule apiModule) {
            if (apiModule == null) {
                // Rejects null at the setter, so a bad module is reported where it is passed in.
                throw new NullPointerException("apiModule");
            }
            this.apiModule = apiModule;
            return this;
        }
    }

}
