/*
 * Wraps a list of ModelCollection; unlike most wrappers here it extends nothing, so it has no
 * error fields.
 */
package com.mivator.xznx.model;

import java.util.List;

public class JsonConllection {
    private List<ModelCollection> data;

    public List<ModelCollection> getData() {
        return data;
    }

    public void setData(List<ModelCollection> data) {
        this.data = data;
    }
}
