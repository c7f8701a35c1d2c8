/*
 * Hosts the app's single WebView, loading an https page from an allowlisted host taken from the
 * launching intent, or HOME_URL otherwise. onCreate registers result launchers, configures
 * WebSettings, attaches JavaScript bridges and clients, creates the push channel and, on a fresh
 * start, clears session cookies first. isTrustedHost and getUrlFromIntent form the shared URL
 * gate, used here by onNewIntent and by EzyMessagingService for push links. Lifecycle callbacks
 * forward pause, resume, save and destroy to the WebView. invokeWebCallback and
 * startExternalIntent let helpers call into the page or start other apps.
 */
package com.evvavex.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.BackPressedCallbacks;
import androidx.fragment.app.ResultContracts;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import views.InsetsCompat;
import views.ViewCallbacks;

import platform.Api26Helper;

import web.ActivityCallbacks;
import web.AppBridge;
import web.AppChromeClient;
import web.AppDownloadListener;
import web.AppWebViewClient;
import web.BiometricBridge;
import web.ScriptRunner;
import web.SessionCookiesCallback;

import base.ActivityStateProvider;
import base.CompatActivity;
import base.ContextReadyListener;

import util.FeatureFlags;

import helpers.ListFactory;

import adapters.BoundaryAdapter;

import webcompat.NoOpSettingsAdapter;
import webcompat.WebFeatures;
import webcompat.WebViewGlue;

import java.util.Locale;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

import packages.Api28Helper;

public class MainActivity extends CompatActivity {

    public static final String EXTRA_URL = "com.evvavex.app.EXTRA_URL";
    public static final String HOME_URL = "https://web.paysite.example/";
    public static final String[] TRUSTED_HOSTS = {"web.paysite.example", "paysite.example"};

    public WebView webView;
    public SwipeRefreshLayout swipeRefreshLayout;

    public String homeUrl = HOME_URL;
    public boolean flagPending;
    public ValueCallback filePathCallback;
    public ActivityResultLauncher fileChooserLauncher;
    public PermissionRequest pendingPermissionRequest;
    public ActivityResultLauncher notificationLauncher;
    public ActivityResultLauncher downloadPermissionLauncher;

    /**
     * The saved-state provider and context listener are registered in the constructor so they
     * exist before onCreate, when saved state is restored and the context becomes available.
     */
    public MainActivity() {
        getSavedStateRegistry()
                .registerSavedStateProvider("androidx:appcompat", new ActivityStateProvider(this));
        addOnContextAvailableListener(new ContextReadyListener(this));
    }

    // A host is trusted when it equals an allowlisted host or is a subdomain of one
    // (matched on a dot boundary).
    public static boolean isTrustedHost(String host) {
        if (host == null) return false;
        String h = host.toLowerCase(Locale.ROOT);
        for (String trusted : TRUSTED_HOSTS) {
            if (h.equals(trusted) || h.endsWith("." + trusted)) return true;
        }
        return false;
    }

    // Single source for the top-level URL:
    //   EXTRA_URL extra (https, host-allowlisted) > VIEW intent data (same) > HOME_URL.
    public static String getUrlFromIntent(Intent i) {
        // An extra that fails the https or allowlist check does not end the search; the intent's
        // VIEW data is tried next. A null intent goes straight to HOME_URL.
        if (i != null) {
            String allowlisted = i.getStringExtra(EXTRA_URL);
            if (allowlisted != null && "https".equals(Uri.parse(allowlisted).getScheme())
                    && isTrustedHost(Uri.parse(allowlisted).getHost())) {
                return allowlisted;
            }
        }
        if (i != null
                && Intent.ACTION_VIEW.equals(i.getAction())
                && i.getData() != null
                && "https".equals(i.getData().getScheme())
                && isTrustedHost(i.getData().getHost())) {
            return i.getData().toString();
        }
        return HOME_URL;
    }

    public final BackPressedCallbacks backCallback =
            new BackPressedCallbacks(1, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // registerForActivityResult must run before the activity reaches STARTED, so all three
        // launchers are created here rather than on demand.
        fileChooserLauncher = registerForActivityResult(new ResultContracts(3), new ActivityCallbacks(this, 1));
        downloadPermissionLauncher = registerForActivityResult(new ResultContracts(2), new ActivityCallbacks(this, 2));
        notificationLauncher = registerForActivityResult(new ResultContracts(2), new ActivityCallbacks(this, 3));

        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        webView = findViewById(R.id.web_view);

        ViewCallbacks insetsListener = new ViewCallbacks(3);
        InsetsCompat.setInsetsListener(swipeRefreshLayout, insetsListener);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Append the app's version to the default user agent instead of replacing it.
        String ua = settings.getUserAgentString();
        // Example result: the default agent followed by " SampleApp/2.1 (build 37; Android 14)".
        // If the package lookup fails, only " SampleApp" is appended. From Android P the long
        // version code replaces the deprecated int one.
        String ver = "SampleApp";
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            ver = "SampleApp/" + pi.versionName + " (build "
                    + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Api28Helper.longVersionCode(pi) : pi.versionCode)
                    + "; Android " + Build.VERSION.RELEASE + ")";
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        settings.setUserAgentString(ua + " " + ver);
        // Block local file and content access.
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // Forbid mixed content so an http:// subresource can't load.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Api26Helper.applySettings(settings);
        }
        // Enable WebView web authentication support when the feature is available.
        if (FeatureFlags.isSupported("WEB_AUTHENTICATION")) {
            // If the flag claims support but the WebView lacks the feature, onCreate throws. A
            // ClassCastException during settings conversion is tolerated only on Android R with a
            // WebSettingsWrapper instance. In that case it is logged and a no-op adapter is used;
            // otherwise it is rethrown.
            if (!WebFeatures.webAuthentication.isSupportedByWebView()) {
                throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
            }
            BoundaryAdapter settingsAdapter;
            try {
                settingsAdapter = new BoundaryAdapter(12,
                        ListFactory.proxyAs(WebSettingsBoundaryInterface.class,
                        ((WebkitToCompatConverterBoundaryInterface) WebViewGlue.converter.delegate).convertSettings(settings)));
            } catch (ClassCastException e) {
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.R
                        || !"android.webkit.WebSettingsWrapper".equals(settings.getClass().getCanonicalName())) {
                    throw e;
                }
                Log.e("WebSettingsCompat",
                        "Error converting WebSettings to Chrome implementation. All AndroidX method calls on this WebSettings instance will be no-op calls. See https://crbug.com/388824130 for more info.",
                        e);
                settingsAdapter = new NoOpSettingsAdapter(12, null);
            }
            settingsAdapter.applyWebAuthentication();
        }
        // Both objects become reachable from page JavaScript as window.AndroidBiometric and
        // window.AndroidApp.
        webView.addJavascriptInterface(new BiometricBridge(this, webView), "AndroidBiometric");
        webView.addJavascriptInterface(new AppBridge(this), "AndroidApp");

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // The third-party cookie setting is per WebView, so it applies only to this view.
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        webView.setWebViewClient(new AppWebViewClient(this));
        webView.setWebChromeClient(new AppChromeClient(this));
        webView.setDownloadListener(new AppDownloadListener(this));

        // Channels are required from Android O. The id comes from the same push_channel_id string
        // that EzyMessagingService uses, so pushes land in this channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the push notification channel up front.
            NotificationManager nm = getSystemService(NotificationManager.class);
            if (nm != null) {
                Api26Helper.prepare();
                NotificationChannel ch = Api26Helper.createChannel(
                        getString(R.string.push_channel_id),
                        getString(R.string.push_channel_name));
                ch.setDescription(getString(R.string.push_channel_description));
                nm.createNotificationChannel(ch);
            }
        }

        FeatureFlags.startSafeBrowsing(this, new ViewCallbacks(2));

        swipeRefreshLayout.setOnRefreshListener(new ActivityCallbacks(this, 0));
        // Pull-to-refresh starts disabled; the listener fires only after something else enables
        // it.
        swipeRefreshLayout.setEnabled(false);

        getOnBackPressedDispatcher().addCallback(this, backCallback);

        // Session cookies are cleared only on a fresh start. A recreated activity restores its
        // WebView state and keeps the existing cookies.
        if (savedInstanceState != null) {
            // Restore the WebView's saved back-stack and page state.
            webView.restoreState(savedInstanceState);
        } else {
            // Clear session cookies before loading the start URL.
            String startUrl = getUrlFromIntent(getIntent());
            CookieManager cm = CookieManager.getInstance();
            cm.removeSessionCookies(new SessionCookiesCallback(this, cm, startUrl));
        }
    }

    @Override
    public final void onDestroy() {
        // The null check covers an onCreate that failed before the view was assigned. The WebView
        // is destroyed before super.onDestroy runs.
        if (webView != null) webView.destroy();
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String url = getUrlFromIntent(intent);
        // A HOME_URL result means the intent carried no acceptable URL, so the current page stays.
        // A link that resolves exactly to HOME_URL is ignored as well.
        if (!HOME_URL.equals(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        webView.onPause();
        // Persist cookies to disk on every pause.
        CookieManager.getInstance().flush();
    }

    @Override
    public final void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persist the back-stack + page state so a recreated activity restores the session in place.
        webView.saveState(outState);
    }

    /** Calls a global JS function by name with a single argument, if it is defined. */
    public final void invokeWebCallback(String callbackName, String arg) {
        // callbackName and arg go into the script verbatim, so arg must already be a JavaScript
        // expression: a string needs its own quotes, as in "'ok'", which calls window.name('ok').
        // Posting to the WebView runs the script on its UI thread, so callers on other threads can
        // use this method.
        String js =
                "if (typeof window." + callbackName + " === 'function') { window." + callbackName
                        + "(" + arg + "); }";
        webView.post(new ScriptRunner(this, 1, js));
    }

    /** Starts a non-browser Intent; falls back to a toast when nothing can handle it. */
    public final boolean startExternalIntent(Intent intent) {
        // The flag is added to the caller's own intent object. False is returned only when no
        // activity handles the intent; other exceptions propagate.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.no_app_for_link, Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
