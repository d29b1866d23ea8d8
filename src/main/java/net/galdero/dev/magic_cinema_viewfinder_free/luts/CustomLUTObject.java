package net.galdero.dev.magic_cinema_viewfinder_free.luts;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One imported LUT: its name and its table as the pixels of a LUT_BITMAP_WIDTH x
 * LUT_BITMAP_DIMENSION bitmap (slice b at columns 16*b..16*b+15). The pixels are kept as ints,
 * because a Bitmap is not Serializable.
 */
public class CustomLUTObject implements Serializable {

    private final String name;
    private final int[] table;

    public CustomLUTObject(String name, int[] table) {
        this.name = name;
        this.table = table;
    }

    public String getName() {
        return name;
    }

    public Bitmap getLUTbitmap() {
        return Bitmap.createBitmap(table, LUTManager.LUT_BITMAP_WIDTH, LUTManager.LUT_BITMAP_DIMENSION,
                Bitmap.Config.ARGB_8888);
    }
}
