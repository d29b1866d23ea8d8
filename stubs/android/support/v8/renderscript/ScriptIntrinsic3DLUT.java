/*
 * Replacement for the RenderScript support library, which never was a Maven artifact: a small
 * version that does the same work on the CPU, with only the members RenderScriptManager calls.
 * A 4-byte element is one int with red in its low byte and alpha in its high byte, as in
 * RenderScript memory.
 */
package android.support.v8.renderscript;

/** Maps each colour through a cube (x red, y green, z blue) with trilinear interpolation. */
public class ScriptIntrinsic3DLUT {
    private Allocation lut;

    private ScriptIntrinsic3DLUT() {
    }

    public static ScriptIntrinsic3DLUT create(RenderScript rs, Element element) {
        return new ScriptIntrinsic3DLUT();
    }

    public void setLUT(Allocation lut) {
        this.lut = lut;
    }

    public void forEach(Allocation in, Allocation out) {
        Type cube = lut.getType();
        for (int i = 0; i < in.cells.length; i++) {
            int color = in.cells[i];
            float x = (color & 0xFF) * (cube.x - 1) / 255f;
            float y = ((color >> 8) & 0xFF) * (cube.y - 1) / 255f;
            float z = ((color >> 16) & 0xFF) * (cube.z - 1) / 255f;
            int x0 = (int) x, y0 = (int) y, z0 = (int) z;
            int x1 = Math.min(x0 + 1, cube.x - 1);
            int y1 = Math.min(y0 + 1, cube.y - 1);
            int z1 = Math.min(z0 + 1, cube.z - 1);
            int result = color & 0xFF000000;
            for (int shift = 0; shift < 24; shift += 8) {
                float c00 = mix(channel(x0, y0, z0, shift), channel(x1, y0, z0, shift), x - x0);
                float c10 = mix(channel(x0, y1, z0, shift), channel(x1, y1, z0, shift), x - x0);
                float c01 = mix(channel(x0, y0, z1, shift), channel(x1, y0, z1, shift), x - x0);
                float c11 = mix(channel(x0, y1, z1, shift), channel(x1, y1, z1, shift), x - x0);
                float c = mix(mix(c00, c10, y - y0), mix(c01, c11, y - y0), z - z0);
                result |= Math.round(c) << shift;
            }
            out.cells[i] = result;
        }
    }

    private int channel(int x, int y, int z, int shift) {
        Type cube = lut.getType();
        return (lut.cells[x + y * cube.x + z * cube.x * cube.y] >> shift) & 0xFF;
    }

    private static float mix(float a, float b, float t) {
        return a + (b - a) * t;
    }
}
