/*
 * Replacement for the RenderScript support library, which never was a Maven artifact: a small
 * version that does the same work on the CPU, with only the members RenderScriptManager calls.
 * A 4-byte element is one int with red in its low byte and alpha in its high byte, as in
 * RenderScript memory.
 */
package android.support.v8.renderscript;

public class Type {
    final Element element;
    final int x, y, z;

    private Type(Element element, int x, int y, int z) {
        this.element = element;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Number of cells: a missing dimension counts as 1. */
    int count() {
        return x * Math.max(y, 1) * Math.max(z, 1);
    }

    public static class Builder {
        private final Element element;
        private int x, y, z;

        public Builder(RenderScript rs, Element element) {
            this.element = element;
        }

        public Builder setX(int value) {
            x = value;
            return this;
        }

        public Builder setY(int value) {
            y = value;
            return this;
        }

        public Builder setZ(int value) {
            z = value;
            return this;
        }

        public Type create() {
            return new Type(element, x, y, z);
        }
    }
}
