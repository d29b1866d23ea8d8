/*
 * Replacement for the RenderScript support library, which never was a Maven artifact: a small
 * version that does the same work on the CPU, with only the members RenderScriptManager calls.
 * A 4-byte element is one int with red in its low byte and alpha in its high byte, as in
 * RenderScript memory.
 */
package android.support.v8.renderscript;

/** NV21 (a full-size Y plane, then interleaved V and U at half size) to RGBA, BT.601 video range. */
public class ScriptIntrinsicYuvToRGB {
    private Allocation input;

    private ScriptIntrinsicYuvToRGB() {
    }

    public static ScriptIntrinsicYuvToRGB create(RenderScript rs, Element element) {
        return new ScriptIntrinsicYuvToRGB();
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void forEach(Allocation output) {
        int w = output.getType().x;
        int h = output.getType().y;
        byte[] yuv = input.bytes;
        for (int row = 0; row < h; row++) {
            int uv = w * h + (row / 2) * w;
            for (int col = 0; col < w; col++) {
                int y = (yuv[row * w + col] & 0xFF) - 16;
                int v = (yuv[uv + (col & ~1)] & 0xFF) - 128;
                int u = (yuv[uv + (col & ~1) + 1] & 0xFF) - 128;
                int r = clamp((298 * y + 409 * v + 128) >> 8);
                int g = clamp((298 * y - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((298 * y + 516 * u + 128) >> 8);
                output.cells[row * w + col] = 0xFF000000 | (b << 16) | (g << 8) | r;
            }
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
