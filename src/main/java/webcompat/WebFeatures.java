/*
 * Re-exports the internal WEB_AUTHENTICATION ApiFeature in a public static field.
 */
package webcompat;

import androidx.webkit.internal.ApiFeature;
import androidx.webkit.internal.WebViewFeatureInternal;

public final class WebFeatures {

    public static final ApiFeature.NoFramework webAuthentication =
            WebViewFeatureInternal.WEB_AUTHENTICATION;
}
