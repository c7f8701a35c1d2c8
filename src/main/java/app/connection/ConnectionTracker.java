/*
 * Routes service binding through one process-wide instance that keeps each tracked
 * ServiceConnection in a concurrent map, keyed and valued by itself. bind refuses targets whose
 * package is stopped, records the connection before binding, and drops the entry again if binding
 * fails or throws. unbind uses the map to decide between unbinding and forgetting a tracked
 * connection or unbinding directly. UntrackedServiceConnection instances bypass the map in both
 * methods.
 */
package app.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import util.ContextHolder;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import common.UntrackedServiceConnection;
import common.Preconditions;

/**
 * Binds and unbinds services, tracking each connection so duplicate bindings can be reported
 * and tracked connections can be unbound safely.
 */
public final class ConnectionTracker {

    private static final String TAG = "ConnectionTracker";

    public static volatile ConnectionTracker instance;
    public static final Object lock = new Object();

    public final ConcurrentHashMap<ServiceConnection, ServiceConnection> bindings =
            new ConcurrentHashMap<>();

    /**
     * Double-checked locking: the volatile field lets the unlocked fast path see a fully built
     * instance, and the second null check under the lock stops two racing threads from each
     * creating one.
     */
    public static ConnectionTracker getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConnectionTracker();
                }
            }
        }
        ConnectionTracker tracker = instance;
        Preconditions.checkNotNull(tracker);
        return tracker;
    }

    /**
     * A tracked entry is removed in the finally block, so it goes even if unbindService throws
     * something other than the three swallowed exceptions. Those swallowed exceptions turn a
     * repeated or stale unbind into a no-op.
     */
    public final void unbind(Context context, ServiceConnection serviceConnection) {
        if (!(serviceConnection instanceof UntrackedServiceConnection)
                && bindings.containsKey(serviceConnection)) {
            try {
                ServiceConnection tracked = bindings.get(serviceConnection);
                try {
                    context.unbindService(tracked);
                } catch (IllegalArgumentException
                        | IllegalStateException
                        | NoSuchElementException e) {
                    // ignored
                }
            } finally {
                bindings.remove(serviceConnection);
            }
        } else {
            try {
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException
                    | IllegalStateException
                    | NoSuchElementException e) {
                // ignored
            }
        }
    }

    public final boolean bind(
            Context context,
            String resourceName,
            Intent intent,
            ServiceConnection serviceConnection,
            int flags,
            Executor executor) {
        // Only intents with an explicit component are checked. A package that cannot be found is
        // not treated as an error, and the bind attempt goes ahead.
        ComponentName componentName = intent.getComponent();
        if (componentName != null) {
            String pkg = componentName.getPackageName();
            try {
                ApplicationInfo ai =
                        ContextHolder.of(context)
                                .context
                                .getPackageManager()
                                .getApplicationInfo(pkg, 0);
                if ((ai.flags & ApplicationInfo.FLAG_STOPPED) != 0) {
                    Log.w(TAG, "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // fall through
            }
        }
        if (serviceConnection instanceof UntrackedServiceConnection) {
            return bindContextCompatible(context, intent, serviceConnection, flags, executor);
        }
        // putIfAbsent keeps any existing entry. The warning fires only when the stored connection
        // is equal to, but not the same object as, this one, so rebinding the identical instance
        // is silent.
        ServiceConnection prev = bindings.putIfAbsent(serviceConnection, serviceConnection);
        if (prev != null && serviceConnection != prev) {
            Log.w(
                    TAG,
                    String.format(
                            "Duplicate binding with the same ServiceConnection: %s, %s, %s.",
                            serviceConnection, resourceName, intent.getAction()));
        }
        // On a false result or any throwable, the two-argument remove deletes the entry only while
        // it still maps to this connection, and the throwable is rethrown unchanged.
        try {
            if (!bindContextCompatible(context, intent, serviceConnection, flags, executor)) {
                bindings.remove(serviceConnection, serviceConnection);
                return false;
            }
        } catch (Throwable t) {
            bindings.remove(serviceConnection, serviceConnection);
            throw t;
        }
        return true;
    }

    private static boolean bindContextCompatible(
            Context context,
            Intent intent,
            ServiceConnection serviceConnection,
            int flags,
            Executor executor) {
        // From Android Q the executor overload delivers connection callbacks on the given
        // executor. Below Q, or with a null executor, the classic overload is used and the
        // executor is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && executor != null) {
            return context.bindService(intent, flags, executor, serviceConnection);
        }
        return context.bindService(intent, serviceConnection, flags);
    }
}
