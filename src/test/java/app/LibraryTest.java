/*
 * Robolectric tests for ConnectionTracker's binding bookkeeping and for the three result shapes of
 * CollectionUtils.toList. Every test uses the singleton tracker and binds the same explicit intent
 * for EzyMessagingService, so the bindings map may still hold entries from earlier tests. Each
 * test therefore checks only its own connection objects, by key, and never the map's size.
 */
package app;

import static org.junit.Assert.*;
import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;

import app.collections.CollectionUtils;
import app.connection.ConnectionTracker;

import com.evvavex.app.EzyMessagingService;

import common.UntrackedServiceConnection;

import java.util.ArrayList;
import java.util.List;

import lists.EmptyLists;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ConnectionTracker bind and unbind; CollectionUtils.toList. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    final Application context = RuntimeEnvironment.getApplication();
    /**
     * A shared singleton, so entries survive between tests in the same run.
     */
    final ConnectionTracker tracker = ConnectionTracker.getInstance();
    final Intent intent = new Intent().setComponent(new ComponentName(context, EzyMessagingService.class));

    boolean bind(ServiceConnection connection) {
        return tracker.bind(context, "res", intent, connection, 1, null);
    }

    @Test
    public void trackedConnectionsAreUnboundThroughTheMapUntrackedNeverEnterIt() {
        ServiceConnection tracked = mock(ServiceConnection.class);
        ServiceConnection untracked = mock(UntrackedServiceConnection.class);
        // Both binds must succeed first; the untracked mock differs only by implementing
        // UntrackedServiceConnection.
        assertTrue(bind(tracked) && bind(untracked));
        assertTrue(tracker.bindings.containsKey(tracked));
        // The marker interface keeps the connection out of the map even though its bind succeeded.
        assertFalse(tracker.bindings.containsKey(untracked));
        tracker.unbind(context, tracked);
        tracker.unbind(context, untracked);
        assertFalse(tracker.bindings.containsKey(tracked));
        // Both reach the context's unbind in call order. The untracked one is unbound even though
        // it never had a map entry.
        assertEquals(List.of(tracked, untracked), shadowOf(context).getUnboundServiceConnections());
    }

    @Test
    public void stoppedPackagesAndFailedBindsLeaveNoEntry() {
        ServiceConnection connection = mock(ServiceConnection.class);
        ApplicationInfo app = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
        // With the package marked stopped, bind returns false and the shadow records no bound
        // connection.
        app.flags |= ApplicationInfo.FLAG_STOPPED;
        assertFalse(bind(connection));
        assertTrue(shadowOf(context).getBoundServiceConnections().isEmpty());
        // The flag is cleared again so that the second failure comes only from the component being
        // declared unbindable.
        app.flags &= ~ApplicationInfo.FLAG_STOPPED;
        shadowOf(context).declareComponentUnbindable(intent.getComponent());
        assertFalse(bind(connection));
        // A failed bindService leaves no map entry behind.
        assertFalse(tracker.bindings.containsKey(connection));
    }

    @Test
    public void toListGivesTheSharedEmptyASingletonOrANewArrayList() {
        // Checks identity, not equality: empty input must return the shared EmptyLists.EMPTY
        // itself.
        assertSame(EmptyLists.EMPTY, CollectionUtils.toList(() -> List.of().iterator()));
        // A single element gives a list equal to a one-element list.
        assertEquals(List.of("a"), CollectionUtils.toList(() -> List.of("a").iterator()));
        List several = CollectionUtils.toList(() -> List.of("a", "b", "c").iterator());
        // Several elements give a new ArrayList in iteration order.
        assertTrue(several instanceof ArrayList);
        assertEquals(List.of("a", "b", "c"), several);
    }
}
