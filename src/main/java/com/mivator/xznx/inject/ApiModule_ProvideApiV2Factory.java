/*
 * Supplies the v2 Api by calling ApiModule.provideApiV2 on each get, and rejects a null result.
 */
package com.mivator.xznx.inject;

import com.mivator.xznx.api.v2.Api;

import dagger.internal.Factory;

public final class ApiModule_ProvideApiV2Factory implements Factory<Api> {
    private final ApiModule module;

    public ApiModule_ProvideApiV2Factory(ApiModule module) {
        // Checked only when assertions are enabled. Otherwise a null module fails later, in get.
        assert module != null;
        this.module = module;
    }

    @Override
    public Api get() {
        // Not cached: every get calls the module again.
        Api provided = module.provideApiV2();
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<Api> create(ApiModule module) {
        return new ApiModule_ProvideApiV2Factory(module);
    }
}
