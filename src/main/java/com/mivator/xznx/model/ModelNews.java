/*
 * Adds nothing to ModelBase, so a news item here is just its id.
 */
package com.mivator.xznx.model;

public class ModelNews extends ModelBase {
}
