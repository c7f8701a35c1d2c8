/*
 * Leaves the only action empty, so calling it changes no settings and never casts the delegate.
 */
package webcompat;

import adapters.BoundaryAdapter;

/** For WebSettings that can't be converted: does nothing. */
public final class NoOpSettingsAdapter extends BoundaryAdapter {

    public NoOpSettingsAdapter(int kind, Object delegate) {
        super(kind, delegate);
    }

    @Override
    public void applyWebAuthentication() {
    }
}
