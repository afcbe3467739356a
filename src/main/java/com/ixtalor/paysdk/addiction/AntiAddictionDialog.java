/*
 * Shows the anti-addiction description, taken from a string resource and rendered as HTML. Its
 * close control logs the user out through XTApi and then closes this dialog.
 */
package com.ixtalor.paysdk.addiction;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ixtalor.open.XTApi;
import com.ixtalor.paysdk.base.XTBaseActivityDialog;

public class AntiAddictionDialog extends XTBaseActivityDialog {

    @Override
    protected void initData() {
        TextView textView = (TextView) findViewById("xt_tv_content");
        textView.setText(Html.fromHtml(getResString("xt_string_anti_addiction_description")));
        View view = findViewById("xt_close");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout runs before finish, so the session ends whenever this dialog is dismissed
                // through its close control.
                XTApi.getInstance().logout();
                finish();
            }
        });
    }

    @Override
    protected String getLayoutRes() {
        return "xt_dialog_anti_addiction";
    }
}
