/*
 * Tests how HomeActivity starts and how its controls behave. The application sets up X5 with two
 * loader settings before the activity runs. An online start keeps the screen on, hides the system
 * bars, shows a spinning loading dialog that cannot be cancelled, and loads GAME_CENTER into the
 * game view. An offline start shows a toast and keeps retrying on the main looper until the
 * network returns. The back-to-game control reloads GAME_CENTER. A second back press close enough
 * to the previous one finishes the activity.
 */
package com.galvafen.gamecenter.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.galvafen.gamecenter.GameCenterApplication;
import com.tencent.smtt.sdk.QbSdk;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class HomeActivityTest extends HomeScreenTestBase {

    @Test
    public void appStartsX5WithItsSettingsBeforeHome() {
        launch(true);
        assertTrue(home.getApplication() instanceof GameCenterApplication);
        assertTrue(QbSdk.getIsInitX5Environment());
        assertEquals(true, QbSdk.getSettings().get("use_speedy_classloader"));
        assertEquals(true, QbSdk.getSettings().get("use_dexloader_service"));
    }

    @Test
    public void onlineStartShowsGameCenterBehindLoadingDialog() {
        launch(true);
        // The window must have FLAG_KEEP_SCREEN_ON among its flags.
        assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        int hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // Masking with both flags checks only those two bits, so any other system UI flags may be
        // set or clear.
        assertEquals(hidden, home.getWindow().getDecorView().getSystemUiVisibility() & hidden);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        ViewGroup content = dialog.findViewById(android.R.id.content);
        // The spinner is reached through the dialog's layout: the first child of the content group
        // is a group, and that group's first child carries the animation.
        Animation spin = ((ViewGroup) content.getChildAt(0)).getChildAt(0).getAnimation();
        assertEquals(Animation.INFINITE, spin.getRepeatCount());

        assertEquals(View.VISIBLE, visibility(R.id.load_webview));
        assertEquals(GAME_CENTER, web(R.id.load_webview).getLastLoadedUrl());
        assertEquals(View.GONE, visibility(R.id.pay_webview));
        assertEquals(View.GONE, visibility(R.id.close_pay_web));
    }

    @Test
    public void offlineStartRetriesUntilNetworkIsBack() {
        long start = SystemClock.uptimeMillis();
        launch(false);
        assertEquals(home.getString(R.string.xy_prompt_no_network), ShadowToast.getTextOfLatestToast());
        // Robolectric's clock moves on while the dialog's icon turns, so checks are timed from the looper.
        long firstCheck = nextTask();
        // The first connectivity check is scheduled at least 2000 ms after launch.
        assertTrue(firstCheck >= start + 2000);
        // The clock advances exactly to the first check. While still offline, that check loads
        // nothing and schedules the next one 1000 ms later.
        ShadowLooper.idleMainLooper(firstCheck - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertNull(web(R.id.load_webview).getLastLoadedUrl());
        assertEquals(firstCheck + 1000, nextTask());

        // Restores the NetworkInfo that the base class saved before launch(false) cleared it.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(GAME_CENTER, web(R.id.load_webview).getLastLoadedUrl());
    }

    /**
     * Absolute uptime, in milliseconds, of the next task waiting on the main looper.
     */
    private long nextTask() {
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
    }

    @Test
    public void backToGameCenterControlReloadsIt() {
        launch(true);
        link(R.id.load_webview, "https://news.example/a");
        home.findViewById(R.id.back_game_center).performClick();
        assertEquals(GAME_CENTER, web(R.id.load_webview).getLastLoadedUrl());
    }

    @Test
    public void secondBackWithinTwoSecondsFinishes() {
        launch(true);
        home.onBackPressed();
        // Exactly 2000 ms later is already too late, so the second press does not finish the
        // activity.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // The third press comes 1999 ms after the second, which is inside the window, so it
        // finishes the activity.
        ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(home.getString(R.string.xy_prompt_back_exit_app), ShadowToast.getTextOfLatestToast());
    }
}
