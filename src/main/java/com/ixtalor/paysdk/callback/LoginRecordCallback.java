/*
 * Callback receiving a drop-down ImageView plus the account and password fields.
 */
package com.ixtalor.paysdk.callback;

import android.widget.EditText;
import android.widget.ImageView;

public interface LoginRecordCallback {
    void loginRecord(ImageView ivDown, EditText etAccount, EditText etPassword);
}
