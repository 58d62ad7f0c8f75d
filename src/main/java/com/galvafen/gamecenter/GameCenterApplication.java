/*
 * Application subclass whose onCreate starts the asynchronous X5 web-core initialization from
 * QbSdk, with a callback that only prints progress lines, and then passes a settings map to QbSdk.
 * Because it runs in the application's onCreate, the X5 setup begins before any activity such as
 * HomeActivity creates its web views.
 */
package com.galvafen.gamecenter;

import android.app.Application;

import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

/**
 * galvafen application
 *
 */

public class GameCenterApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        //腾讯x5内核初始化
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                System.out.println("galvafen:x5内核初始化完毕");
            }

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                System.out.println("galvafen:x5内核加载："+isX5Core);
            }
        });
        // Both keys are set to true and handed to QbSdk.initTbsSettings in one call; the map is
        // not kept after that.
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);

    }
}
