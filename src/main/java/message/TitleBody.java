/*
 * Reads "title" and "body" from the payload once; each is null when its key is missing.
 */
package message;

import push.PushPayload;

public final class TitleBody {

    public final String title;
    public final String body;

    public TitleBody(PushPayload payload) {
        title = payload.getString("title");
        body = payload.getString("body");
    }
}
