/*
 * Robolectric tests that start MainActivity through create, start, resume and visible, then drive
 * it as a page or the system would: launch links, in-page navigation, back, refresh, file
 * choosing, page permissions, downloads, the two JavaScript bridges, lifecycle and insets. The
 * push tests start EzyMessagingService with a raw messaging intent and read back what
 * NotificationManager posted. Some state is static and shared: FeatureFlags.pushToken, the
 * CookieManager and Build.VERSION.SDK_INT, which one test lowers and then sets in a finally block.
 */
package com.evvavex.app;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.Pair;
import android.view.WindowInsets;
import android.webkit.*;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Set;

import base.ContextReadyListener;
import util.FeatureFlags;
import web.AppBridge;
import web.BiometricBridge;

/** MainActivity and EzyMessagingService as Android starts them, and what a page does. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Each test gets a fresh activity that has already been made visible.
     */
    final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    final MainActivity activity = controller.get();
    final ShadowWebView web = shadowOf(activity.webView);
    final ShadowActivity shadow = shadowOf(activity);
    /**
     * Shared so that grant can be verified with the very array the request returned.
     */
    static final String[] CAMERA = {PermissionRequest.RESOURCE_VIDEO_CAPTURE};

    /**
     * Starts a separate MainActivity with the given intent and returns the URL its WebView last
     * loaded. Launch intents are judged there, not by the test's own activity.
     */
    static String loaded(Intent intent) {
        return shadowOf(Robolectric.buildActivity(MainActivity.class, intent).setup().get().webView).getLastLoadedUrl();
    }

    static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    @Test
    public void launchOpensTheSite() {
        // With no URL in the launch intent, the activity loads HOME_URL.
        assertEquals(MainActivity.HOME_URL, web.getLastLoadedUrl());
        // Only the suffix is checked, because the leading part comes from the WebView's default
        // user agent.
        assertTrue(activity.webView.getSettings().getUserAgentString().endsWith(" SampleApp/1.0 (build 1; Android 15)"));
        // The "push" channel exists right after launch, before any message arrives.
        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel("push"));
    }

    @Test
    public void linksIntoTheAppLoadOnlyTrustedHosts() {
        // https to a subdomain of the accepted host loads exactly as given.
        assertEquals("https://a.paysite.example/pay", loaded(view("https://a.paysite.example/pay")));
        // A host that only ends in the same letters is refused, and HOME_URL loads instead.
        assertEquals(MainActivity.HOME_URL, loaded(view("https://evilpaysite.example/")));
        // Launch links need https: plain http falls back to HOME_URL even on the bare host.
        assertEquals(MainActivity.HOME_URL, loaded(view("http://paysite.example/")));
        // An untrusted extra falls through to the VIEW data.
        assertEquals("https://PAYSITE.example/x", MainActivity.getUrlFromIntent(
                view("https://PAYSITE.example/x").putExtra(MainActivity.EXTRA_URL, "https://evil.example/")));
        // newIntent on the running activity loads an accepted EXTRA_URL in place.
        controller.newIntent(new Intent().putExtra(MainActivity.EXTRA_URL, "https://web.paysite.example/order"));
        assertEquals("https://web.paysite.example/order", web.getLastLoadedUrl());
        // Neither a VIEW link to another host nor a javascript: extra whose host matches changes
        // the page, so the order page is still the last loaded URL.
        controller.newIntent(view("https://evil.example/"));
        controller.newIntent(new Intent().putExtra(MainActivity.EXTRA_URL, "javascript://paysite.example/%0a1"));
        assertEquals("https://web.paysite.example/order", web.getLastLoadedUrl());
    }

    /**
     * Feeds a URL to the installed WebViewClient as a navigation. false means the WebView loads
     * it; true means the app took it.
     */
    boolean navigate(String url) {
        WebResourceRequest request = mock(WebResourceRequest.class);
        when(request.getUrl()).thenReturn(Uri.parse(url));
        return web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, request);
    }

    @Test
    public void linksOutOfTheSiteGoToOtherApps() {
        assertFalse(navigate("https://a.paysite.example/x"));
        // The host ends in .evil, so the link leaves as a VIEW intent carrying the same data
        // string.
        assertTrue(navigate("http://web.paysite.example.evil/"));
        assertEquals("http://web.paysite.example.evil/", shadow.getNextStartedActivity().getDataString());
        assertTrue(navigate("tel:123"));
        // Outgoing intents carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((shadow.getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // From here on, starting an intent that no activity resolves throws
        // ActivityNotFoundException. That sends nothing:here down the path that shows the
        // no_app_for_link toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(navigate("nothing:here"));
        assertEquals(activity.getString(R.string.no_app_for_link), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backGoesThroughHistoryThenFinishes() {
        // With history, back goes back one page and the activity keeps running.
        web.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        web.setCanGoBack(false);
        // Without history, the callback hands back to the activity, which finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pullToRefreshReloadsAndStopsTheSpinner() {
        SwipeRefreshLayout swipe = activity.swipeRefreshLayout;
        // Set first so the test can see the listener clear it. The listener is read reflectively
        // from the private mListener field.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // Exactly one reload per refresh.
        assertEquals(1, web.getReloadInvocations());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void fileUploadHandsThePickedFilesToThePage() {
        // The mocked params return a plain GET_CONTENT intent, so it can be matched to the
        // launched intent.
        WebChromeClient.FileChooserParams params = mock(WebChromeClient.FileChooserParams.class);
        Intent chooser = new Intent(Intent.ACTION_GET_CONTENT);
        when(params.createIntent()).thenReturn(chooser);
        ValueCallback<Uri[]> page = mock(ValueCallback.class);
        Uri a = Uri.parse("content://f/a");
        web.getWebChromeClient().onShowFileChooser(activity.webView, page, params);
        assertEquals(chooser, shadow.getNextStartedActivityForResult().intent);
        // -1 is Activity.RESULT_OK. One picked file arrives as the data Uri and reaches the page
        // as a one-element array.
        shadow.receiveResult(chooser, -1, new Intent().setData(a));
        verify(page).onReceiveValue(new Uri[] {a});
        // The stored callback is cleared once it has been answered.
        assertNull(activity.filePathCallback);
        web.getWebChromeClient().onShowFileChooser(activity.webView, page, params);
        // 0 is Activity.RESULT_CANCELED with no data, so the page gets null.
        shadow.receiveResult(chooser, 0, null);
        verify(page).onReceiveValue(null);
    }

    /**
     * Sends a camera request from the given origin to the chrome client and returns the mock for
     * verification.
     */
    PermissionRequest pageAsksForCamera(String origin) {
        PermissionRequest request = mock(PermissionRequest.class);
        when(request.getOrigin()).thenReturn(Uri.parse(origin));
        when(request.getResources()).thenReturn(CAMERA);
        web.getWebChromeClient().onPermissionRequest(request);
        return request;
    }

    @Test
    public void onlyTrustedPagesGetCameraAndMicrophone() {
        // A host that is accepted gets exactly the resources it asked for.
        verify(pageAsksForCamera("https://web.paysite.example/")).grant(CAMERA);
        PermissionRequest other = pageAsksForCamera("https://evil.example/");
        // Any other host is denied, and grant is never called with any argument.
        verify(other).deny();
        verify(other, never()).grant(any());
    }

    @Test
    public void downloadsGoToDownloadManagerWithCookies() {
        String url = "https://web.paysite.example/files/report.pdf";
        // Set in the shared CookieManager so the listener can copy it into the request's Cookie
        // header.
        CookieManager.getInstance().setCookie(url, "sid=42");
        // The Content-Disposition filename decides the title, report.pdf.
        web.getDownloadListener().onDownloadStart(url, "UA", "attachment; filename=\"report.pdf\"", "application/pdf", 10);
        DownloadManager.Request request = shadowOf(activity.getSystemService(DownloadManager.class)).getRequest(0);
        assertEquals("report.pdf", shadowOf(request).getTitle());
        // The Cookie header equals the cookie string stored for that URL.
        assertTrue(shadowOf(request).getRequestHeaders().contains(Pair.create("Cookie", "sid=42")));
    }

    /**
     * Checks that the last permission request asked for exactly the expected permission. It then
     * answers with 0, PackageManager.PERMISSION_GRANTED, through the activity so that the
     * registered launcher's callback runs.
     */
    void grantLastPermission(String expected) {
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[] {expected}, asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0});
    }

    @Test
    public void oldAndroidAsksForStorageBeforeTheDownload() {
        // API 28 takes the path that asks for WRITE_EXTERNAL_STORAGE before downloading.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            web.getDownloadListener().onDownloadStart("https://web.paysite.example/a.txt", "UA", null, "text/plain", 1);
        } finally {
            // Set in finally so later tests never run with the lowered value, even if
            // onDownloadStart throws.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        DownloadManager dm = activity.getSystemService(DownloadManager.class);
        // Nothing is enqueued while the answer is still pending.
        assertEquals(0, shadowOf(dm).getRequestCount());
        grantLastPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        // Granting the permission enqueues the held request.
        assertEquals(1, shadowOf(dm).getRequestCount());
    }

    @Test
    public void pageReadsThePushTokenAndAsksForNotifications() {
        AppBridge bridge = (AppBridge) web.getJavascriptInterface("AndroidApp");
        // The bridge reads the static field on every call, so the value set here is what it
        // returns.
        FeatureFlags.pushToken = "token-1";
        assertEquals("token-1", bridge.getPushToken());
        bridge.requestNotificationPermission();
        // A request exists only because the SDK here is TIRAMISU or newer.
        grantLastPermission("android.permission.POST_NOTIFICATIONS");
    }

    @Test
    public void biometricOutcomeReachesThePageCallback() {
        BiometricBridge bridge = (BiometricBridge) web.getJavascriptInterface("AndroidBiometric");
        // Posts the prompt work to the WebView; idling the main looper runs it and shows the
        // prompt.
        bridge.authenticate("onAuth");
        shadowOf(Looper.getMainLooper()).idle();
        // Succeeds the shown prompt. Idling again delivers the result through the main executor
        // and evaluates the script.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        // The typeof guard means a page without that function gets no script error.
        assertEquals("if (typeof window.onAuth === 'function') { window.onAuth('ok'); }",
                web.getLastEvaluatedJavascript());
    }

    @Test
    public void pauseResumeAndRecreateKeepThePage() {
        // Fakes a history entry so getUrl has a page other than the start URL.
        web.pushEntryToHistory("https://web.paysite.example/cart");
        // The activity's pause and resume are passed on to the WebView.
        controller.pause().resume();
        assertTrue(web.wasOnPauseCalled() && web.wasOnResumeCalled());
        // recreate destroys the activity and builds a new one; the new WebView is still on the
        // cart page.
        controller.recreate();
        assertEquals("https://web.paysite.example/cart", controller.get().webView.getUrl());
        // Reads the activity's context-aware listeners reflectively to find ContextReadyListener.
        Set<?> listeners = ReflectionHelpers.getField(ReflectionHelpers.getField(controller.get(), "mContextAwareHelper"), "mListeners");
        // A non-null restoredState shows that the empty Bundle ActivityStateProvider saved was
        // handed back.
        assertTrue(listeners.stream().anyMatch(l -> l instanceof ContextReadyListener && ((ContextReadyListener) l).restoredState != null));
    }

    @Test
    public void insetsPadTheRefreshLayout() {
        // System-window insets of top 24 and bottom 48 reach the layout's insets listener.
        activity.swipeRefreshLayout.dispatchApplyWindowInsets(
                new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 24, 0, 48)).build());
        // Bottom padding 48 equals the bottom inset.
        assertEquals(48, activity.swipeRefreshLayout.getPaddingBottom());
    }

    /** Delivers one intent from the push service; gives the notifications it posted. */
    static List<Notification> deliver(String action, String... extras) {
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Cleared first so the returned list holds only this delivery's notifications.
        nm.cancelAll();
        Intent intent = new Intent(action);
        // Extras alternate key and value, so ("title", "Paid") becomes extra title=Paid. An odd
        // count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        // Runs the service's intent handling once, with start flags 0 and start id 1.
        Robolectric.buildService(EzyMessagingService.class, intent).create().startCommand(0, 1);
        return shadowOf(nm).getAllNotifications();
    }

    static List<Notification> message(String... extras) {
        // The action under which the service receives incoming messages.
        return deliver("com.google.firebase.MESSAGING_EVENT", extras);
    }

    static String text(Notification n, String key) {
        // String.valueOf turns a missing extra into the text "null", which one assertion compares
        // against.
        return String.valueOf(n.extras.getCharSequence(key));
    }

    @Test
    public void pushMessageShowsANotificationThatOpensItsUrl() {
        // Plain "title", "body" and "url" extras, with no gcm.n. keys, still give a notification.
        Notification n = message("title", "Paid", "body", "Order 7 is paid",
                "url", "https://web.paysite.example/orders/7").get(0);
        assertEquals("Paid", text(n, Notification.EXTRA_TITLE));
        assertEquals("Order 7 is paid", text(n, Notification.EXTRA_TEXT));
        assertEquals("push", n.getChannelId());
        // The content intent, started as a fresh activity, loads the message URL.
        assertEquals("https://web.paysite.example/orders/7", loaded(shadowOf(n.contentIntent).getSavedIntent()));
    }

    @Test
    public void pushMessageRules() {
        // When a gcm.n. key is present, the payload's title wins and the data body is not used, so
        // the text is null.
        Notification n = message("gcm.n.title", "From payload", "title", "From data", "body", "b").get(0);
        assertEquals("From payload", text(n, Notification.EXTRA_TITLE));
        assertEquals("null", text(n, Notification.EXTRA_TEXT));
        // A message with only a url, and no title or body, posts nothing.
        assertEquals(0, message("url", "https://web.paysite.example/").size());
        n = message("body", "Hello", "url", "https://evil.example/").get(0);
        // A message with a body but no title gets a fallback title.
        assertEquals("Paysite", text(n, Notification.EXTRA_TITLE));
        // A URL on a host that is not accepted is left out of the opening intent.
        assertFalse(shadowOf(n.contentIntent).getSavedIntent().hasExtra(MainActivity.EXTRA_URL));
        // Once the user turns notifications off, messages post nothing.
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertEquals(0, message("title", "Not allowed").size());
    }

    @Test
    public void newPushTokenIsKeptForThePage() {
        // A NEW_TOKEN intent's token extra ends up in FeatureFlags.pushToken.
        deliver("com.google.firebase.messaging.NEW_TOKEN", "token", "t-99");
        assertEquals("t-99", FeatureFlags.pushToken);
    }
}
