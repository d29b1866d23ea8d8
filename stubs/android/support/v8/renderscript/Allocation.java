/*
 * Replacement for the RenderScript support library, which never was a Maven artifact: a small
 * version that does the same work on the CPU, with only the members RenderScriptManager calls.
 * A 4-byte element is one int with red in its low byte and alpha in its high byte, as in
 * RenderScript memory.
 */
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {
    public static final int USAGE_SCRIPT = 0x0001;

    private final Type type;
    /** Cells of a 1-byte element. */
    final byte[] bytes;
    /** Cells of a 4-byte element. */
    final int[] cells;

    private Allocation(Type type) {
        this.type = type;
        bytes = type.element.bytes == 1 ? new byte[type.count()] : null;
        cells = type.element.bytes == 4 ? new int[type.count()] : null;
    }

    public static Allocation createTyped(RenderScript rs, Type type, int usage) {
        return new Allocation(type);
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(type);
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Allocation allocation = new Allocation(
                new Type.Builder(rs, Element.RGBA_8888(rs)).setX(w).setY(h).create());
        bitmap.getPixels(allocation.cells, 0, w, 0, 0, w, h);
        for (int i = 0; i < allocation.cells.length; i++) {
            allocation.cells[i] = swapRedBlue(allocation.cells[i]);
        }
        return allocation;
    }

    public Type getType() {
        return type;
    }

    public void copyFrom(byte[] data) {
        System.arraycopy(data, 0, bytes, 0, Math.min(data.length, bytes.length));
    }

    public void copyFromUnchecked(int[] data) {
        System.arraycopy(data, 0, cells, 0, Math.min(data.length, cells.length));
    }

    public void copyTo(Bitmap bitmap) {
        int[] pixels = new int[cells.length];
        for (int i = 0; i < cells.length; i++) {
            pixels[i] = swapRedBlue(cells[i]);
        }
        bitmap.setPixels(pixels, 0, type.x, 0, 0, type.x, Math.max(type.y, 1));
    }

    /** Turns an Android colour int (blue in the low byte) into a cell (red in the low byte) and back. */
    static int swapRedBlue(int color) {
        return (color & 0xFF00FF00) | ((color >> 16) & 0xFF) | ((color & 0xFF) << 16);
    }
}
