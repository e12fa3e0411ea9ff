/*
 * A category that is just an id and a name, inherited unchanged from ModelSimpleIdAndName.
 */
package com.mivator.xznx.model;

public class ModelConsultingCategory extends ModelSimpleIdAndName {
}
