package com.ixtalor.lists;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Job 39: notices and a notice's page, back to the list; an empty activities tab says so. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends ListsTestBase {

    @Test
    public void noticePageAndEmptyActivities() throws Exception {
        lists().addNotice("维护公告", "http://127.0.0.1:9/notice");
        openMenu();
        Activity messages = openTab("xt_rb_message", "MessageActivity");
        ListView notices = list(child(messages, "NoticeActivity"), "xt_notice_list");
        awaitRows(notices, 1);
        notices.performItemClick(null, 0, 0);
        idle();
        Activity det = child(messages, "NoticeDetActivity");
        final WebView page = (WebView) view(det, "xt_notice_det_tv_content");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "http://127.0.0.1:9/notice".equals(shadowOf(page).getLastLoadedUrl());
            }
        });
        assertEquals("维护公告", text(det, "xt_notice_det_tv_title"));
        click(det, "xt_notice_det_ll_back");
        assertEquals(View.INVISIBLE, view(messages, "xt_fl_activity_message_full").getVisibility());

        click(messages, "xt_message_tab_active");
        idle();
        awaitText(child(messages, "ActiveActivity"), "xt_tv_no_data", "您还没有消息哦");
    }
}
