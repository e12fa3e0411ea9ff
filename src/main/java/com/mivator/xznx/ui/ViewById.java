package com.mivator.xznx.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 相当于传统的findViewById
 * 如果不想自动加入ID可以通过
 * viewInject(Object injectObj, Object byIdView, Context context)
 *
 * @see - 此方法把injectObj中包含ViewById的注释的ID注入byIdView
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewById {
    /**
     * 0 is the default and means unset. The manager skips any field whose value is 0.
     */
    public int value() default 0;
}
