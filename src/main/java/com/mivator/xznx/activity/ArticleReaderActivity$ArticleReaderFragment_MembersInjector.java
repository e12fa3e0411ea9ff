/*
 * Fills the api field of ArticleReaderFragment. injectMembers first lets the supertype injector
 * set BaseFragment's members, then stores apiProvider's value in api. create is the static factory
 * for this injector. The constructor's asserts check for null only when Java assertions are
 * enabled.
 */
package com.mivator.xznx.activity;

import com.mivator.xznx.api.v2.Api;
import com.mivator.xznx.app.BaseFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ArticleReaderActivity$ArticleReaderFragment_MembersInjector implements
        MembersInjector<ArticleReaderActivity.ArticleReaderFragment> {
    private final MembersInjector<BaseFragment> supertypeInjector;
    private final Provider<Api> apiProvider;

    public ArticleReaderActivity$ArticleReaderFragment_MembersInjector(
            MembersInjector<BaseFragment> supertypeInjector,
            Provider<Api> apiProvider) {
        assert supertypeInjector != null;
        this.supertypeInjector = supertypeInjector;
        assert apiProvider != null;
        this.apiProvider = apiProvider;
    }

    @Override
    public void injectMembers(ArticleReaderActivity.ArticleReaderFragment instance) {
        // A null fragment fails at once with a clear message, before the supertype injector is
        // called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The supertype injector runs first, so BaseFragment's members are set before this
        // subclass's field.
        supertypeInjector.injectMembers(instance);
        // get is called on every injection; whether each call returns the same Api depends on how
        // the provider is bound.
        instance.api = apiProvider.get();
    }

    public static MembersInjector<ArticleReaderActivity.ArticleReaderFragment> create(
            MembersInjector<BaseFragment> supertypeInjector, Provider<Api> apiProvider) {
        return new ArticleReaderActivity$ArticleReaderFragment_MembersInjector(supertypeInjector, apiProvider);
    }
}
