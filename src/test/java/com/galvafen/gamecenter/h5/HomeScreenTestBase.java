/*
 * Base class that launches HomeActivity and gives tests short access to its views. launch must run
 * before any other helper, because each helper reads the home field that launch sets. connectivity
 * and network are captured when the test object is built, which happens before launch. Offline
 * tests can therefore put the saved network back later. pageFinished always targets the game view,
 * while link works on whichever view id it is given.
 */
package com.galvafen.gamecenter.h5;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.smtt.sdk.WebView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * Launches HomeActivity as Android does and reaches each X5 WebView through the system WebView
 * that it runs on here; a test plays the page's part by calling the client that HomeActivity set.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HomeScreenTestBase {
    /**
     * The URL the activity loads into the game view on an online start, and the one it treats as
     * the platform page.
     */
    static final String GAME_CENTER = "https://m.platform.example/platform/index?limit=1";

    HomeActivity home;
    ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * Holds the online NetworkInfo so that a test can restore it after launch(false) has set it to
     * null.
     */
    NetworkInfo network = connectivity.getActiveNetworkInfo();

    void launch(boolean online) {
        if (!online) {
            shadowOf(connectivity).setActiveNetworkInfo(null);
        }
        // setup() takes the activity through create, start and resume, as a real launch would.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    android.webkit.WebView system(int id) {
        // The X5 view's getView() result is cast to the system WebView, which is the view that
        // Robolectric shadows.
        return (android.webkit.WebView) ((WebView) home.findViewById(id)).getView();
    }

    ShadowWebView web(int id) {
        return shadowOf(system(id));
    }

    boolean link(int id, String url) {
        // Returns the client's shouldOverrideUrlLoading decision; true means the client handled
        // the URL itself.
        return web(id).getWebViewClient().shouldOverrideUrlLoading(system(id), url);
    }

    void pageFinished(String url) {
        web(R.id.load_webview).getWebViewClient().onPageFinished(system(R.id.load_webview), url);
    }

    int visibility(int id) {
        return home.findViewById(id).getVisibility();
    }
}
