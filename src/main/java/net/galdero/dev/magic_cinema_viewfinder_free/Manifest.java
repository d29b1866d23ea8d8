/*
 * Holds the app's custom permission name in a nested permission class.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "net.galdero.canonuniversalviewfinder.permission.C2D_MESSAGE";
  }
}
