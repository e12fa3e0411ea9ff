/*
 * Serializable wrapper around one list of LocalArea entries, read and replaced whole through its
 * getter and setter.
 */
package com.mivator.xznx.model.nmodel;

import java.io.Serializable;
import java.util.List;

public class Xizang implements Serializable {

    List<LocalArea> tibetan_areas;

    public List<LocalArea> getTibetan_areas() {
        return tibetan_areas;
    }

    public void setTibetan_areas(List<LocalArea> tibetan_areas) {
        this.tibetan_areas = tibetan_areas;
    }
}
