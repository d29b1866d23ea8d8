/*
 * Checks Android runtime permissions and asks for missing ones on behalf of one activity, which
 * must be a FullscreenActivity because both the request and the rationale Snackbar are attached to
 * it. Construction stores that context in a static field and builds the static rationale map, so
 * every static method depends on a constructor having run first. requestPermission calls
 * checkPermission first. When the permission is missing, it either explains the need in a Snackbar
 * that links to the app's settings screen or passes the request to the system dialog.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import java.util.HashMap;

public class PermissionsManager {
    /**
     * Static, so the context of the most recently constructed manager serves all calls, and the
     * casts below throw unless it is a FullscreenActivity.
     */
    public static Context mContext;

    public static final String permissionReadExternalStorage = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String permissionWriteExternalStorage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String permissionAccessNetworkState = Manifest.permission.ACCESS_NETWORK_STATE;
    public static final String permissionInternet = Manifest.permission.INTERNET;
    public static final String permissionCamera = Manifest.permission.CAMERA;

    public PermissionsManager(Context c) {
        mContext = c;
        // Each construction creates a new map, which drops any rationale set earlier through
        // setRationale.
        permissionRationale = new HashMap<>();
        setRationale(permissionInternet, "You are running a free version of the app, which is supported by advertising. " +
                "In order to use all its features you have to turn on Internet permission in Settings menu. To avoid advertising please purchase the PRO version of the app.");
        setRationale(permissionReadExternalStorage,"In order to use all features of the app you have to turn on Storage permission in Settings menu. Otherwise the app will not operate correctly and some data will be lost.");
        setRationale(permissionWriteExternalStorage,"In order to use all features of the app you have to turn on Storage permission in Settings menu. Otherwise the app will not operate correctly and some data will be lost.");
        setRationale(permissionCamera,"In order to use this app you have to turn on Camera permission in Settings menu. Otherwise the app will not operate at all.");
   }

    /**
     * Maps a permission string to the message shown when Android says a rationale is due; a
     * permission without an entry falls back to a string resource.
     */
    private static HashMap<String,String> permissionRationale;

    /**
     * Replaces any earlier message for the same permission, so callers can override the defaults
     * set in the constructor.
     */
    public static void setRationale(String permissionId, String rat){
        permissionRationale.put(permissionId,rat);
    }

    public static String getRationale(String permissionId){
        return permissionRationale.get(permissionId);
    }

    public final static int permissionReadExternalStorage_requestCod = 302;
    public final static int permissionWriteExternalStorage_requestCode = 301;
    public final static int permissionAccessNetworkState_requestCod = 303;
    public final static int permissionInternet_requestCod = 304;
    public final static int permissionCamera_requestCod = 305;

    /**
     * Any result other than PERMISSION_GRANTED counts as missing.
     */
    public static boolean checkPermission(String permissionID){
        int permission = ContextCompat.checkSelfPermission(mContext, permissionID);
        if(permission == PackageManager.PERMISSION_GRANTED)return true;
        return false;
    }

    /**
     * Returns false when the permission was already granted and nothing had to be done. Returns
     * true whenever a rationale or a request dialog was shown, so true does not mean the
     * permission is now granted.
     */
    public static boolean requestPermission(final String permissionID){
        if(checkPermission(permissionID))return false;

        else{
            // True after the user has denied the permission before without asking not to be asked
            // again; in that case the app explains instead of requesting.
            if (ActivityCompat.shouldShowRequestPermissionRationale((FullscreenActivity) mContext, permissionID)) {
                String message;
                if(permissionRationale.containsKey(permissionID))message = permissionRationale.get(permissionID);
                else message = mContext.getString(R.string.need_permission_granted);
                Snackbar.make(((FullscreenActivity)mContext).totalView, message, Snackbar.LENGTH_LONG)
                        .setAction("Settings", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The details screen needs the package to show this app's settings
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                                ((FullscreenActivity)mContext).startActivityForResult(intent, 0);
                            }
                        }).show();
            }
            else {
                // The user's answer arrives later, asynchronously, in the activity's
                // onRequestPermissionsResult with request code 9.
                ActivityCompat.requestPermissions((FullscreenActivity)mContext,new String[]{permissionID},9);
            }
            return true;
        }
    }
}
