/*
 * Replacement for the RenderScript support library, which never was a Maven artifact: a small
 * version that does the same work on the CPU, with only the members RenderScriptManager calls.
 * A 4-byte element is one int with red in its low byte and alpha in its high byte, as in
 * RenderScript memory.
 */
package android.support.v8.renderscript;

public class Element {
    final int bytes;

    private Element(int bytes) {
        this.bytes = bytes;
    }

    public static Element U8(RenderScript rs) {
        return new Element(1);
    }

    public static Element U8_4(RenderScript rs) {
        return new Element(4);
    }

    public static Element RGBA_8888(RenderScript rs) {
        return new Element(4);
    }
}
