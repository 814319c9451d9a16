/*
 * Drives the newspaper path of the publicity pages. A guide list built from intent extras starts a
 * catalog of issues, an issue's cell asks the server for its articles, and an article row starts
 * the rich-text detail. Each step checks the intent the previous screen started and starts the
 * next screen from it, so openIssues must run before any issue is tapped. A reply that is not JSON
 * ends the path at a warning dialog.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.calbetor.sunhome.views.WarningDialog;

public class AffairsGuidActivityTest extends ContentTestBase {

    /** The policy fragment's "宣传资料" cell: the newspaper row opens its issues. */
    private EducationCatalogActivity openIssues() {
        // The three arrays are parallel by index, so row 1 is 残疾人报 with icon canjirenbao and id
        // 33; itemRequestFormat keeps its %s slot for the screen to fill.
        Intent fromPolicy = new Intent().putExtra("title", "宣传资料")
                .putExtra("itemNames", new String[]{"自强不息", "残疾人报"})
                .putExtra("itemIconIds", new int[]{R.drawable.ziqiangbuxi, R.drawable.canjirenbao})
                .putExtra("itemRequestFormat", "/interface/do_video/catid/%s/state/")
                .putExtra("itemIds", new int[]{32, 33});
        AffairsGuidActivity guid = start(AffairsGuidActivity.class, fromPolicy);
        clickRow((ListView) guid.findViewById(R.id.lvApplay), 1);

        Intent issues = started(guid);
        assertEquals(EducationCatalogActivity.class.getName(), issues.getComponent().getClassName());
        assertEquals("残疾人报", issues.getStringExtra("title"));
        return start(EducationCatalogActivity.class, issues);
    }

    /** An issue's row opens its articles. */
    @Test
    public void newspaperRowOpensItsIssuesAndAnIssuesArticles() {
        EducationCatalogActivity catalog = openIssues();
        GridView grid = catalog.findViewById(R.id.gvHealthTrainCatalog);
        assertEquals(2, grid.getCount());
        clickRow(grid, 0);

        Intent news = started(catalog);
        // lastRequest looks requests up by path, so this proves that grid cell 0 asked for issue
        // 331 before the news screen was started.
        assertEquals("/interface/do_news/id/331", server.lastRequest("/interface/do_news/id/331").path);
        NewsContentActivity list = start(NewsContentActivity.class, news);
        assertEquals("2026年第1期", text(list, R.id.tv_top_title));
        ListView articles = list.findViewById(R.id.lvContent);
        assertEquals(2, articles.getCount());
        assertEquals("无障碍改造惠及千户家庭", rowText(articles, 1, R.id.title));
        clickRow(articles, 1);
        Intent detail = started(list);
        assertEquals(DetailRichTextActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("<p>今年完成一千户家庭无障碍改造。</p>", detail.getStringExtra("detail"));
    }

    /** An issue whose reply is not JSON shows the warning and opens no page. */
    @Test
    public void anIssueThatAnswersNoJsonOpensNoPage() {
        // The route is set before any screen opens, so only the issue request gets a plain HTML
        // body while the issue list itself still loads.
        server.route("/interface/do_news/id/331", r -> "<html>");
        EducationCatalogActivity catalog = openIssues();
        clickRow((GridView) catalog.findViewById(R.id.gvHealthTrainCatalog), 0);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof WarningDialog));
        assertNull(shadowOf(catalog).getNextStartedActivity());
    }
}
