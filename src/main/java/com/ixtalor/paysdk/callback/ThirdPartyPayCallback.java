/*
 * Callback receiving an XTPayTypeBean and a pay token.
 */
package com.ixtalor.paysdk.callback;

import com.ixtalor.paysdk.bean.pay.XTPayTypeBean;

public interface ThirdPartyPayCallback {
    void thirdPartyPay(XTPayTypeBean bean, String pay_token);
}
