/*
 * Holds the drawable resource ids of the built-in lookup-table images, where each image's position
 * in the array serves as its index.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

public class StaticLUTList {
    // Resource ID's for the LUTs
    public static int[] mLut3D = {
            R.drawable.color_grading_0001_normal,
            R.drawable.luts_0001_wow4,
            R.drawable.luts_0001_wow3,
            R.drawable.vasc_lut_gray_09,
            R.drawable.vasc_lut_garden,
            R.drawable.vasc_lut_drama5,
            R.drawable.vasc_lut_teal_orange,
            R.drawable.vasc_lut_coltra6,
            R.drawable.vasc_lut_apoc,
            R.drawable.vasc_lut_cold,
            R.drawable.vasc_lut_ca307  };
}
