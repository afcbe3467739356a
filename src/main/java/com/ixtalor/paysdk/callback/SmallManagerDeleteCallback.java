/*
 * Callback receiving the SubAccountBean to delete.
 */
package com.ixtalor.paysdk.callback;

import com.ixtalor.paysdk.bean.SubAccountBean;

public interface SmallManagerDeleteCallback {
    void deleteSmall(SubAccountBean subAccountBean);
}
