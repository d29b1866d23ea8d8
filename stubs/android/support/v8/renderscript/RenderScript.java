/*
 * Replacement for the RenderScript support library, which never was a Maven artifact: a small
 * version that does the same work on the CPU, with only the members RenderScriptManager calls.
 * A 4-byte element is one int with red in its low byte and alpha in its high byte, as in
 * RenderScript memory.
 */
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    /** Every kernel here runs to its end before it returns, so there is nothing to wait for. */
    public void finish() {
    }

    public void destroy() {
    }
}
