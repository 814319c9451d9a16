/*
 * Walks the training content from the category screen down to one article, starting each screen
 * with the intent its predecessor sent. The first intent carries what the policy fragment would
 * pass: a title, index-matched arrays of names, icons and ids, and a request format that takes an
 * id. A catalogue entry opens either another catalogue or the contents grid, and the article
 * itself is loaded into a WebView as data.
 */
package com.calbetor.sunhome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;

public class HealthTrainActivityTest extends ContentTestBase {

    /** The policy fragment's "康复训练" cell down to an article: catalogue, sub-catalogue, contents, rich text. */
    @Test
    public void trainingCategoryLeadsThroughItsCataloguesToAnArticle() {
        // The name, icon and id arrays line up by index, so row 0 means the first name with id 22;
        // the catalogue's title below confirms the name.
        Intent fromPolicy = new Intent().putExtra("title", "康复训练")
                .putExtra("itemNames", new String[]{"视力康复", "言语康复", "智力康复", "肢体康复"})
                .putExtra("itemIconIds", new int[]{R.drawable.shilikangfu, R.drawable.yanyukangfu,
                        R.drawable.zhilikangfu, R.drawable.zhitikangfu})
                .putExtra("itemRequestFormat", "/interface/do_kangfu/catid/%d")
                .putExtra("itemIds", new int[]{22, 23, 24, 25});
        HealthTrainActivity train = start(HealthTrainActivity.class, fromPolicy);
        clickRow((ListView) train.findViewById(R.id.lvApplay), 0);

        // started() waits until the tap has started a screen and returns that intent, so each
        // level receives exactly what its parent sent.
        HealthTrainCatalogActivity catalog = start(HealthTrainCatalogActivity.class, started(train));
        assertEquals("视力康复", text(catalog, R.id.tv_top_title));
        GridView grid = catalog.findViewById(R.id.gvHealthTrainCatalog);
        // The grid's two entries are the catalogue the server returns for this category.
        assertEquals(2, grid.getCount());
        clickRow(grid, 0); // 盲文学习 has its own sub-catalogue
        // Only the intent is checked here; the sub-catalogue itself is never opened.
        Intent sub = started(catalog);
        assertEquals(HealthTrainCatalogActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals("盲文学习", sub.getStringExtra("title"));
        clickRow(grid, 1); // 定向行走 holds articles
        Intent contents = started(catalog);
        assertEquals(ContentActivityPro.class.getName(), contents.getComponent().getClassName());

        ContentActivityPro pro = start(ContentActivityPro.class, contents);
        GridView articles = pro.findViewById(R.id.gvContentPro);
        assertEquals(1, articles.getCount());
        clickRow(articles, 0);
        DetailRichTextActivity detail = start(DetailRichTextActivity.class, started(pro));
        assertEquals("盲杖使用要领", text(detail, R.id.tv_top_title));
        WebView web = detail.findViewById(R.id.wvDetail);
        // The article body reaches the WebView through loadDataWithBaseURL and is read back from
        // the view's shadow.
        assertEquals("<p>盲杖左右摆动，宽度略大于肩宽。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        // a plain article from the content pages offers no application
        assertEquals(View.GONE, detail.findViewById(R.id.llApply).getVisibility());
    }
}
