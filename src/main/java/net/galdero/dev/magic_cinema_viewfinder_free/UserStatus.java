/*
 * Global mutable flags for purchase, advertising and billing-error state, plus premiumType, which
 * holds one of the four type codes and starts at UNDEFINED_TYPE.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

public class UserStatus {

    public static boolean PRO_STATUS = false;

    public static boolean adsOff = false;

    public static boolean universalVersion = false;

    public static boolean wasIabErrorInit = false;
    public static boolean wasIabErrorQuery = false;

    public static final int UNDEFINED_TYPE = 0;
    public static final int SUBSCRIPTION_TYPE = 1;
    public static final int REWARDED_TYPE = 2;
    public static final int UNIVERSAL_TYPE = 3;

    public static int premiumType = UNDEFINED_TYPE;
}
