/*
 * Keeps a message's raw Bundle. The constructor never sets data or notification, so they stay null
 * until assigned.
 */
package message;

import android.os.Bundle;

import maps.DataMap;

public final class IncomingMessage {

    public final Bundle bundle;
    public DataMap data;
    public TitleBody notification;

    public IncomingMessage(Bundle bundle) {
        this.bundle = bundle;
    }
}
