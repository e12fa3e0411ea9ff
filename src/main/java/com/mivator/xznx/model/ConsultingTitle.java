/*
 * Pairs an id with a title in public mutable fields that the constructor sets.
 */
package com.mivator.xznx.model;

public class ConsultingTitle {
    public ConsultingTitle(int id,String title){
        this.id = id;
        this.title =title;
    }
    public int id;
    public String title;
}
