/*
 * Reduces a cube LUT with an edge of N entries, fed one colour at a time, to a 16×16×16 table of
 * packed opaque ARGB ints, then lays that table out in a pixel array. The call order is init, then
 * setSuperDimension with N, then add for every source entry with red changing fastest, then blue
 * slowest, then validate, then getBitmap. All state is static, so only one LUT can be loaded at a
 * time.
 */
package net.galdero.dev.magic_cinema_viewfinder_free.luts;

import android.graphics.Bitmap;
import android.util.Log;

public class LUTArrayManager {

    public static final int DIMENSION_UNDEFINED = -1;

    private static final int base = 16;

    static int redIndex, greenIndex, blueIndex;
    /**
     * Source edge length N, settable once per init; validate expects exactly N cubed calls to add.
     */
    static int superDimension = DIMENSION_UNDEFINED;
    private static int toSkip;
    private static int totalreceivedCount,totalputCount;

    /**
     * Gap sizes between the 16 kept entries along one axis; the gaps add up to N-16, so the first
     * and last source entries are both kept. For N = 33 the gaps are 1, except at indexes 7 and 14
     * where they are 2, totalling 17.
     */
    private static int[] skipTable = new int[base-1];
    static float threshold = 255;
    private static int[][][] lutArray;

    public static void init() {
        superDimension = DIMENSION_UNDEFINED;
        lutArray = new int[base][base][base];
        redIndex = 0;
        greenIndex = 0;
        blueIndex = 0;
        toSkip = 0;
        totalreceivedCount = 0;
        totalputCount = 0;
    }

    public static boolean validate() {
        return (superDimension!=DIMENSION_UNDEFINED)
                && (totalputCount==base*base*base)
                && (totalreceivedCount==superDimension*superDimension*superDimension);
    }

    public static void setSuperDimension(int newDimension) {
        if (superDimension!=DIMENSION_UNDEFINED) throw new IllegalArgumentException("Double setting of super dimension");
        superDimension = newDimension;
        int differenceL = superDimension-base;
        float sumF = 0;
        int sumI = 0;
        for(int idx=0;idx<base-1; idx++){
            // Each running sum is worked out anew, so float error cannot drop a whole skip.
            sumF = differenceL*(idx+1)/(float)(base-1);
            skipTable[idx] = (int)(sumF-sumI);
            sumI += skipTable[idx];
        }
        Log.d("table skip","finish");
    }

    public static void add(float[] color){
        if (lutArray == null) {
            throw new IllegalArgumentException("Adding LUT array element with no prior init");
        }
        totalreceivedCount++;
        // toSkip counts the source entries still to be dropped before the next one is kept.
        if (toSkip==0) {
            totalputCount++;
            // Each channel, expected in 0 to 1, is scaled by 255 and truncated; (1, 0.5, 0) packs
            // to 0xFFFF7F00.
            int packedInt = 0xFF000000 |
                    (((int)(color[0]*threshold)) << 16) |
                    (((int)(color[1]*threshold)) << 8) |
                    ((int)(color[2]*threshold));

            if ((redIndex==base) || (greenIndex==base) || (blueIndex==base)) Log.d("","");
            lutArray[redIndex][greenIndex][blueIndex] = packedInt;

            redIndex++;
            if (redIndex<base){
                // redIndex has just been incremented, so entry redIndex-1 holds the gap that
                // follows the red entry just stored.
                toSkip = skipTable[redIndex-1];
                return;
            }
            redIndex = 0;
            greenIndex++;
            if (greenIndex<base){
                // A new green row skips whole source rows of N entries each, and a new blue slice
                // below skips whole N×N slices.
                toSkip = skipTable[greenIndex-1]*superDimension;
                return;
            }
            redIndex = 0;
            greenIndex = 0;
            blueIndex++;
            if (blueIndex<base){
                toSkip = skipTable[blueIndex-1]*superDimension*superDimension;
                return;
            }
            Log.d("add","finish");
            return;
        }
        toSkip--;
    }

    public static int[] getBitmap(Bitmap toShareSizeWith) {
        final int w = toShareSizeWith.getWidth();
        final int h = toShareSizeWith.getHeight();
        // For a 256×16 bitmap this gives 16 per axis, and entry (r, g, b) lands at x = b*16 + r, y
        // = g, so each row holds one green value as 16 blue blocks of 16 reds.
        int redDim = w/h;
        int greenDim = redDim;
        int blueDim =  redDim;
        int[] tableMatrixData = new int[w*h];
        // The bitmap's current pixels are copied first, so any pixel the loops do not reach keeps
        // its colour.
        toShareSizeWith.getPixels(tableMatrixData,0,w,0,0,w,h);
        for(int bIdx=0; bIdx<blueDim; bIdx++) {
            for(int gIdx=0; gIdx<greenDim; gIdx++) {
                for(int rIdx=0; rIdx<redDim; rIdx++) {
                    tableMatrixData[rIdx+gIdx*w+bIdx*h] = lutArray[rIdx][gIdx][bIdx];
                }

            }
        }
        return tableMatrixData;
    }
}
