/*
 * Response wrapper holding one ModelConsultingInfo in data, next to the inherited error code and
 * message.
 */
package com.mivator.xznx.model;

public class JsonConsultingInfo extends JsonBase {
    private ModelConsultingInfo data;

    public ModelConsultingInfo getData() {
        return data;
    }

    public void setData(ModelConsultingInfo data) {
        this.data = data;
    }
}
