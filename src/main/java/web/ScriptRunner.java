/*
 * A Runnable that carries a script to run later on the thread it is posted to. Kind 1 evaluates
 * the script in MainActivity's WebView without a result callback; other kinds do nothing.
 */
package web;

import com.evvavex.app.MainActivity;

/** 1: evaluates the script in the WebView. */
public final class ScriptRunner implements Runnable {

    public final MainActivity activity;
    public final int kind;
    public final String script;

    public ScriptRunner(MainActivity activity, int kind, String script) {
        this.activity = activity;
        this.kind = kind;
        this.script = script;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                activity.webView.evaluateJavascript(script, null);
                break;
        }
    }
}
