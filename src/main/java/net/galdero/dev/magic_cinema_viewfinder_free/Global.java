/*
 * Holds activity request codes (1, 1001 and 2, which must stay distinct so results can be told
 * apart) and mutable static preference flags that any class reads or changes directly, each
 * starting at the default shown in a new process.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

@SuppressWarnings("SpellCheckingInspection")
public class Global {
    //Startactivity for result request code
    public static final int SETTINGS_ACTIVITY = 1;

    // request codes we use when invoking an external activity
    public static final int IAB_PURCHASE_ACTION = 1001;

    //Preferences

    public static boolean global_pref_haptic_feedback=true;
    public static boolean keep_guides_bright=true;
    public static boolean keep_images_small=false;
    public static boolean crop_images_to_frame_guide=false;
    public static boolean include_meta_data=true;
    public static boolean global_pref_long_click_edit_sticky = true;
    public static boolean global_pref_prompt_when_editing = true;
    public static boolean global_pref_change_camera_icon_onscreen = false;
    public static boolean globalCurrentCamera_Back = true;
    public static boolean global_pref_location_service_on = false;

    public static boolean global_pref_package_manager_longclick_on = false;
    public static boolean global_pref_sticky_strngth_harder_on = true;
    /**
     * Starts empty in each process; StringBuffer appends are synchronized, so several threads may
     * add to it.
     */
    public static StringBuffer globalPreviewSizes = new StringBuffer();
    //global
    public static final int CALIBRATED_ANGLE_ACTION = 2;

    //LUT debug tools
    public static final boolean globalLUTdebugging = false;
}
