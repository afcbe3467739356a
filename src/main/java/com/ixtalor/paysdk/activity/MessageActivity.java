/*
 * Hosts three tabbed list screens (notices, activities, feedback) as embedded child activities
 * through a LocalActivityManager, and shows a chosen item's detail in a second, full-size frame
 * laid over them. onCreate inflates the layout, wires all three tabs to one click listener and
 * clicks the notice tab itself so that tab shows first. Each tab click removes the current child
 * view and starts the matching child under a fixed id. The show...DetActivity methods start a
 * detail child in the full frame, and the static hideFrameLayoutFull empties and hides that frame
 * again. Every lifecycle callback is forwarded to the manager so the embedded children follow this
 * screen's lifecycle.
 */
package com.ixtalor.paysdk.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.FeedBackBean;
import com.ixtalor.paysdk.bean.PcenterActiveBean;
import com.ixtalor.paysdk.bean.PcenterNoticeBean;

/**
 * 消息中心：公告、活动、反馈三个标签，详情页显示在全屏层
 */
public class MessageActivity extends XTBaseActivity {

    private FrameLayout frameLayout;
    /**
     * Static so that the static hideFrameLayoutFull can reach it without an instance; it holds the
     * frame found by the most recent onCreate.
     */
    private static FrameLayout frameLayoutFull;
    private TextView tabNotice, tabActive, tabFeedback;

    /**
     * true puts the manager in single mode, where only the current child is kept resumed.
     */
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("xt_activity_message"));
        // Lets the manager restore its children's saved state; it must run before the first
        // startChild, which happens in the click at the end of onCreate.
        localActivityManager.dispatchCreate(savedInstanceState);
        frameLayout = (FrameLayout) findViewById(getId("xt_fl_activity_message"));
        frameLayoutFull = (FrameLayout) findViewById(getId("xt_fl_activity_message_full"));
        tabNotice = (TextView) findViewById(getId("xt_message_tab_notice"));
        tabActive = (TextView) findViewById(getId("xt_message_tab_active"));
        tabFeedback = (TextView) findViewById(getId("xt_message_tab_feedback"));
        tabNotice.setOnClickListener(onClickListener);
        tabActive.setOnClickListener(onClickListener);
        tabFeedback.setOnClickListener(onClickListener);
        // Calls the listener directly, so the notice tab is selected and its child started before
        // the user touches anything.
        onClickListener.onClick(tabNotice);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Exactly one tab ends up selected: the one that was clicked.
            tabNotice.setSelected(v == tabNotice);
            tabActive.setSelected(v == tabActive);
            tabFeedback.setSelected(v == tabFeedback);
            // The previous child's view is removed first, so the frame holds one child view at a
            // time.
            frameLayout.removeAllViews();
            if (v == tabNotice) {
                frameLayout.addView(startChild(NoticeActivity.class, "NoticeActivity", null));
                // The started list screen receives this activity through a static setter, after it
                // has been started.
                NoticeActivity.setContext(MessageActivity.this);
            } else if (v == tabActive) {
                frameLayout.addView(startChild(ActiveActivity.class, "ActiveActivity", null));
                ActiveActivity.setContext(MessageActivity.this);
            } else {
                frameLayout.addView(startChild(FeedBackActivity.class, "FeedBackActivity", null));
                FeedBackActivity.setContext(MessageActivity.this);
            }
        }
    };

    /**
     * Starts cls as an embedded child under id and returns its window's decor view for the caller
     * to add to a frame. A given extras intent is reused so its extras reach the child. With
     * FLAG_ACTIVITY_CLEAR_TOP, a child already running under the same id is destroyed and started
     * fresh instead of being reused.
     */
    private View startChild(Class<?> cls, String id, Intent extras) {
        Intent intent = extras == null ? new Intent() : extras;
        intent.setClass(this, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return localActivityManager.startActivity(id, intent).getDecorView();
    }

    /** 详情页返回时调用；列表由详情页自己刷新，未读数没有接口可取，这里无事可做 */
    public void initData() {
    }

    /**
     * Passes the bean as the "noticeBean" extra, then gives the detail screen both this activity
     * and the list screen that asked for it.
     */
    public void showNoticeDetActivity(PcenterNoticeBean noticeBean, NoticeActivity noticeActivity) {
        showFull(NoticeDetActivity.class, "NoticeDetActivity", new Intent().putExtra("noticeBean", noticeBean));
        NoticeDetActivity.setContext(this, noticeActivity);
    }

    public void showActiveDetActivity(PcenterActiveBean activeBean, ActiveActivity activeActivity) {
        showFull(ActiveDetActivity.class, "ActiveDetActivity", new Intent().putExtra("activeBean", activeBean));
        ActiveDetActivity.setContext(this, activeActivity);
    }

    public void showFeedBackDetActivity(FeedBackBean feedBackBean, FeedBackActivity feedBackActivity) {
        showFull(FeedBackDetActivity.class, "FeedBackDetActivity", new Intent().putExtra("feedbackBean", feedBackBean));
        FeedBackDetActivity.setContext(this, feedBackActivity);
    }

    /**
     * Swaps in the new detail child for any earlier one, then makes the frame visible and
     * clickable so touches stop at it instead of reaching the tab content below. Nothing happens
     * while the frame is null.
     */
    private void showFull(Class<?> cls, String id, Intent extras) {
        if (frameLayoutFull != null) {
            frameLayoutFull.removeAllViews();
            frameLayoutFull.addView(startChild(cls, id, extras));
            frameLayoutFull.setVisibility(View.VISIBLE);
            frameLayoutFull.setClickable(true);
        }
    }

    /**
     * Making the frame non-clickable again lets touches reach the tab content beneath it; a null
     * frame is skipped.
     */
    public static void hideFrameLayoutFull() {
        if (frameLayoutFull != null) {
            frameLayoutFull.removeAllViews();
            frameLayoutFull.setVisibility(View.INVISIBLE);
            frameLayoutFull.setClickable(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        localActivityManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        localActivityManager.dispatchPause(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        localActivityManager.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing tells the manager whether the parent is going away for good or only being
        // recreated.
        localActivityManager.dispatchDestroy(isFinishing());
    }
}
