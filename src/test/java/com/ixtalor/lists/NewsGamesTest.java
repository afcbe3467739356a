/*
 * Walks the game tab's news and recommended-games screens. The first test opens one news item's
 * web page and checks its URL and mixed-content setting. It then clicks a recommended game in the
 * list and in the banner and reads the ACTION_VIEW intents they start. The second test seeds news
 * only after an empty first load and expects a pull to bring it.
 */
package com.ixtalor.lists;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** News and a news page; recommended games in the banner and the list, each opening its URL. */
@RunWith(RobolectricTestRunner.class)
public class NewsGamesTest extends ListsTestBase {

    @Test
    public void newsPageAndGameUrls() throws Exception {
        lists().addNews("开服公告", "测试游戏", "http://127.0.0.1:9/news");
        // The six games are added in order, yet the list's first row opens game6 while the
        // banner's first child opens game1, so the two show them in opposite orders.
        for (int i = 1; i <= 6; i++) {
            lists().addGame("游戏" + i, "http://127.0.0.1:9/game" + i);
        }
        openMenu();
        final Activity game = openTab("xt_rb_game", "GameActivity");
        click(game, "xt_tv_advisory");
        idle();
        ListView news = list(child(game, "AdvisoryActivity"), "xt_advisory_list_view");
        awaitRows(news, 1);
        news.performItemClick(null, 0, 0);
        idle();
        final WebView page = (WebView) view(child(game, "AdvisoryInfoActivity"), "xt_advisory_web_view");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "http://127.0.0.1:9/news".equals(shadowOf(page).getLastLoadedUrl());
            }
        });
        // MIXED_CONTENT_NEVER_ALLOW makes the WebView refuse http content inside an https page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());

        click(game, "xt_tv_recommend");
        idle();
        Activity recommend = child(game, "RecommendActivity");
        ListView games = list(recommend, "xt_recommend_list_view");
        awaitRows(games, 1);
        games.performItemClick(null, 0, 0);
        // getNextStartedActivity takes one recorded start off the queue, so the list click's
        // intent is read before the banner click records its own.
        assertEquals("http://127.0.0.1:9/game6", shadowOf(app).getNextStartedActivity().getDataString());
        ViewGroup banner = (ViewGroup) view(recommend, "xt_image_banner_fl");
        banner.getChildAt(0).performClick();
        Intent first = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, first.getAction());
        assertEquals("http://127.0.0.1:9/game1", first.getDataString());
    }

    @Test
    public void newsPageTwoAfterAnEmptyFirstPage() throws Exception {
        openMenu();
        Activity game = openTab("xt_rb_game", "GameActivity");
        click(game, "xt_tv_advisory");
        idle();
        Activity advisory = child(game, "AdvisoryActivity");
        // The first response is empty and shows this toast; the news is added only afterwards, so
        // any rows must come from the pull's request.
        awaitToast("暂无资讯");
        for (int i = 1; i <= 11; i++) {
            lists().addNews("公告" + i, "测试游戏", "http://127.0.0.1:9/news" + i);
        }
        // The eleven items now on the server must appear after this pull, even though page one
        // came back empty.
        pull(view(advisory, "xt_advisory_spring_view"), false);
        awaitRows(list(advisory, "xt_advisory_list_view"), 1);
    }
}
