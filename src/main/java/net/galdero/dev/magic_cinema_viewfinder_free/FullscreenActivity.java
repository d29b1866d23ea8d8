/*
 * Runs the main viewfinder screen: the camera preview with an overlay sized from the focal length
 * and the chosen camera body, and a toolbar whose buttons open menus for focal length, body, grids
 * and frame guides, colour LUTs, depth of field, calibration, location and premium. onCreate
 * builds the camera bodies from resources, copies the first into the shared theCameraBody, and
 * creates the overlay, which can only be drawn once the preview frame is laid out. Every menu
 * writes into theCameraBody or focalLength and then calls updateOverlay. The rewarded-premium end
 * time decides UserStatus.PRO_STATUS, and that flag decides whether an AdHelper exists. The camera
 * and sensors start in onResume and stop in onPause, and custom LUTs are saved to a private file
 * on each pause.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.galdero.dev.magic_cinema_viewfinder_free.luts.CustomLUTList;
import net.galdero.dev.magic_cinema_viewfinder_free.luts.CustomLUTManagerDialog;
import net.galdero.dev.magic_cinema_viewfinder_free.luts.CustomLUTObject;
import net.galdero.dev.magic_cinema_viewfinder_free.luts.LUTArrayManager;
import net.galdero.dev.magic_cinema_viewfinder_free.luts.LUTManager;
import net.galdero.dev.magic_cinema_viewfinder_free.widgers.SpecialEffectsView;
import net.galdero.dev.magic_cinema_viewfinder_free.widgers.ToolBarToggleButton;

/**
 * The main screen: the camera preview masked and framed by the overlay for the chosen camera body
 * and lens, with the toolbar that opens every tool.
 */
public class FullscreenActivity extends AppCompatActivity
        implements MySensorManager.OnMySensorChangedListener, View.OnClickListener {

    /**
     * Name of the private app file that holds the serialized CustomLUTList. readCustomLUTs loads
     * it in onCreate, and saveCustomLUTs rewrites it whole.
     */
    static final String CUSTOM_LUTS_FILE = "custom_luts";
    /**
     * One day in milliseconds, 24*60*60*1000 = 86,400,000. Each fully watched rewarded video adds
     * this much premium time.
     */
    static final long PREMIUM_PERIOD = 24 * 60 * 60 * 1000L;
    /** Grid rows come first in the guides menu; the row is the SpecialEffectsView mode. */
    static final int GRID_ROWS = 3;

    /**
     * The body the overlay and the DOF dialog use. Menu picks overwrite its fields instead of
     * replacing it, so the DOF inputs and guide choices stored on it carry over.
     */
    public static CameraBody theCameraBody;
    public static Overlay mOverlay;
    public static Preview preview;
    /**
     * Static so the static setSpecialEffectsMargins can reach it. It is assigned in onCreate, so
     * that method must not run before then.
     */
    private static SpecialEffectsView specialEffectsView;

    public View totalView;
    /**
     * Pixels per dp for this display, for example 2.0 on a screen where 1 dp is 2 px.
     */
    public float dpCoeff;
    public Utils utils;
    /**
     * Launch count read after this launch was added. It drives the every-fifth-launch rating
     * prompt and is passed to the DOF banner.
     */
    public int launches;

    /**
     * Filled once by readCameraBodies. Each entry's cameraID equals its index, which lets the body
     * menu use the ID as the selected row.
     */
    private final List<CameraBody> cameraBodies = new ArrayList<>();
    /**
     * Focal length in millimetres. The menu finds the current row by the integer text, so 50.0
     * matches the entry "50".
     */
    private float focalLength = 50;
    private Button focalLengthButton, cameraBodyButton;
    private ImageView callbackImage;
    private ToolBarToggleButton lutToggleButton, locationButton;
    private TextView levelText, locationStatus;
    private RelativeLayout adLayout;
    private View removeAdsText;
    private MySensorManager mySensorManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen and landscape are requested before setContentView, so the layout is first
        // measured in its final window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_fullscreen);
        totalView = findViewById(R.id.total_view);
        utils = new Utils(this, totalView);
        dpCoeff = getResources().getDisplayMetrics().density;
        new PermissionsManager(this);
        ShowMessageFragment.init();
        // Incrementing before reading means launches includes this launch.
        Application.incrementLaunchesAfterRewVideosIntroduced();
        launches = Application.getLaunchesAfterRewVideosIntroduced();
        // Must run before the ad setup below, because PRO_STATUS decides whether an AdHelper is
        // made.
        checkPremiumPeriod();

        readCameraBodies();
        // Needs readCameraBodies first; an empty name array would make get(0) throw.
        theCameraBody = new CameraBody(cameraBodies.get(0));

        FrameLayout previewFrame = (FrameLayout) findViewById(R.id.preview_frame);
        preview = (Preview) findViewById(R.id.camera_preview);
        callbackImage = (ImageView) findViewById(R.id.camera_preview_callback_image);
        specialEffectsView = (SpecialEffectsView) findViewById(R.id.special_effects_view);
        levelText = (TextView) findViewById(R.id.level_text);
        locationStatus = (TextView) findViewById(R.id.location_status);
        adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
        removeAdsText = findViewById(R.id.remove_ads_text);
        focalLengthButton = (Button) findViewById(R.id.focal_length_button);
        cameraBodyButton = (Button) findViewById(R.id.camera_body_button);
        lutToggleButton = (ToolBarToggleButton) findViewById(R.id.lut_toggle_button);
        locationButton = (ToolBarToggleButton) findViewById(R.id.location_button);
        // All these buttons share one listener, and onClick dispatches on the view ID.
        for (int id : new int[]{R.id.focal_length_button, R.id.camera_body_button, R.id.guides_button,
                R.id.lut_button, R.id.lut_toggle_button, R.id.dof_button, R.id.calibrate_button,
                R.id.location_button, R.id.help_button, R.id.remove_ads_text}) {
            findViewById(id).setOnClickListener(this);
        }
        cameraBodyButton.setText(theCameraBody.getCameraName());

        mOverlay = new Overlay(this, previewFrame);
        mOverlay.qNeedToGetDefaultAngle = true;
        // The overlay works in the frame's pixels, known once it is laid out.
        previewFrame.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A relayout that keeps the same width and height, for example one that only moves
                // the frame, does not recompute the overlay.
                if (right - left == oldRight - oldLeft && bottom - top == oldBottom - oldTop) return;
                mOverlay.setPixelWidth(right - left);
                mOverlay.setPixelHeight(bottom - top);
                // Posting runs the update after the layout pass that reported the new size has
                // finished.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        updateOverlay();
                    }
                });
            }
        });

        // A new preview needs its own filter; the LUT chosen before is kept.
        RenderScriptManager.forceRenew(this, preview);
        // Custom LUTs are read before the saved LUT is re-activated, because a custom LUT's
        // general ID points into that list.
        readCustomLUTs();
        if (LUTManager.isLUTActive()) activateLUT(LUTManager.getCurrentLUTid());

        mySensorManager = new MySensorManager(this);

        // Premium users get no AdHelper, so every later use checks adHelper for null.
        if (!UserStatus.PRO_STATUS) {
            Application.adHelper = new AdHelper(this, new Handler());
            Application.adHelper.activateAdBanner(adLayout, removeAdsText, false);
            Application.adHelper.sendTrackerInfo("Start");
        } else {
            Application.adHelper = null;
        }

        // With the review flag set, the prompt shows on launches 5, 10, 15 and so on.
        if (Application.getNeedsToSendReview() && launches % 5 == 0) showRateTheApp();
    }

    /**
     * The rewarded timestamp is when the premium period ends; 0 means there never was one.
     */
    private void checkPremiumPeriod() {
        // Example: an end time of 0 is never later than now, so the user is not premium and no
        // snackbar is shown. A nonzero end in the past shows the "period over" snackbar.
        long premiumEnd = Application.getRewardedPremiumTimeStamp();
        UserStatus.PRO_STATUS = System.currentTimeMillis() < premiumEnd;
        if (UserStatus.PRO_STATUS) {
            UserStatus.premiumType = UserStatus.REWARDED_TYPE;
        } else if (premiumEnd != 0) {
            Utils.snackBarLong_goToPremiumWindow(getString(R.string.premium_period_over));
        }
    }

    private void readCameraBodies() {
        // The three arrays are read in parallel by index: row i gives the name, width and height
        // of body i.
        String[] names = getResources().getStringArray(R.array.camera_body_names);
        String[] widths = getResources().getStringArray(R.array.camera_body_widths);
        String[] heights = getResources().getStringArray(R.array.camera_body_heights);
        for (int i = 0; i < names.length; i++) {
            // Widths are in millimetres; the DOF code divides by 1000 to get metres. Example:
            // width 36 and height 24 give a half width of 18 and an aspect ratio of 1.5.
            float width = Float.parseFloat(widths[i]);
            CameraBody body = new CameraBody();
            body.name = names[i];
            body.cameraID = i;
            body.sensorHalfWidth = width / 2;
            body.setSensorAspectRatio(width / Float.parseFloat(heights[i]));
            cameraBodies.add(body);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If requestPermission returns false, the camera opens now. Otherwise
        // onRequestPermissionsResult opens it once the permission is granted.
        if (!PermissionsManager.requestPermission(PermissionsManager.permissionCamera)) openCamera();
        mySensorManager.onResume();
        if (Application.adHelper != null && !UserStatus.PRO_STATUS) Application.adHelper.onResume(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released on every pause and reopened by onResume.
        preview.releaseCamera();
        mySensorManager.onPause();
        // Saving on pause keeps LUTs added or removed through the manager dialog.
        saveCustomLUTs();
        if (Application.adHelper != null && !UserStatus.PRO_STATUS) Application.adHelper.onPause(true);
    }

    @Override
    protected void onDestroy() {
        if (Application.adHelper != null) Application.adHelper.onDestroy();
        super.onDestroy();
    }

    private void openCamera() {
        // If the camera opens, the overlay is recomputed for it. If it fails, the message fragment
        // is shown instead.
        if (preview.openCamera()) {
            updateOverlay();
            return;
        }
        ShowMessageFragment fragment = ShowMessageFragment.getFragment();
        if (!fragment.isAdded()) {
            fragment.show(getFragmentManager(), "message");
            // Makes the show take effect now, before sendMessage delivers the text.
            getFragmentManager().executePendingTransactions();
        }
        ShowMessageFragment.sendMessage(getString(R.string.camera_not_available));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissions and grantResults are parallel arrays. Denied entries are skipped, and each
        // granted one restarts the feature that asked for it.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) continue;
            if (PermissionsManager.permissionCamera.equals(permissions[i])) openCamera();
            if (android.Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])) startLocation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so data is only read when it is present.
        if (resultCode != RESULT_OK) return;
        if (requestCode == Global.CALIBRATED_ANGLE_ACTION) {
            // If the extra is missing, the current angle is kept, truncated to an int.
            mOverlay.setAngle(data.getIntExtra("CAL_AN", (int) mOverlay.getHorViewAngle()));
            updateOverlay();
        } else if (requestCode == MyLocationManager.REQUEST_CHECK_SETTINGS
                || requestCode == MyLocationManager.CONNECTION_FAILURE_RESOLUTION_REQUEST) {
            // The user has just resolved the location settings or the connection problem, so
            // connecting is tried again.
            MyLocationManager.getInstance().connect();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.focal_length_button:
                showFocalLengthMenu();
                break;
            case R.id.camera_body_button:
                showCameraBodyMenu();
                break;
            case R.id.guides_button:
                showGuidesMenu();
                break;
            case R.id.lut_button:
                showLUTMenu();
                break;
            case R.id.lut_toggle_button:
                // The toggle flips between off and the last chosen LUT ID.
                if (LUTManager.isLUTActive()) disableLUT();
                else activateLUT(LUTManager.getCurrentLUTid());
                break;
            case R.id.dof_button:
                showDOFDialog();
                break;
            case R.id.calibrate_button:
                Intent intent = new Intent(this, CalibrationGuideActivity.class);
                intent.putExtra("horAngle", mOverlay.getHorViewAngle());
                startActivityForResult(intent, Global.CALIBRATED_ANGLE_ACTION);
                break;
            case R.id.location_button:
                // toggleVisual returns the new state, and that state becomes the global location
                // setting.
                Global.global_pref_location_service_on = locationButton.toggleVisual();
                if (Global.global_pref_location_service_on) {
                    locationStatus.setText(R.string.location_searching);
                    locationStatus.setVisibility(View.VISIBLE);
                    startLocation();
                } else {
                    MyLocationManager.getInstance().disconnect();
                    locationStatus.setVisibility(View.GONE);
                }
                break;
            case R.id.help_button:
                startActivity(new Intent(this, IntroductionActivity.class));
                break;
            case R.id.remove_ads_text:
                sendTrackerQuestForPremium("from banner");
                showPremiumFeaturesUnlockWindow();
                break;
        }
    }

    ////////// VIEWFINDER

    void updateOverlay() {
        // pixelWidth is 0 until the first layout. Calls before then do nothing, and the layout
        // listener makes the first update.
        if (mOverlay.pixelWidth > 0)
            mOverlay.update(focalLength, theCameraBody.sensorHalfWidth, theCameraBody.getAspectRatio(), true);
    }

    public static void setSpecialEffectsMargins(int xMargin, int yMargin) {
        specialEffectsView.setMargins(xMargin, yMargin);
        // invalidate redraws the effects with the new margins.
        specialEffectsView.invalidate();
    }

    private void showFocalLengthMenu() {
        final String[] focalLengths = getResources().getStringArray(R.array.focal_lengths);
        // Example: 35.0 becomes "35" and selects that row. A value not in the list gives -1, so no
        // row is selected.
        int selected = Arrays.asList(focalLengths).indexOf(Integer.toString((int) focalLength));
        new AlertDialog.Builder(this)
                .setAdapter(new MenuWithSelectedItemAdapter(this, Arrays.asList(focalLengths), selected),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                focalLength = Float.parseFloat(focalLengths[which]);
                                focalLengthButton.setText(focalLengths[which] + " " + getString(R.string.mm));
                                updateOverlay();
                                // Each focal length pick is a chance for an interstitial while ads
                                // are on.
                                if (Application.adHelper != null) Application.adHelper.tryFacebookInterstitial();
                            }
                        })
                .show();
    }

    private void showCameraBodyMenu() {
        List<String> names = new ArrayList<>();
        // Names keep list order, so the row index equals the list index and the cameraID used as
        // the selection.
        for (CameraBody body : cameraBodies) names.add(body.getCameraName());
        new AlertDialog.Builder(this)
                .setAdapter(new MenuWithSelectedItemAdapter(this, names, theCameraBody.getCameraID()),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CameraBody body = cameraBodies.get(which);
                                // These four fields are copied one by one, so the rest of the
                                // current body's state stays as it was.
                                theCameraBody.name = body.name;
                                theCameraBody.cameraID = body.cameraID;
                                theCameraBody.sensorHalfWidth = body.sensorHalfWidth;
                                theCameraBody.setSensorAspectRatio(body.getSensorAspectRatio());
                                cameraBodyButton.setText(body.name);
                                updateOverlay();
                            }
                        })
                .show();
    }

    ////////// GUIDES AND GRIDS

    public int getFrameGuideItemsArrayID() {
        // The names and coefficient arrays must stay index-aligned in both the free and pro
        // versions.
        return UserStatus.PRO_STATUS ? R.array.frame_guide_names_pro : R.array.frame_guide_names;
    }

    public int getFrameGuideCoeffArrayID() {
        return UserStatus.PRO_STATUS ? R.array.frame_guide_coeffs_pro : R.array.frame_guide_coeffs;
    }

    private void showGuidesMenu() {
        // Rows: first GRID_ROWS grid names, then the frame guides, then a "more guides" row in the
        // free version.
        List<String> rows = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.grid_names)));
        rows.addAll(Arrays.asList(getResources().getStringArray(getFrameGuideItemsArrayID())));
        if (!UserStatus.PRO_STATUS) rows.add(getString(R.string.more_guides));

        final AppCompatDialog dialog = new AppCompatDialog(this);
        ListView listView = new ListView(this);
        // The adapter marks two selections: the grid within the first GRID_ROWS rows, and the
        // frame guide after them.
        listView.setAdapter(new MenuWithSelectedItemAndTwoListsAdapter(this, rows,
                theCameraBody.getFrameSpecialEffectID(), GRID_ROWS, theCameraBody.getFrameGuideAspectRatioID()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < GRID_ROWS) {
                    specialEffectsView.setMode(position);
                    theCameraBody.setFrameSpecialEffectID(position);
                    specialEffectsView.invalidate();
                    dialog.cancel();
                } else {
                    // Example with GRID_ROWS 3: row 4 becomes frame guide index 1 for the shared
                    // frame-guide listener.
                    new FrameGuideItemClickListener(FullscreenActivity.this, dialog)
                            .onItemClick(parent, view, position - GRID_ROWS, id);
                }
            }
        });
        dialog.setContentView(listView);
        dialog.show();
    }

    /**
     * A coefficient of 1 means no guide: the frame keeps its own aspect ratio, so grids keep the
     * frame's margins.
     */
    public void setFrameGuideOverlay(int position) {
        theCameraBody.setFrameGuideAspectRatioID(position);
        // Example: a coefficient of 2.39 becomes the guide ratio, while 1 hides the guide.
        float coeff = Float.parseFloat(getResources().getStringArray(getFrameGuideCoeffArrayID())[position]);
        theCameraBody.setFrameGuideAspectRatio(coeff == 1 ? CameraBody.INVISIBLE_ASPECT_RATIO : coeff);
        updateOverlay();
    }

    ////////// LUTS

    private void showLUTMenu() {
        // Entry 0 of lut_names and mLut3D is skipped, so menu row r maps to general ID r+1.
        // Example: with mLut3D.length 6, builtIn is 5, and rows 0 to 4 give IDs 1 to 5.
        final int builtIn = LUTManager.mLut3D.length - 1;
        final int customCount = LUTManager.getCustomLUTList().getCount();
        List<String> rows = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.lut_names))
                .subList(1, LUTManager.mLut3D.length));
        rows.addAll(LUTManager.getCustomLUTNames());
        // Row = general LUT id - 1, built-in ones first, then the custom ones and their manager.
        new AlertDialog.Builder(this)
                .setAdapter(new MenuWithSelectedItemAdapter(this, rows, LUTManager.getCurrentLUTid() - 1, true, true),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Continuing that example with two custom LUTs: rows 5 and 6
                                // become custom IDs 0 and 1, and the rows after them open the
                                // manager.
                                if (which < builtIn) activateLUT(which + 1);
                                else if (which < builtIn + customCount) activateCustomLUT(which - builtIn);
                                else new CustomLUTManagerDialog().show(getFragmentManager(), "custom_luts");
                            }
                        })
                .show();
    }

    void activateLUT(int generalId) {
        // The ID and active flag are set first, so RenderScript reads the new ID.
        LUTManager.setCurrentLUTid(generalId);
        LUTManager.setIsLUTActive(true);
        RenderScriptManager renderScriptManager = RenderScriptManager.getInstance(this, preview);
        // With no RenderScript instance, only the flags and views change.
        if (renderScriptManager != null) renderScriptManager.setActiveLUTid(LUTManager.getCurrentLUTid());
        callbackImage.setVisibility(View.VISIBLE);
        // toggleVisual flips the button, so it is called only when the button's state disagrees.
        if (!lutToggleButton.isActivated()) lutToggleButton.toggleVisual();
    }

    public void activateCustomLUT(int customLUTId) {
        // Custom IDs count from 0 within the custom list; LUTManager maps them into the general ID
        // space.
        activateLUT(LUTManager.convertCustomLUTIDToGeneralId(customLUTId));
    }

    public void disableLUT() {
        LUTManager.setIsLUTActive(false);
        // Hiding the callback image leaves the plain preview visible.
        callbackImage.setVisibility(View.INVISIBLE);
        if (lutToggleButton.isActivated()) lutToggleButton.toggleVisual();
    }

    /**
     * Reads a .cube file: keyword lines (TITLE, DOMAIN_*, ...), # comments and blanks are skipped,
     * LUT_3D_SIZE gives the size and every other line is one "r g b" entry, red varying fastest.
     * Returns false for anything that is not a whole 3D table.
     */
    public boolean addNewCustomLUT(Uri uri) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getContentResolver().openInputStream(uri)));
            // Clears whatever a previous file left in the accumulator.
            LUTArrayManager.init();
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("LUT_3D_SIZE")) {
                    LUTArrayManager.setSuperDimension(Integer.parseInt(line.substring("LUT_3D_SIZE".length()).trim()));
                } else if (!line.isEmpty() && "0123456789.-+".indexOf(line.charAt(0)) >= 0) {
                    // Columns after the third are ignored. A line with fewer than three throws,
                    // and the catch turns that into false.
                    String[] rgb = line.split("\\s+");
                    LUTArrayManager.add(new float[]{Float.parseFloat(rgb[0]), Float.parseFloat(rgb[1]), Float.parseFloat(rgb[2])});
                }
            }
            reader.close();
            if (!LUTArrayManager.validate()) return false;
            // LUTArrayManager.getBitmap fills a LUT_BITMAP_WIDTH by LUT_BITMAP_DIMENSION image,
            // which becomes the stored form of the table.
            Bitmap table = Bitmap.createBitmap(LUTManager.LUT_BITMAP_WIDTH, LUTManager.LUT_BITMAP_DIMENSION, Bitmap.Config.ARGB_8888);
            LUTManager.getCustomLUTList().add(new CustomLUTObject(getDisplayName(uri), LUTArrayManager.getBitmap(table)));
            // Saved at once, so a new LUT does not depend on the next pause being reached.
            saveCustomLUTs();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The file's name without its extension. */
    private String getDisplayName(Uri uri) {
        String name = uri.getLastPathSegment();
        // The provider's display name is preferred. The last path segment is kept only if the
        // query gives no row.
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) name = cursor.getString(0);
            cursor.close();
        }
        // Example: "Rec709.cube" gives "Rec709" and "a.b.cube" gives "a.b". ".cube" keeps its
        // whole name because the dot is at index 0.
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private void saveCustomLUTs() {
        try {
            // MODE_PRIVATE replaces the file, so the whole list is written each time.
            ObjectOutputStream out = new ObjectOutputStream(openFileOutput(CUSTOM_LUTS_FILE, MODE_PRIVATE));
            out.writeObject(LUTManager.getCustomLUTList());
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void readCustomLUTs() {
        // On the first run there is no file, and the list stays as it is.
        if (!getFileStreamPath(CUSTOM_LUTS_FILE).exists()) return;
        try {
            ObjectInputStream in = new ObjectInputStream(openFileInput(CUSTOM_LUTS_FILE));
            LUTManager.setCustomLUTList((CustomLUTList) in.readObject());
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ////////// DEPTH OF FIELD

    private void showDOFDialog() {
        final View view = getLayoutInflater().inflate(R.layout.dof_dialog, null);
        final EditText aperture = (EditText) view.findViewById(R.id.dof_aperture);
        final EditText distance = (EditText) view.findViewById(R.id.dof_distance);
        final Spinner metrics = (Spinner) view.findViewById(R.id.dof_metrics);
        final Spinner coc = (Spinner) view.findViewById(R.id.dof_coc);
        final TextView result = (TextView) view.findViewById(R.id.dof_result);
        final DOFDialogManager dof = new DOFDialogManager();

        // The last unit, aperture and distance are restored. The distance is stored in metres and
        // shown in the current unit.
        metrics.setSelection(theCameraBody.dof_dialog_metrics);
        if (theCameraBody.dof_dialog_metrics == CameraBody.METRICS_FEET) dof.setFeet();
        else dof.setMeters();
        if (theCameraBody.dof_last_aperture > 0) aperture.setText(String.valueOf(theCameraBody.dof_last_aperture));
        if (theCameraBody.dof_last_focdistance > 0)
            distance.setText(String.valueOf(dof.inMetrics(theCameraBody.dof_last_focdistance)));

        view.findViewById(R.id.dof_calculate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraBody body = theCameraBody;
                try {
                    float n = Float.parseFloat(aperture.getText().toString().trim());
                    body.dof_dialog_metrics = metrics.getSelectedItemPosition();
                    if (body.dof_dialog_metrics == CameraBody.METRICS_FEET) dof.setFeet();
                    else dof.setMeters();
                    // inMetrics(1) is one metre in the chosen unit, so dividing turns the typed
                    // value into metres. Example: 10 ft divided by about 3.28 is about 3.05 m.
                    float s = Float.parseFloat(distance.getText().toString().trim()) / dof.inMetrics(1);
                    int cocRow = coc.getSelectedItemPosition();
                    // Resolution rows: the sensor width in metres over the pixels across it.
                    dof.setCoC(cocRow == 0 ? DOFDialogManager.CLASSIC_COC
                            : body.sensorHalfWidth * 2 / 1000 / dof.getResolutionInPixels(cocRow));
                    body.hyperfocalDistance = dof.getHyperfocalDistance(focalLength, n);
                    body.nearDOF = dof.getNearDistance(focalLength, n, s);
                    body.farDOF = dof.getFarDistance(focalLength, n, s);
                    // Beyond the hyperfocal distance, far can be infinite, and then the depth is
                    // infinite too; formatLength prints that as text.
                    body.depthDOF = body.farDOF - body.nearDOF;
                    // Inputs are stored only after every parse and calculation has succeeded.
                    body.dof_last_aperture = n;
                    body.dof_last_focdistance = s;
                    result.setText(getString(R.string.dof_result, dof.inMetrics(body.nearDOF),
                            formatLength(dof, body.farDOF), dof.inMetrics(body.hyperfocalDistance),
                            formatLength(dof, body.depthDOF)));
                    Application.setDistanceToObjectInMeters(s);
                    updateOverlay();
                } catch (NumberFormatException e) {
                    result.setText(R.string.dof_wrong_input);
                } catch (IllegalArgumentException e) {
                    result.setText(e.getMessage());
                }
            }
        });

        new AlertDialog.Builder(this)
                .setTitle(R.string.dof_title)
                .setView(view)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (Application.adHelper != null) Application.adHelper.onDismissDOFBanner();
                    }
                })
                .show();
        if (Application.adHelper != null) {
            // The DOF banner goes into the dialog's own layout and is hidden again by the dismiss
            // listener.
            Application.adHelper.activateDOFBannerAd((RelativeLayout) view.findViewById(R.id.dof_ad_layout),
                    view.findViewById(R.id.dof_uber_layout), launches);
        }
    }

    private String formatLength(DOFDialogManager dof, float metres) {
        // An infinite far limit or depth is shown as text instead of a number.
        if (Float.isInfinite(metres)) return getString(R.string.dof_infinity);
        return String.format("%.2f", dof.inMetrics(metres));
    }

    ////////// PREMIUM

    public void showPremiumFeaturesUnlockWindow() {
        String message = getString(R.string.premium_features);
        if (UserStatus.PRO_STATUS) {
            long left = Application.getRewardedPremiumTimeStamp() - System.currentTimeMillis();
            // Example: 5,400,000 ms left gives 1 hour and 90 % 60 = 30 minutes.
            message += "\n" + getString(R.string.premium_time_left, left / 3600000, left / 60000 % 60);
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.premium_title)
                .setMessage(message)
                .setPositiveButton(R.string.watch_video, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AdHelper adHelper = Application.adHelper;
                        // With no video ready, a preload is forced, except for premium users.
                        if (adHelper != null && adHelper.isRewardVideoReady()) {
                            adHelper.showRewardVideo();
                        } else {
                            Utils.snackBarLong(getString(R.string.no_video_ready));
                            if (adHelper != null && !UserStatus.PRO_STATUS) adHelper.forceRewardVideoPreload();
                        }
                    }
                })
                .setNegativeButton(R.string.close, null)
                .show();
    }

    /**
     * Called after a fully watched rewarded video: premium runs 24 hours past the later of now and
     * the current end.
     */
    public void prolongPremiumPeriod() {
        // Example: if premium expired, the new end is now plus 24 h. With 10 h left, it becomes 34
        // h from now.
        long premiumEnd = Math.max(System.currentTimeMillis(), Application.getRewardedPremiumTimeStamp());
        Application.setRewardedPremiumTimeStamp(premiumEnd + PREMIUM_PERIOD);
        // The banner is removed at once, without waiting for a new launch.
        if (Application.adHelper != null) Application.adHelper.deactivateBannerAd(adLayout, removeAdsText);
        UserStatus.PRO_STATUS = true;
        UserStatus.premiumType = UserStatus.REWARDED_TYPE;
        Utils.snackBarLong(getString(R.string.premium_is_on));
    }

    public void sendTrackerQuestForPremium(String from) {
        if (Application.adHelper != null) Application.adHelper.sendTrackerInfo("Quest for premium " + from);
    }

    ////////// RATING

    private void showRateTheApp() {
        RateTheAppFragment fragment = new RateTheAppFragment();
        Bundle arguments = new Bundle();
        // The rating fragment receives the app version name.
        arguments.putString("version", BuildConfig.VERSION_NAME);
        fragment.setArguments(arguments);
        fragment.show(getSupportFragmentManager(), "rate");
    }

    public void sendFeedbackByEmail() {
        // ACTION_SENDTO with a mailto URI offers email apps only. With none installed, the catch
        // shows a snackbar.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_short_name) + " " + BuildConfig.VERSION_NAME);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Utils.snackBarLong(getString(R.string.no_email_app));
        }
    }

    ////////// LOCATION AND LEVEL

    private void startLocation() {
        // If a permission request was just made, the grant handler calls this again.
        if (PermissionsManager.requestPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)) return;
        // Init must come before getInstance, and the request is set before connect.
        MyLocationManager.init(this);
        MyLocationManager.getInstance().setUp();
        MyLocationManager.setLocationRequest();
        MyLocationManager.getInstance().connect();
    }

    public void onConnectionEstablished() {
        locationStatus.setText(R.string.location_on);
    }

    public void onConnectionLost() {
        locationStatus.setText(R.string.location_off);
    }

    /**
     * Shows the tilt from level: the roll of the gravity vector in the screen's plane, the phone
     * held in landscape.
     */
    @Override
    public void OnSensorChanged(float[] vg) {
        // Example: gravity (9.8, 0) gives 0° and (0, 9.8) gives 90°. The angle is rounded to whole
        // degrees.
        int roll = (int) Math.round(Math.toDegrees(Math.atan2(vg[1], vg[0])));
        levelText.setText(getString(R.string.level_format, roll));
    }
}
