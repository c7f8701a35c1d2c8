/*
 * Built once when the class loads: the WebView APK's webkit-to-compat converter, wrapped as a kind
 * 0 BoundaryAdapter.
 */
package webcompat;

import adapters.BoundaryAdapter;

import androidx.webkit.internal.WebViewGlueCommunicator;

public final class WebViewGlue {

    public static final BoundaryAdapter converter = new BoundaryAdapter(0,
            WebViewGlueCommunicator.getFactory().getWebkitToCompatConverter());
}
