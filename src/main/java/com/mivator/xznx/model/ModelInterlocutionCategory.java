/*
 * Adds nothing to ModelSimpleIdAndName; it only gives these categories their own type.
 */
package com.mivator.xznx.model;

public class ModelInterlocutionCategory extends ModelSimpleIdAndName {
}
