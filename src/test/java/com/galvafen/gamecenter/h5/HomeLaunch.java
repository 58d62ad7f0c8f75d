package com.galvafen.gamecenter.h5;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start, not a test: Robolectric, as the host, creates GameCenterApplication from the
 * manifest and launches HomeActivity; this prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLaunch {
    @Test
    public void launch() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        com.tencent.smtt.sdk.WebView game = home.findViewById(R.id.load_webview);
        System.out.println("visible web view: "
                + (game.getVisibility() == View.VISIBLE ? "game (load_webview)" : "pay (pay_webview)"));
        System.out.println("game view loaded: " + shadowOf((android.webkit.WebView) game.getView()).getLastLoadedUrl());
        System.out.println("loading dialog up: " + ShadowDialog.getLatestDialog().isShowing());
    }
}
