/*
 * Callback receiving the chosen coupon as an untyped Object, which callers must cast.
 */
package com.ixtalor.paysdk.callback;

public interface ChooseCouponCallback {
    void chooseCoupon(Object bean);
}
