/*
 * Holds the app-wide LUT state in static fields: the active general LUT id, whether a LUT is on,
 * the built-in LUT table taken from StaticLUTList and the custom LUT list. General ids count the
 * built-in entries first, from 0 to mLut3D.length-1, and continue with the custom LUTs. The
 * convert methods map a general id to a custom list index and back. outOfLimit applies a custom
 * LUT limit that depends on UserStatus.PRO_STATUS.
 */
package net.galdero.dev.magic_cinema_viewfinder_free.luts;

import android.util.Log;

import java.util.ArrayList;

import net.galdero.dev.magic_cinema_viewfinder_free.StaticLUTList;
import net.galdero.dev.magic_cinema_viewfinder_free.UserStatus;

public class LUTManager {
    private static final String TAG = "LUTManager";

    public static final int LUT_BITMAP_WIDTH = 256;
    public static final int LUT_BITMAP_DIMENSION = 16;
    public static final int MAX_PRO_CUSTOM_LUTS = 20;
    public static final int MAX_FREE_CUSTOM_LUTS = 3;

    private static boolean isLUTActive = false;
    private static int currentLUT = 1; //General LUT id

    //Static array
    public static int[] mLut3D = StaticLUTList.mLut3D;

    private static CustomLUTList mCustomLUTList = new CustomLUTList();

    public static int getCurrentLUTid() {
        return currentLUT;
    }

    /**
     * An id outside the valid range falls back to 1 instead of being rejected, so both 0 and a
     * too-large id become 1.
     */
    public static void setCurrentLUTid(int currentLUTid) {
        LUTManager.currentLUT = currentLUTid;
        if (!validateGeneralLUTId(currentLUT)) {
            LUTManager.currentLUT = 1;
        }
    }

    public static boolean isLUTActive() {
        return isLUTActive;
    }

    public static void setIsLUTActive(boolean isLUTActive) {
        LUTManager.isLUTActive = isLUTActive;
    }

    public static CustomLUTList getCustomLUTList() {
        return mCustomLUTList;
    }

    public static void setCustomLUTList(CustomLUTList mCustomLUTList) {
        LUTManager.mCustomLUTList = mCustomLUTList;
    }

    /**
     * The valid range is 1 to mLut3D.length plus the custom count, exclusive: the normal grade at 0
     * and 10 more built-in LUTs with 2 custom ones allow 1..12.
     */
    public static boolean validateGeneralLUTId(int generalId) {
        if ((generalId < 1) || (generalId >= mLut3D.length + mCustomLUTList.getCount())){
            Log.d(TAG, "LUT id not valid");
            return false;
        }
        return true;
    }

    public static ArrayList<String> getCustomLUTNames() {
        ArrayList<String> customLUTNames = new ArrayList<>();
        if (mCustomLUTList.getList() == null) {
            customLUTNames = null;
        } else {
            for (CustomLUTObject customLutObject : mCustomLUTList.getList()) {
                customLUTNames.add(customLutObject.getName());
            }
            // The extra final entry is a menu item, so the names list is one longer than the
            // custom count while index i still names custom LUT i.
            customLUTNames.add("Manage custom LUTS >>>");
        }
        return customLUTNames;
    }

    public static boolean isBuiltInLUTId(int generalId) {
        // Any id below the built-in count, negative ids included, counts as built-in.
        if (generalId < mLut3D.length){
            return true;
        }
        return false;
    }

    public static String getCustomLUTNameByGeneralId(int generalId) {
        String name = "undefined";
        // Any failure is printed and the name stays "undefined"; with no custom LUTs, for example,
        // the index is -1 and get throws.
        try {
            name = getCustomLUTNames().get(convertGeneralIDToCustomLUTId(generalId));
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return name;
    }

    public static int convertGeneralIDToCustomLUTId(int generalId) {
        // -1 signals that there are no custom LUTs.
        if (mCustomLUTList.getCount() == 0) {
            return -1;
        }
        int id = generalId - mLut3D.length;
        // An invalid general id maps to custom index 0, while a valid built-in id gives a negative
        // index and throws below. With 11 built-ins and 2 customs, 12 maps to 1, 13 maps to 0 and
        // 5 throws.
        if (!validateGeneralLUTId(generalId)) {
            id = 0;
        }
        if (id < 0 || id > mCustomLUTList.getCount()-1) {
            throw new IllegalArgumentException("Wrong custom LUT id = " + generalId);
        }
        return id;
    }

    public static int convertCustomLUTIDToGeneralId(int customLUTId) {
        if (customLUTId < 0 || customLUTId > mCustomLUTList.getCount()-1) {
            throw new IllegalArgumentException("Wrong LUT id = " + customLUTId +
            " /  mCustomLUTList.getCount() = " + mCustomLUTList.getCount());
        }
        // With 11 built-ins, custom index 1 becomes general id 12.
        return customLUTId + mLut3D.length;
    }

    /**
     * The test is >=, so with the free limit of 3 the values 0 to 2 pass. The dialog passes a
     * count when importing and an index when switching.
     */
    public static boolean outOfLimit(int customLUTSelectedId) {
        int limit = UserStatus.PRO_STATUS ? MAX_PRO_CUSTOM_LUTS : MAX_FREE_CUSTOM_LUTS;

        if (customLUTSelectedId >= limit) {
            return true;
        }
        return false;

    }
}
