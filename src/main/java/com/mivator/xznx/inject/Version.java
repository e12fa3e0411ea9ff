/*
 * Qualifier annotation whose string value tells apart bindings of the same type.
 */
package com.mivator.xznx.inject;

import javax.inject.Qualifier;

@Qualifier
public @interface Version {
    String value();
}
