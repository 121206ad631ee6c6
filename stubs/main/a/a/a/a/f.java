/*
 * Stand-in for the crash-report kit's set-up builder, which can't be had here: it only gathers what
 * WidgetsApplication hands it and builds the d that starts the kit.
 */
package a.a.a.a;

import android.content.Context;

public class f {

    private final Context context;
    private Object kit;
    private boolean debuggable;

    public f(Context context) {
        this.context = context;
    }

    public f a(Object kit) {
        this.kit = kit;
        return this;
    }

    public f c(boolean debuggable) {
        this.debuggable = debuggable;
        return this;
    }

    public d b() {
        return new d(context, kit, debuggable);
    }
}
