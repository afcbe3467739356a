/*
 * Marks a method with a request code; runtime retention lets the method be found by reflection
 * while the app runs.
 */
package com.ixtalor.paysdk.permissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记请求码对应的全部权限通过后要执行的方法
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionGranted {
    int value();
}
