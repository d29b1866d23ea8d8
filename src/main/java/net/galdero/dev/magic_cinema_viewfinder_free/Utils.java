/*
 * Static helpers for Snackbars, Toasts and an API-level check, all using a context and anchor view
 * that init or the constructor must store before any message is shown. The URI variant of
 * snackBarLong stores its URI in a static field, and the Show action opens that URI later. The
 * premium variant's action asks the activity to show the unlock window, which needs the stored
 * context to be a FullscreenActivity.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

public class Utils {

    static Context mContext;

    private static View mView;

    public boolean checkAllDialogs = false;

    /**
     * Writes the same static fields as init, so creating an instance replaces the context and view
     * used by every caller.
     */
    public Utils(Context context, View v){
        this.mContext = context;
        this.mView = v;
    }

    public static void init(Context context, View v){
        mContext = context;
        mView = v;
    }


    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static Uri getLastScannedImageUri() {
        return scannedUri;
    }

    public static void setLastScannedImageUri(Uri uri) {
        scannedUri = uri;
    }

    private static Uri scannedUri;

    static View.OnClickListener snackBarAction_goToGalleryURL = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (scannedUri != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(scannedUri);
                if(mContext!=null)
                    try {
                        mContext.startActivity(intent);
                    }
                    catch(Exception e){e.printStackTrace();}
            }
        }
    };

    static View.OnClickListener snackBarAction_goToPremiumFeaturesWindow = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((FullscreenActivity)mContext).showPremiumFeaturesUnlockWindow();
        }
    };

    static final int ONLY_TEXT_MESSAGE = 0;
    static final int MESSAGE_AND_URI = 1;


    public static void toasterShort(CharSequence text){
        Snackbar.make(mView, text, Snackbar.LENGTH_SHORT)
                .setAction(null, null).show();
    }

    public static void snackBarLong(CharSequence text){
        Snackbar.make(mView, text, Snackbar.LENGTH_LONG)
                .setAction(null, null).show();
    }

    public static void snackBarLong(CharSequence text, int messageType, Uri uri){
        // The URI is stored before the Snackbar appears, so a later call replaces the one this
        // action opens.
        setLastScannedImageUri(uri);
        Snackbar.make(mView, text, Snackbar.LENGTH_LONG)
                .setAction(mContext.getString(R.string.show_action_label), snackBarAction_goToGalleryURL).show();
    }

    public static void snackBarLong_goToPremiumWindow(CharSequence text) {
        Snackbar.make(mView, text, Snackbar.LENGTH_LONG)
                .setAction(mContext.getString(R.string.prolong_rewarded_time), snackBarAction_goToPremiumFeaturesWindow).show();
    }

    public static void toasterLong(CharSequence text){
        // A Toast needs only the context, so unlike the Snackbar helpers this one does not use the
        // stored view.
        Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
    }
}
