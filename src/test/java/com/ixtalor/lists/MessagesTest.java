/*
 * Drives the menu's message tab through the notice list, one notice's web page and the activities
 * tab, then through paged loading with failures switched on for the notice and activity requests.
 * Each test seeds rows with lists(), opens the menu and reaches nested screens with child and
 * list. It waits on rows, texts or URLs rather than asserting right after a click, because the
 * rows arrive only once a request answers. awaitSettled reads the pull view's busy field, so a
 * test can wait for a failed request that adds no rows.
 */
package com.ixtalor.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** Notices and a notice's page, back to the list; an empty activities tab says so. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends ListsTestBase {

    @Test
    public void noticePageAndEmptyActivities() throws Exception {
        // The test only compares this URL with the one the WebView last loaded, so nothing has to
        // answer at it.
        lists().addNotice("维护公告", "http://127.0.0.1:9/notice");
        openMenu();
        Activity messages = openTab("xt_rb_message", "MessageActivity");
        ListView notices = list(child(messages, "NoticeActivity"), "xt_notice_list");
        awaitRows(notices, 1);
        // The click goes by position 0 with a null view, so it reaches the list's item listener
        // without needing a laid-out row.
        notices.performItemClick(null, 0, 0);
        idle();
        Activity det = child(messages, "NoticeDetActivity");
        final WebView page = (WebView) view(det, "xt_notice_det_tv_content");
        // The URL is polled rather than checked at once, because the detail page may load it after
        // the idle above.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "http://127.0.0.1:9/notice".equals(shadowOf(page).getLastLoadedUrl());
            }
        });
        assertEquals("维护公告", text(det, "xt_notice_det_tv_title"));
        click(det, "xt_notice_det_ll_back");
        // Back hides the full-screen frame the notice page sat in and leaves the message screen
        // showing.
        assertEquals(View.INVISIBLE, view(messages, "xt_fl_activity_message_full").getVisibility());

        click(messages, "xt_message_tab_active");
        idle();
        // No activities were seeded, so the activities tab shows its empty text instead of rows.
        awaitText(child(messages, "ActiveActivity"), "xt_tv_no_data", "您还没有消息哦");
    }

    /** Later pages carry the player as page one does; a failed page ends the spinner and is asked for again; closing the menu destroys the tab's pages. */
    @Test
    public void laterAndFailedPages() throws Exception {
        // Eleven of each is one more than the ten rows that make up a first page here, so the
        // eleventh row appears only after a later-page request.
        for (int i = 1; i <= 11; i++) {
            lists().addNotice("公告" + i, "http://127.0.0.1:9/notice" + i);
            lists().addActivity("活动" + i, "http://127.0.0.1:9/active" + i);
        }
        Watched notices = watch("getMessageList");
        // Requests fail before the menu opens, and the test waits for a second request while they
        // still fail, so a failed page is asked for again.
        notices.failing = true;
        openMenu();
        Activity messages = openTab("xt_rb_message", "MessageActivity");
        Activity page = child(messages, "NoticeActivity");
        final View spring = view(page, "xt_notice_spring");
        ListView rows = list(page, "xt_notice_list");
        awaitRequests(notices, 2);
        notices.failing = false;
        // With failures turned off, the rows that arrive must come from this pull.
        pull(spring, false);
        awaitRows(rows, 1);
        // The newest request is the pull's own, so this checks that a retried page still carries
        // user_play.
        assertEquals("uid01", notices.requests.get(notices.requests.size() - 1).get("user_play"));

        // This pull passes true, unlike the others, and afterwards the list must hold ten rows, a
        // full first page.
        pull(spring, true);
        awaitRows(rows, 10);
        // A failed later page must leave the spinner not busy, and repeating the same pull brings
        // the eleventh row, so the failed page was not skipped.
        notices.failing = true;
        pull(spring, false);
        awaitSettled(spring);
        notices.failing = false;
        pull(spring, false);
        awaitRows(rows, 11);

        Watched activities = watch("getSysActivity");
        click(messages, "xt_message_tab_active");
        idle();
        Activity active = child(messages, "ActiveActivity");
        View activeSpring = view(active, "xt_active_spring");
        awaitRows(list(active, "xt_active_list"), 10);
        activities.failing = true;
        pull(activeSpring, false);
        awaitSettled(activeSpring);
        activities.failing = false;
        pull(activeSpring, false);
        awaitRows(list(active, "xt_active_list"), 11);
        // Page "2" follows from ten rows on page one: the retry after the failure still asks for
        // the second page, not a third.
        assertEquals("2", activities.requests.get(activities.requests.size() - 1).get("page"));
        assertEquals("uid01", activities.requests.get(activities.requests.size() - 1).get("user_play"));
        // Finishing the menu and running its controller through destroy checks that the tab's
        // nested activity is destroyed along with it.
        menu.finish();
        menuController.pause().stop().destroy();
        assertTrue(active.isDestroyed());
    }

    /**
     * Reads the pull view's private busy field by reflection on each poll, since a failed request
     * adds no rows to wait for.
     */
    private static void awaitSettled(final View spring) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !(Boolean) ReflectionHelpers.getField(spring, "busy");
            }
        });
    }
}
