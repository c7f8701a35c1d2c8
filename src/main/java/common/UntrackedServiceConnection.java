package common;

import android.content.ServiceConnection;

/** A connection ConnectionTracker leaves untracked. */
public interface UntrackedServiceConnection extends ServiceConnection {
}
