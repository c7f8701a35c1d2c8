/*
 * Two static helpers. One wraps a single element in an immutable one-element list. The other turns
 * an InvocationHandler into an object of the given boundary interface through
 * BoundaryInterfaceReflectionUtil.
 */
package helpers;

import java.lang.reflect.InvocationHandler;
import java.util.Collections;
import java.util.List;

import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public class ListFactory {

    public static List listOf(Object element) {
        return Collections.singletonList(element);
    }

    /** The WebView APK's object behind handler, as the boundary interface. */
    public static Object proxyAs(Class boundaryClass, InvocationHandler handler) {
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(boundaryClass, handler);
    }
}
