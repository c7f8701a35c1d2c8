package views;

import java.util.WeakHashMap;

public final class ViewCompatStore {

    public static final WeakHashMap views = new WeakHashMap();
}
