/*
 * Robolectric tests of the news screens against the local HospitalServer. The first test checks
 * that the list shows the server's items, and that tapping an item with a title opens NewsDetail,
 * which saves that item's image to the cache and draws it inline. The second test first removes
 * the news data, then stops the server before an item's file is fetched. In both cases the generic
 * error alert must replace the loading cover. Each test polls for the shared getNews request
 * before reading rows, because the list is filled from that request.
 */
package com.selbenix.Hospital.Register.NewYaDon.function;

import static com.selbenix.Hospital.Register.NewYaDon.Screens.row;
import static com.selbenix.Hospital.Register.NewYaDon.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbenix.Hospital.Register.NewYaDon.HospitalTest;
import com.selbenix.Hospital.Register.NewYaDon.R;
import com.selbenix.Hospital.Register.NewYaDon.Screens;
import com.selbenix.Hospital.Register.NewYaDon.home.MainMenu;

import hospital.HospitalServer;

import org.junit.Test;

import java.io.File;

public class NewsTest extends HospitalTest {
    @Test
    public void newsListsTheServersItemsAndTheDetailShowsTheTappedOneWithItsFile() {
        News news = open(launch(), MainMenu.MainMenuFuncTypeNews, News.class);
        Screens.waitFor(() -> Screens.fetched(share().getNews.getRequestData()));
        RecyclerView list = news.findViewById(R.id.base);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("2026/12/01", text(row(list, 0), R.id.dateTV));
        assertEquals("新掛號櫃檯啟用", text(row(list, 0), R.id.contentTV));
        assertEquals("十一月十五日下午門診照常。", text(row(list, 2), R.id.contentTV));

        // An item without a title opens nothing; one with a title opens its detail.
        Screens.tap(row(list, 2).findViewById(R.id.contentTV));
        // Row 2 has no title, so the tap must start no activity and nextIntent stays null.
        assertNull(nextIntent(news));
        Screens.tap(row(list, 0).findViewById(R.id.contentTV));
        NewsDetail detail = Screens.next(news, NewsDetail.class);
        // The detail writes the tapped item's image under this name in its cache directory. The
        // test waits for the file before reading the body that displays it.
        File file = new File(detail.getCacheDir(), "news-1201.png");
        Screens.waitFor(file::exists);
        RecyclerView body = detail.findViewById(R.id.base);
        assertEquals("新掛號櫃檯啟用", text(row(body, 0), R.id.titleTV));
        assertTrue(text(row(body, 0), R.id.contentTV).endsWith("本院門診大樓十二月起開放新掛號櫃檯。"));
        // The image stands for the whole "[icon]": no bracket shows after it.
        Spanned content = (Spanned) ((TextView) row(body, 0).findViewById(R.id.contentTV)).getText();
        ImageSpan image = content.getSpans(0, content.length(), ImageSpan.class)[0];
        assertEquals(0, content.getSpanStart(image));
        // "[icon]" is six characters long, so the span must run exactly from offset 0 to 6.
        assertEquals("[icon]".length(), content.getSpanEnd(image));
        assertTrue(file.length() > 0);
    }

    @Test
    public void serverErrorsAreReportedAndTheCoverGoes() throws Exception {
        MainMenu menu = launch();
        // Without the "news" entry in the server's store the request fails, which must raise the
        // alert and leave no rows.
        HospitalServer.store().remove("news");
        News news = open(menu, MainMenu.MainMenuFuncTypeNews, News.class);
        Screens.waitFor(() -> Screens.fetched(share().getNews.getRequestData()));
        assertEquals("發生不明錯誤，可能是網路問題，請稍後在試。", Screens.message(Screens.dialog()));
        assertTrue(Screens.coverClosed());
        assertEquals(0, ((RecyclerView) news.findViewById(R.id.base)).getChildCount());
        Screens.press(Screens.dialog(), android.content.DialogInterface.BUTTON_POSITIVE);

        // The list loads, then the server goes down before an item's file is fetched.
        HospitalServer.reset();
        News again = open(menu, MainMenu.MainMenuFuncTypeNews, News.class);
        Screens.waitFor(() -> Screens.fetched(share().getNews.getRequestData()));
        HospitalServer.stop();
        Screens.tap(row(again.findViewById(R.id.base), 0).findViewById(R.id.contentTV));
        Screens.next(again, NewsDetail.class);
        Screens.waitFor(() -> "發生不明錯誤，可能是網路問題，請稍後在試。".equals(Screens.message(Screens.dialog())));
        assertTrue(Screens.coverClosed());
    }
}
