/*
 * Opens the floating-ball menu and taps its four tabs in turn, checking that each tab's page is
 * the embedded activity shown. It then checks that the close area finishes the menu.
 */
package com.ixtalor.ucenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.ixtalor.paysdk.activity.CustomerActivity;
import com.ixtalor.paysdk.activity.GameActivity;
import com.ixtalor.paysdk.activity.MessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The floating ball's menu: each tab shows its screen in the menu; the side area closes it. */
@RunWith(RobolectricTestRunner.class)
public class MenuTabsTest extends UcenterTestBase {

    @Test
    public void eachTabOpensItsScreen() throws Exception {
        openMenu();
        assertTab("xt_rb_game", "GameActivity", GameActivity.class);
        assertTab("xt_rb_message", "MessageActivity", MessageActivity.class);
        assertTab("xt_rb_waiter", "CustomerActivity", CustomerActivity.class);
        // The account tab is compared with the class of the page that openMenu found, because that
        // page is the one shown first.
        assertTab("xt_rb_account", "AccountActivity", centre.getClass());
        click(menu, "view_close_menu");
        assertTrue(menu.isFinishing());
    }

    /**
     * A tab's page is looked up by the id the menu started it under. The frame must hold exactly
     * one child, that page's decor view, which shows that the view of the earlier tab was replaced
     * and not stacked.
     */
    private void assertTab(String tab, String page, Class<?> type) {
        view(menu, tab).performClick();
        idle();
        Activity shown = child(menu, page);
        assertEquals(type, shown.getClass());
        ViewGroup frame = (ViewGroup) view(menu, "xt_fl_activity_menu");
        assertEquals(1, frame.getChildCount());
        assertEquals(shown.getWindow().getDecorView(), frame.getChildAt(0));
    }
}
