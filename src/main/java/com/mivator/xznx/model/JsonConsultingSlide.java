/*
 * Response wrapper whose data is a list of ModelConsultingSlide; the getter returns the stored
 * list itself, or null.
 */
package com.mivator.xznx.model;

import java.util.List;

public class JsonConsultingSlide extends JsonBase{

    private List<ModelConsultingSlide> data;

    public List<ModelConsultingSlide> getData() {
        return data;
    }

    public void setData(List<ModelConsultingSlide> data) {
        this.data = data;
    }
}
