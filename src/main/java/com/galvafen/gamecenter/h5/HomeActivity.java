/*
 * Full-screen activity with two X5 web views: one shows the game center and one shows payment
 * pages, and showGameWeb and showPayWeb switch which one is visible. loadGameWebClient handles
 * every navigation in the game view. A URL that contains a payment marker goes into the pay view
 * with a Referer header, and that header holds the last ordinary URL the game view loaded. The pay
 * view passes app-scheme payment URLs to other apps. A loading dialog stays up until a page on the
 * platform host finishes. If there is no network at start, mHandler retries until it can load the
 * game-center URL.
 */
package com.galvafen.gamecenter.h5;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class HomeActivity extends Activity {

    /**
     * 标记游戏中心加载url
     * */
    public static String MARK_LOAD_URL = "game:center:web:view:load:url";

    private WebView loadGameWebView;
    private View backGameCenter;
    private Dialog loadingDialog;
    private WebView payWebView;
    private View closePayWeb;

    private View mTitleRL;
    private TextView mTitle;

    /**
     * Starts with a fixed value, and each non-payment URL the game view loads in
     * shouldOverrideUrlLoading replaces it. It is sent as the Referer when a payment URL is handed
     * to the pay view.
     */
    private String requestReferer = "http://app.portal.example";
    private final String GAME_CENTER_URL = "https://m.platform.example/platform/index?limit=1";

    /**
     * isBackLoad matches these substrings anywhere in a URL, query string included, and any match
     * sends that URL to the pay view.
     */
    private String[] backLoadMark = new String[]{"wx.tenpay.com","alipay.com","payment.5upay.com","q.url.cn"};

    /**
     * The dialog cannot be cancelled by the user. Only loadGameWebClient.onPageFinished dismisses
     * it, on a platform-host page, so if such a page never finishes, the dialog stays up.
     */
    private void initDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.xy_dialog_loading,null);

        loadingDialog = new Dialog(this, R.style.xy_dialog_transparent);
        loadingDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        loadingDialog.setCanceledOnTouchOutside(false);

        //开启动画
        ((ViewGroup) view).getChildAt(0).startAnimation(AnimationUtils.loadAnimation(this, R.anim.xy_progress_anim));
    }
    /**
     * A message with what 0 ends the two-second double-back window. Any other value retries the
     * game-center load, checking again every second until a network is available or the
     * activity is destroyed.
     */
    private  Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                backCount = 0;
            }else {
                if(isNetworkConnected()){
                    loadGameWebView.loadUrl(GAME_CENTER_URL);
                }else{
                    // The retry re-posts itself only while offline, so one successful loadUrl ends
                    // the loop.
                    sendEmptyMessageDelayed(1,1000);
                }
            }

        }
    };

    private int backCount ;
    /**
     * 两次点击才退出
     * */
    @Override
    public void onBackPressed() {
        // With two presses 1.5 s apart, the first press sets the count to 1 and schedules a reset
        // 2 s later, and the second press reaches 2 and finishes the activity. If 2 s pass first,
        // the reset sets it back to 0 and the next press starts over.
        backCount++;
        if(backCount == 1){
            mHandler.sendEmptyMessageDelayed(0,2000);
        }
        if(backCount == 2){
            this.finish();
        }
        // The hint toast is shown on every press, the one that finishes the activity included.
        Toast.makeText(this,R.string.xy_prompt_back_exit_app,Toast.LENGTH_LONG).show();
    }

    /**
     * Both web views get these settings. The cookie manager is a single shared instance, so
     * accepting cookies applies to both, while third-party cookies are enabled per view.
     */
    private void initSetting(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // Cache, database and geolocation stores go in private app directories that getDir creates
        // when they are missing.
        webSettings.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSettings.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE)
                .getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        cookieManager.setAcceptThirdPartyCookies(webView, true);
    }

    /**
     * Returns a javascript: URL that replaces window.GalvaFenPlugins.getCurrentEnv with a function
     * that returns "apk". If the page has no window.GalvaFenPlugins object, the assignment throws
     * inside the page.
     */
    public String markAppJS(){
        return "javascript:window.GalvaFenPlugins.getCurrentEnv = function() {" +
                "\t\tconsole.log(\"window.GalvaFenPlugins.getCurrentEnv\");" +
                "\t\treturn \"apk\"" +
                "}";
    }

    /**
     * Returns true only when there is an active network that reports itself available. Having no
     * active network, or any exception from the lookup, gives false.
     */
    public boolean isNetworkConnected() {
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @描述 隐藏底部虚拟导航按钮
     * */
    public void hideNavigationBar() {
        int currentApiVersion = Build.VERSION.SDK_INT;
        // Above HONEYCOMB and below KITKAT only the navigation bar is hidden. From KITKAT up,
        // fullscreen and sticky immersive mode are added. At HONEYCOMB or lower the decor view is
        // left unchanged.
        if (currentApiVersion > Build.VERSION_CODES.HONEYCOMB && currentApiVersion < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
        WindowManager.LayoutParams attribute = getWindow().getAttributes();
        attribute.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 向Activity窗口添加标志FLAG_KEEP_SCREEN_ON。保持屏幕常亮
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //隐藏导航栏和状态栏
        hideNavigationBar();
        // The layout must be set before initView, because findViewById looks up views in it.
        setContentView(R.layout.xy_activity_home);

        initView();

        initDialog();

        // This call needs initView to have run first, since it uses payWebView and closePayWeb.
        showGameWeb();

        initSetting(loadGameWebView);
        initSetting(payWebView);

        // The clients are set before the first loadUrl below, so the first navigation and its
        // page-finished callback already go through them.
        loadGameWebView.setWebViewClient(loadGameWebClient);
        payWebView.setWebViewClient(payWebClient);

        closePayWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGameWeb();
            }
        });

        backGameCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGameWebView.loadUrl(GAME_CENTER_URL);
            }
        });

        // The dialog is shown before any load starts and stays up across the offline retries.
        loadingDialog.show();

        if(isNetworkConnected()){
            loadGameWebView.loadUrl(GAME_CENTER_URL);
        }else{
            // When offline at start, the first retry comes after 2 s and later ones follow every 1
            // s.
            mHandler.sendEmptyMessageDelayed(1,2000);
            Toast.makeText(this,R.string.xy_prompt_no_network,Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onDestroy() {
        // Stops the offline retry, so it neither holds this activity nor loads into its views.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {
        loadGameWebView = findViewById(R.id.load_webview);
        payWebView = findViewById(R.id.pay_webview);
        closePayWeb = findViewById(R.id.close_pay_web);
        backGameCenter = findViewById(R.id.back_game_center);
        mTitleRL = findViewById(R.id.title_rl);
        mTitle = findViewById(R.id.title);
    }

    /**
     * 显示游戏中心
     * */
    public void showGameWeb(){
        // The pay view is filled with placeholder text, so a payment page that was showing earlier
        // does not appear again when the pay view is reopened.
        payWebView.loadData("pay loading....","text/html","utf-8");
        payWebView.setVisibility(View.GONE);
        closePayWeb.setVisibility(View.GONE);
        loadGameWebView.setVisibility(View.VISIBLE);
    }

    /**
     *显示支付
     * */
    public void showPayWeb(){
        payWebView.setVisibility(View.VISIBLE);
        closePayWeb.setVisibility(View.VISIBLE);
        loadGameWebView.setVisibility(View.GONE);
    }

    /**
     * Returns true as soon as any marker appears as a substring of url. A null url throws at
     * indexOf.
     */
    private boolean isBackLoad(String url){
        for(String mark:backLoadMark){
            if(url.indexOf(mark) != -1){
                return true;
            }
        }
        return false;
    }

    /**
     * 加载游戏
     * */
    private  WebViewClient loadGameWebClient = new WebViewClient(){
        @Override
        public void onPageFinished(WebView view, String url) {
            // Pages under the platform host hide the title bar and dismiss the loading dialog.
            // Other pages show the title bar with the page title, and an empty title keeps the
            // text set before.
            if(url != null && url.startsWith("https://m.platform.example")){
                mTitleRL.setVisibility(View.GONE);
                loadingDialog.dismiss();
            }else{
                mTitleRL.setVisibility(View.VISIBLE);
                String title = view.getTitle();
                if(!TextUtils.isEmpty(title)){
                    mTitle.setText(title);
                }
            }
            Log.d("galvafen","页面地址："+url);
            // The script runs after every finished page, so each newly loaded document gets the
            // override again.
            view.loadUrl(markAppJS());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // A payment URL is loaded into the pay view with the stored Referer. The pay view is
            // made visible only when one of the two substrings tested below appears after the
            // URL's first character; other marker matches load into the pay view while it stays
            // hidden.
            if(isBackLoad(url)){
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", requestReferer);
                payWebView.loadUrl(url,extraHeaders);
                if(url.indexOf("alipay") > 0 || url.indexOf("payment") > 0){
                    showPayWeb();
                }
            }else{
                // The URL is saved before it is loaded, so a later payment request carries the
                // page it came from as its Referer.
                requestReferer = url;
                webView.loadUrl(url);
            }

            // Returning true stops the web view's default handling; the explicit loadUrl calls
            // above do the navigation.
            return true;

        }

    };

    /**
     * 支付
     * */
    private WebViewClient payWebClient = new WebViewClient(){

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // App-scheme URLs go to other apps through an ACTION_VIEW intent. If no app can take
            // one, the exception is caught and printed, and true is still returned, so the web
            // view does not try to load the scheme itself.
            if(url.startsWith("weixin://wap/pay") || url.startsWith("alipays:") ||
                    url.startsWith("alipay") || url.startsWith("mqqwpa:")) {
                // 跳转支付宝或者微信
                try {
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            // Any other URL keeps loading inside the pay view.
            webView.loadUrl(url);
            return true;
        }
    };

}
