/*
 * Callback pair taking a SubAccountBean: one method for an update and one for a double click.
 */
package com.ixtalor.paysdk.callback;

import com.ixtalor.paysdk.bean.SubAccountBean;

public interface SmallManagerUpdateCallback {
    void updateSmall(SubAccountBean subAccountBean);
    void doubleClick(SubAccountBean subAccountBean);
}
