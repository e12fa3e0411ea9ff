package com.mivator.xznx.model;

/**
 * Data type of an old-API Json wrapper; no code reads its fields.
 */
public class ModelChannel {
}
