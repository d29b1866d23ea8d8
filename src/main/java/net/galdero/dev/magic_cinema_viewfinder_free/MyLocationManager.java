/*
 * Wraps a Google Play services location client in process-wide static state. The order of calls is
 * init to store a weak context, which must be a FullscreenActivity, then setUp to build the client
 * once, then setLocationRequest, then connect. onConnected sets the connected flag, reads the last
 * known location and starts updates using the stored request. Suspended or failed connections
 * clear the flag and call the activity's onConnectionLost, while each location update reports
 * either onConnectionEstablished or onConnectionLost.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.lang.ref.WeakReference;

public class MyLocationManager implements
		LocationListener,
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Request codes passed to startResolutionForResult, so the activity can tell which resolution
	 * produced a result.
	 */
	final static int
		CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
	static final int REQUEST_CHECK_SETTINGS = 9009;

	static MyLocationManager myLocationManager;

	static WeakReference<Context> mWeakContext;
	static GoogleApiClient mGoogleApiClient;

	private static Location currentLocation;
	static boolean flagConnected = false;
	
    private static LocationRequest mLocationRequest;

	/**
	 * Lazily creates the single instance that is registered as the client's callback and location
	 * listener.
	 */
	static MyLocationManager getInstance() {
		if (myLocationManager == null) myLocationManager = new MyLocationManager();
		return myLocationManager;
	}

	/**
	 * Assumes init has run; before that mWeakContext is null and this throws.
	 */
	static Context getContext() {
		return mWeakContext.get();
	}
	
	public static void init(Context c) {
		mWeakContext = new WeakReference<Context>(c);
	}

	public void setUp() {
		// Builds the client only once and only while the context is still reachable.
		if (mWeakContext.get() != null && mGoogleApiClient == null) {
			mGoogleApiClient = new GoogleApiClient.Builder(mWeakContext.get())
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(LocationServices.API)
					.build();
		}
	}

	/**
	 * Exceptions, including a NullPointerException when setUp has not built a client, are printed
	 * and swallowed.
	 */
	public void connect() {
		try {
			mGoogleApiClient.connect();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void disconnect() {
		try {
			if (mGoogleApiClient.isConnected()) mGoogleApiClient.disconnect();
			// The flag is cleared and the activity notified even when the client was not
			// connected.
			flagConnected = false;
			((FullscreenActivity)mWeakContext.get()).onConnectionLost();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isConnected() {
		return flagConnected;
	}

	/**
	 * Returns null when Play services is unavailable or the context is gone; otherwise the fused
	 * provider's last known fix, which may itself be null.
	 */
	public Location getLocation() {
		if (servicesConnected()) return LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		else return null;
	}

	private boolean servicesConnected() {
		if (mWeakContext.get() == null) return false;

        // Check that Google Play services is available
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        // The availability check needs a live context, hence the early return above.
        int resultCode = googleAPI.isGooglePlayServicesAvailable(mWeakContext.get());
        // If Google Play services is available
        if (ConnectionResult.SUCCESS == resultCode) {
            return true;
        // Google Play services was not available for some reason
        } else {
            // Get the error dialog from Google Play services
            GooglePlayServicesUtil.getErrorDialog(
            		resultCode,
                    (FullscreenActivity)mWeakContext.get(),
                    0);
            return false; 
        }

	}

	@Override
	public void onConnected(Bundle bundle) {
		flagConnected = true;
		currentLocation = getLocation();
		// Updates are requested only while the client is still connected; startLocationUpdates
		// uses mLocationRequest, which setLocationRequest must already have set.
		if (mGoogleApiClient.isConnected()) { startLocationUpdates(); }
		
	}

	protected void startLocationUpdates() {
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);
	}

	@Override
	public void onConnectionSuspended(int i) {
		flagConnected = false;
		((FullscreenActivity)mWeakContext.get()).onConnectionLost();
	}

    /**
     * Requires a client from setUp, since the settings check runs against mGoogleApiClient.
     */
    public static void setLocationRequest() {
        // Create a new global location parameters object
        mLocationRequest = new LocationRequest();

        // Set the update interval
        mLocationRequest.setInterval(10000L);

        // Use high accuracy
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Set the fastest update interval
        mLocationRequest.setFastestInterval(5000L);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

            // checkLocationSettings() return an interface object that is a parent
            // of LocationSettingsResult
            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient,
                            builder.build());

            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

                @Override
                public void onResult(LocationSettingsResult locationSettingsResult) {
                    final Status status = locationSettingsResult.getStatus();
                    // Only RESOLUTION_REQUIRED is handled: the system settings dialog is started
                    // and its result returns to the activity with REQUEST_CHECK_SETTINGS. Every
                    // other status code falls through with no action.
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Try to start a resolution for results.
                            try {
                                status.startResolutionForResult((FullscreenActivity) mWeakContext.get(), REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException e) {
                            }
                            break;
                    }
                }
            });
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		flagConnected = false;
		((FullscreenActivity)mWeakContext.get()).onConnectionLost();
		// Failures without a resolution only clear the flag and notify the activity.
		if (connectionResult.hasResolution()) {
			try {
				connectionResult.startResolutionForResult((FullscreenActivity)mWeakContext.get(), CONNECTION_FAILURE_RESOLUTION_REQUEST);
			}
			catch (IntentSender.SendIntentException e) { }
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location == null) ((FullscreenActivity)mWeakContext.get()).onConnectionLost();
		else ((FullscreenActivity)mWeakContext.get()).onConnectionEstablished();
	}
}
