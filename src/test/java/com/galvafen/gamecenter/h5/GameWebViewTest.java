/*
 * Tests how HomeActivity's game web view responds to finished pages and followed links by calling
 * the WebViewClient that HomeActivity installed on it. A finished platform page hides the title
 * bar and the loading dialog, and the view is then given the script from markAppJS. Any other
 * finished page shows the title bar with the page's title. Plain links load in the game view
 * itself. Payment links go to the pay view, and each one carries a Referer header taken from the
 * game view.
 */
package com.galvafen.gamecenter.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class GameWebViewTest extends HomeScreenTestBase {

    @Test
    public void platformPageHidesTitleBarAndDialogAndLearnsItRunsInTheApp() {
        launch(true);
        // The finished URL is GAME_CENTER itself, and that is the URL these assertions are tied
        // to.
        pageFinished(GAME_CENTER);
        assertEquals(View.GONE, visibility(R.id.title_rl));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The script string is handed to the game view as a URL load, and the next line confirms
        // that it defines getCurrentEnv on the page.
        assertEquals(home.markAppJS(), web(R.id.load_webview).getLastLoadedUrl());
        assertTrue(home.markAppJS().contains("window.GalvaFenPlugins.getCurrentEnv = function()"));
    }

    @Test
    public void otherPageShowsTitleBarWithItsTitle() {
        launch(true);
        link(R.id.load_webview, "https://news.example/a");
        pageFinished("https://news.example/a");
        assertEquals(View.VISIBLE, visibility(R.id.title_rl));
        // Robolectric's WebView reports the last URL it loaded as its title.
        assertEquals("https://news.example/a", ((TextView) home.findViewById(R.id.title)).getText().toString());
        // On a non-platform page the loading dialog stays up; only the platform page dismisses it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pageWithNoTitleLeavesTitleEmpty() {
        // An offline start loads nothing into the game view, so the title the view reports is
        // empty and the title text ends up as "".
        launch(false);
        pageFinished("https://news.example/a");
        assertEquals(View.VISIBLE, visibility(R.id.title_rl));
        assertEquals("", ((TextView) home.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void plainLinkBecomesRefererOfPaymentShownInPayView() {
        launch(true);
        // A true return means the client handled the link itself, here by loading it in the same
        // game view.
        assertTrue(link(R.id.load_webview, "https://news.example/a"));
        assertEquals("https://news.example/a", web(R.id.load_webview).getLastLoadedUrl());

        String pay = "https://payment.5upay.com/pay?id=1";
        assertTrue(link(R.id.load_webview, pay));
        assertEquals(pay, web(R.id.pay_webview).getLastLoadedUrl());
        // The pay view sends the game view's last plain link as its Referer, while the game view
        // keeps that page and is hidden behind the pay view.
        assertEquals("https://news.example/a", web(R.id.pay_webview).getLastAdditionalHttpHeaders().get("Referer"));
        assertEquals("https://news.example/a", web(R.id.load_webview).getLastLoadedUrl());
        assertEquals(View.VISIBLE, visibility(R.id.pay_webview));
        assertEquals(View.VISIBLE, visibility(R.id.close_pay_web));
        assertEquals(View.GONE, visibility(R.id.load_webview));
    }

    @Test
    public void tenpayLinkLoadsOutOfSightWithFirstReferer() {
        launch(true);
        String pay = "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?id=1";
        assertTrue(link(R.id.load_webview, pay));
        assertEquals(pay, web(R.id.pay_webview).getLastLoadedUrl());
        assertEquals("http://app.portal.example", web(R.id.pay_webview).getLastAdditionalHttpHeaders().get("Referer"));
        assertEquals(View.GONE, visibility(R.id.pay_webview));
        assertEquals(View.VISIBLE, visibility(R.id.load_webview));
    }
}
