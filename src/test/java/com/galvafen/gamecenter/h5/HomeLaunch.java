package com.galvafen.gamecenter.h5;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start, not a test: Robolectric, as the host, creates GameCenterApplication from the
 * manifest and launches HomeActivity; this prints what the screen then shows.
 */
public class HomeLaunch extends HomeScreenTestBase {
    @Test
    public void launch() {
        launch(true);
        // Only one web view is expected to be visible, so anything but the game view is reported
        // as the pay view.
        System.out.println("visible web view: "
                + (visibility(R.id.load_webview) == View.VISIBLE ? "game (load_webview)" : "pay (pay_webview)"));
        System.out.println("game view loaded: " + web(R.id.load_webview).getLastLoadedUrl());
        System.out.println("loading dialog up: " + ShadowDialog.getLatestDialog().isShowing());
    }
}
