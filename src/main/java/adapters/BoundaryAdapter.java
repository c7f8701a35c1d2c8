/*
 * Holds a kind number and an untyped delegate from the WebView APK. Only kind 12, a WebSettings
 * delegate, supports applyWebAuthentication.
 */
package adapters;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;

/** Wraps a boundary interface of the WebView APK. 0: the converter; 12: WebSettings. */
public class BoundaryAdapter {

    public final int kind;
    public final Object delegate;

    public BoundaryAdapter(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    /**
     * Casts the delegate on every call, so a kind 0 converter here throws ClassCastException. On
     * success, WebAuthn support is set to the APP level.
     */
    public void applyWebAuthentication() {
        ((WebSettingsBoundaryInterface) delegate).setWebauthnSupport(WebSettingsBoundaryInterface.WebauthnSupport.APP);
    }
}
