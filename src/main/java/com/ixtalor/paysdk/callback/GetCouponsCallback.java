/*
 * Callback receiving a DiscountBean when coupons are fetched.
 */
package com.ixtalor.paysdk.callback;

import com.ixtalor.paysdk.bean.DiscountBean;

public interface GetCouponsCallback {
    void getCoupons(DiscountBean discountBean);
}
