/*
 * Seeds one question type with one question and a customer-service contact on the server, then
 * walks the customer tab. The walk goes from the type list to the question list to the answer,
 * then to the contact dialog and feedback. Feedback is first sent empty to get the refusal toast,
 * then sent with text. A reply added on the server then shows on the feedback detail page, reached
 * from the message tab.
 */
package com.ixtalor.lists;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Question types and a type's questions, the contact dialog, feedback refused empty, sent, listed, its details. */
@RunWith(RobolectricTestRunner.class)
public class CustomerTest extends ListsTestBase {

    @Test
    public void questionsContactAndFeedback() throws Exception {
        // addQuestionType returns the id that the question below is filed under.
        int type = lists().addQuestionType("充值问题");
        lists().addQuestion(type, "充值未到账", "请稍候刷新钱包");
        lists().setCustomerService("800800", "kefu01");
        openMenu();
        Activity customer = openTab("xt_rb_waiter", "CustomerActivity");
        ListView types = list(customer, "xt_question_list_view");
        awaitRows(types, 1);
        // Clicks the first row by position without a row view, which opens the question list page.
        types.performItemClick(null, 0, 0);
        idle();
        Activity questions = child(customer, "QuestionInfoListActivity");
        ListView rows = list(questions, "xt_question_info_list_view");
        awaitRows(rows, 1);
        rows.performItemClick(null, 0, 0);
        // The content shown is the answer that was passed to addQuestion.
        assertEquals("请稍候刷新钱包", text(questions, "xt_question_info_tv_content"));

        click(customer, "xt_ll_customer");
        // The first value passed to setCustomerService is the one expected in the QQ field.
        awaitText(dialogView(customer, "CustomerDialog"), "xt_customer_item_qq", "800800");

        click(customer, "xt_ll_feedback");
        View feedback = dialogView(customer, "FeedbackDialog");
        feedback.findViewById(id("xt_tv_feedback_submit")).performClick();
        awaitToast("请输入想反馈的问题");
        ((TextView) feedback.findViewById(id("xt_et_feedback"))).setText("充值没到账");
        feedback.findViewById(id("xt_tv_feedback_submit")).performClick();
        awaitToast("反馈成功");
        // The reply goes to the account's first opinion, the feedback just sent, so the detail
        // page has reply text to show.
        lists().reply(lists().opinions(account).get(0), "已补发");

        Activity messages = openTab("xt_rb_message", "MessageActivity");
        click(messages, "xt_message_tab_feedback");
        idle();
        ListView mine = list(child(messages, "FeedBackActivity"), "xt_feedback_list");
        awaitRows(mine, 1);
        mine.performItemClick(null, 0, 0);
        idle();
        Activity det = child(messages, "FeedBackDetActivity");
        awaitText(det, "xt_feedback_det_tv_replymessage", "已补发");
        assertEquals("充值没到账", text(det, "xt_feedback_det_tv_message"));
    }
}
