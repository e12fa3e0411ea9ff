/*
 * Runtime field annotation giving a view id by its resource name; value has no default, so it must
 * be written.
 */
package com.mivator.xznx.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 *用Id的name自动填充控件
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewByName {
	public String value();
}
