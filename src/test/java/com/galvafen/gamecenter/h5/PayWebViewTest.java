/*
 * Tests the pay web view's client. URLs with app schemes are sent out as ACTION_VIEW intents, and
 * ordinary links load inside the pay view. The close control brings back the game view and resets
 * the pay view to placeholder content.
 */
package com.galvafen.gamecenter.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;

public class PayWebViewTest extends HomeScreenTestBase {

    @Test
    public void appSchemesOpenTheirAppsAndAreOnlyPrintedWithoutOne() {
        launch(true);
        for (String url : new String[]{"weixin://wap/pay?prepayid=1", "alipays://platformapi/startApp",
                "alipay://pay", "mqqwpa://im/chat?uin=1"}) {
            // For each app scheme the client claims the URL and starts a view intent whose data is
            // that exact URI.
            assertTrue(link(R.id.pay_webview, url));
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse(url), intent.getData());
        }
        // From here on, starting an activity fails when no installed app resolves the intent.
        shadowOf(home.getApplication()).checkActivities(true);
        assertTrue(link(R.id.pay_webview, "weixin://wap/pay?prepayid=2"));
        // With no app to open the scheme, the URL is still claimed, and nothing is loaded into the
        // pay view.
        assertNull(web(R.id.pay_webview).getLastLoadedUrl());
    }

    @Test
    public void ordinaryLinkLoadsInPayView() {
        launch(true);
        assertTrue(link(R.id.pay_webview, "https://cashier.example/pay"));
        assertEquals("https://cashier.example/pay", web(R.id.pay_webview).getLastLoadedUrl());
        // An ordinary https link starts no activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void closeControlReturnsToGameAndResetsPayView() {
        launch(true);
        // Following this link from the game view opens the pay view, which the close control then
        // dismisses.
        link(R.id.load_webview, "https://mapi.alipay.com/gateway.do");
        home.findViewById(R.id.close_pay_web).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.load_webview));
        assertEquals(View.GONE, visibility(R.id.pay_webview));
        assertEquals(View.GONE, visibility(R.id.close_pay_web));
        // Closing loads the placeholder text as data into the pay view rather than leaving the
        // last payment page in it.
        assertEquals("pay loading....", web(R.id.pay_webview).getLastLoadData().data);
    }
}
