/*
 * Fills in a ZhengceFaguiFragment's dependencies: injectMembers rejects a null instance, runs the
 * ListFragment injector first, then sets the fragment's api field from a Provider call. create is
 * a static factory that wires the two collaborators into a new injector.
 */
package com.mivator.xznx.activity;

import android.support.v4.app.ListFragment;

import com.mivator.xznx.api.v2.Api;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ZhengceFaguiActivity$ZhengceFaguiFragment_MembersInjector implements
        MembersInjector<ZhengceFaguiActivity.ZhengceFaguiFragment> {
    private final MembersInjector<ListFragment> supertypeInjector;
    private final Provider<Api> apiProvider;

    public ZhengceFaguiActivity$ZhengceFaguiFragment_MembersInjector(
            MembersInjector<ListFragment> supertypeInjector,
            Provider<Api> apiProvider) {
        // These asserts check only when Java assertions are enabled; otherwise null arguments are
        // stored as given.
        assert supertypeInjector != null;
        this.supertypeInjector = supertypeInjector;
        assert apiProvider != null;
        this.apiProvider = apiProvider;
    }

    @Override
    public void injectMembers(ZhengceFaguiActivity.ZhengceFaguiFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Supertype members are injected before api, so base-class setup comes first.
        supertypeInjector.injectMembers(instance);
        instance.api = apiProvider.get();
    }

    public static MembersInjector<ZhengceFaguiActivity.ZhengceFaguiFragment> create(
            MembersInjector<ListFragment> supertypeInjector, Provider<Api> apiProvider) {
        return new ZhengceFaguiActivity$ZhengceFaguiFragment_MembersInjector(supertypeInjector, apiProvider);
    }
}
