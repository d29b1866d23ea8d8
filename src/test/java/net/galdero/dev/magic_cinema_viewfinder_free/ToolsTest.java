/*
 * Opens each tool from FullscreenActivity's main screen and checks its result. The tools are the
 * guides list with the grids and frame guides it sets on CameraBody, the depth of field dialog,
 * the calibration round trip through CalibrationGuideActivity, the introduction and the rating
 * dialog. Shared static helpers repeat the common steps: openGuides taps the guides button and
 * returns the newest dialog's list, tap clicks a row and then idles, and drawnAt renders a view to
 * test one pixel. Results are read from static state such as FullscreenActivity.theCameraBody and
 * the Application settings.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import net.galdero.dev.magic_cinema_viewfinder_free.widgers.SpecialEffectsView;

/**
 * Guides and grids, depth of field, calibration, the introduction and the rating, each opened
 * from the main screen. With no guide the frame's margins are 13 and 39 px.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsTest {

    static ListView openGuides(FullscreenActivity activity) {
        activity.findViewById(R.id.guides_button).performClick();
        return Device.listOf(ShadowDialog.getLatestDialog());
    }

    static void tap(ListView list, int row) {
        // The row index is passed as both position and id, and no row view is given.
        list.performItemClick(null, row, row);
        // Idling after the click lets whatever the choice queued run before the caller asserts.
        Device.idle();
    }

    static boolean drawnAt(View view, int x, int y) {
        // The bitmap has the view's laid-out size, so x and y are view coordinates, and
        // Bitmap.getPixel throws for a point outside it.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels come out of this draw only because the class runs in NATIVE graphics mode.
        view.draw(new Canvas(bitmap));
        // Only alpha is tested, so a line of any colour makes the pixel count as drawn.
        return Color.alpha(bitmap.getPixel(x, y)) != 0;
    }

    @Test
    public void grids_thirdsThenGolden_insideTheFrameMargins() {
        FullscreenActivity activity = Device.start();
        tap(openGuides(activity), FullscreenActivity.GRID_ROWS + 3); // no guide
        SpecialEffectsView grid = (SpecialEffectsView) activity.findViewById(R.id.special_effects_view);
        // With no guide chosen, the effects view is inactive.
        assertFalse(grid.isActive());

        tap(openGuides(activity), 1);
        assertTrue(grid.isActive());
        // Row 1 is stored on the body as frame special effect id 1.
        assertEquals(1, FullscreenActivity.theCameraBody.getFrameSpecialEffectID());
        // Thirds of 390 - 2*13 and 320 - 2*39: lines at x 134 and 256, y 119 and 201.
        assertTrue(drawnAt(grid, 134, 60) && drawnAt(grid, 256, 60) && drawnAt(grid, 60, 119));
        // x 152 belongs to the golden grid, not the thirds grid, so it stays empty here.
        assertFalse(drawnAt(grid, 152, 60));

        tap(openGuides(activity), 2);
        // 0.62 of the same spans: x 13 + 225 = 238 and 390 - 238 = 152.
        assertTrue(drawnAt(grid, 152, 60) && drawnAt(grid, 238, 60));
        // Picking the golden grid replaces the thirds lines instead of adding to them.
        assertFalse(drawnAt(grid, 134, 60));

        // Row 0 turns the grid off again.
        tap(openGuides(activity), 0);
        assertFalse(grid.isActive());
    }

    @Test
    public void frameGuides_scopeShowsThem_coefficientOneHidesThem() {
        FullscreenActivity activity = Device.start();
        tap(openGuides(activity), FullscreenActivity.GRID_ROWS + 1); // 2.39
        // Row GRID_ROWS + 1 picks the 2.39 guide, which is stored on the body as its aspect ratio.
        assertEquals(2.39f, FullscreenActivity.theCameraBody.getFrameGuideAspectRatio(), 0.001);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.UpperGuide).getVisibility());
        // The 2.39 frame is as wide as the 1.5 one and 1.5/2.39 as high: 181 px half width, 76 high.
        ViewGroup.MarginLayoutParams mark = (ViewGroup.MarginLayoutParams) activity.findViewById(R.id.topLeftMark).getLayoutParams();
        // Each corner mark starts 2 px before the guide's corner. The guide's left edge is the
        // frame's 13 px shift, and its top edge is 160 - 76 = 84 px.
        assertEquals(13 - 2, mark.leftMargin);
        assertEquals(160 - 76 - 2, mark.topMargin);

        tap(openGuides(activity), FullscreenActivity.GRID_ROWS + 3); // no guide, coefficient 1
        // The no-guide row sets the constant itself, so the comparison is exact, with no
        // tolerance.
        assertEquals(CameraBody.INVISIBLE_ASPECT_RATIO, FullscreenActivity.theCameraBody.getFrameGuideAspectRatio(), 0);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.UpperGuide).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.LeftGuide).getVisibility());
    }

    @Test
    public void moreGuides_openThePremiumWindowForAFreeUser_premiumHasTheLongList() {
        FullscreenActivity activity = Device.start();
        ListView list = openGuides(activity);
        // The free list holds the grid rows, one row per free guide name, and one last row that
        // leads to more guides.
        int guides = activity.getResources().getStringArray(R.array.frame_guide_names).length;
        assertEquals(FullscreenActivity.GRID_ROWS + guides + 1, list.getCount());
        // The last row, at index GRID_ROWS + guides, opens the premium window as an AlertDialog
        // and logs the request as the second tracker entry.
        tap(list, FullscreenActivity.GRID_ROWS + guides);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(1).msg.contains("Quest for premium from other guides"));

        // A reward time stamp one hour ahead makes the next launch premium.
        Device.freshInstall();
        Application.setRewardedPremiumTimeStamp(System.currentTimeMillis() + 3600000);
        FullscreenActivity premium = Device.launch().get();
        assertTrue(UserStatus.PRO_STATUS);
        int proGuides = activity.getResources().getStringArray(R.array.frame_guide_names_pro).length;
        // The premium list holds the grid rows and the pro guide names only, with no extra row.
        assertEquals(FullscreenActivity.GRID_ROWS + proGuides, openGuides(premium).getCount());
    }

    @Test
    public void depthOfField_forTheLensApertureAndDistance() {
        FullscreenActivity activity = Device.start();
        activity.findViewById(R.id.dof_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup banner = (ViewGroup) dialog.findViewById(R.id.dof_ad_layout);
        // The dialog carries its own banner as the first child of dof_ad_layout.
        assertTrue(banner.getChildAt(0) instanceof AdView);

        ((EditText) dialog.findViewById(R.id.dof_aperture)).setText("2.8");
        ((EditText) dialog.findViewById(R.id.dof_distance)).setText("3");
        dialog.findViewById(R.id.dof_calculate).performClick();
        // 50 mm, f/2.8, classic CoC: H = 0.05²/(2.8 * 2.9e-5) + 0.05 = 30.84 m.
        CameraBody body = FullscreenActivity.theCameraBody;
        assertEquals(30.838, body.hyperfocalDistance, 0.001);
        // Near is s(H - f)/(H + s - 2f) = 3 * 30.788 / 33.738 = 2.7377 m, far is s(H - f)/(H - s)
        // = 92.364 / 27.838 = 3.3179 m, and the depth is their difference.
        assertEquals(2.7377, body.nearDOF, 0.001);
        assertEquals(3.3179, body.farDOF, 0.001);
        assertEquals(0.5802, body.depthDOF, 0.001);
        // The typed distance is also stored in metres as the app's subject distance.
        assertEquals(3f, Application.getDistanceToObjecInMeters(), 0);
        TextView result = (TextView) dialog.findViewById(R.id.dof_result);

        ((Spinner) dialog.findViewById(R.id.dof_metrics)).setSelection(CameraBody.METRICS_FEET);
        ((EditText) dialog.findViewById(R.id.dof_distance)).setText("9.84252");
        dialog.findViewById(R.id.dof_calculate).performClick();
        // 9.84252 ft is 3 m, so the same limits come back in feet: 2.7377 m is 8.98 ft and 3.3179
        // m is 10.89 ft. The text is passed as the message, so it is shown if the check fails.
        assertTrue(result.getText().toString(), result.getText().toString().startsWith("Near 8.98, far 10.89"));

        ((Spinner) dialog.findViewById(R.id.dof_coc)).setSelection(4); // 36 mm / 720 px
        dialog.findViewById(R.id.dof_calculate).performClick();
        // 36/720 gives a 0.05 mm circle of confusion, 5e-5 m, which lowers the hyperfocal distance
        // to 0.0025 / 0.00014 + 0.05 = 17.91 m.
        assertEquals(0.0025 / (2.8 * 5e-5) + 0.05, body.hyperfocalDistance, 0.001);

        ((EditText) dialog.findViewById(R.id.dof_aperture)).setText("");
        dialog.findViewById(R.id.dof_calculate).performClick();
        // An empty aperture replaces the numbers with the wrong-input message.
        assertEquals(activity.getString(R.string.dof_wrong_input), result.getText().toString());
    }

    /** Starts the calibration the way the main screen does, measures a, b, m and taps calculate. */
    static Activity calibrate(FullscreenActivity activity, String a, String b, String m) {
        activity.findViewById(R.id.calibrate_button).performClick();
        // The main screen starts the guide for a result and passes its current horizontal angle as
        // the horAngle extra.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FullscreenActivity.mOverlay.getHorViewAngle(), intent.getDoubleExtra("horAngle", 0), 0.01);
        // The guide is built from the very intent the main screen sent, so it sees the same
        // extras.
        Activity guide = Robolectric.buildActivity(CalibrationGuideActivity.class, intent).setup().get();
        Device.idle();
        // The spaces around the rounded angle stop it from matching inside a longer number.
        String angle = " " + Math.round(FullscreenActivity.mOverlay.getHorViewAngle()) + " ";
        assertTrue(((TextView) guide.findViewById(R.id.textScreen1Compound)).getText().toString().contains(angle));
        ((ViewPager) guide.findViewById(R.id.calibGuidePager)).setCurrentItem(2, false);
        ((EditText) guide.findViewById(R.id.oneSide)).setText(a);
        ((EditText) guide.findViewById(R.id.secondSide)).setText(b);
        ((EditText) guide.findViewById(R.id.connectingSide)).setText(m);
        guide.findViewById(R.id.calculateAngle).performClick();
        return guide;
    }

    @Test
    public void calibration_returnsTheAngle_andTheOverlayTakesIt() {
        FullscreenActivity activity = Device.start();
        int hShift = FullscreenActivity.mOverlay.getHShift();
        // By the law of cosines, (1 + 1 - 1.44) / 2 = 0.28, and acos(0.28) = 73.74°.
        Activity guide = calibrate(activity, "1", "1", "1.2"); // 2 asin(0.6) = 73.7°
        assertTrue(guide.isFinishing());
        Intent result = shadowOf(guide).getResultIntent();
        // The angle returns as a whole number cut down, 73 and not 74.
        assertEquals(73, result.getIntExtra("CAL_AN", 0));

        // The guide's result is handed back to the main screen as a RESULT_OK reply.
        shadowOf(activity).receiveResult(new Intent(activity, CalibrationGuideActivity.class), Activity.RESULT_OK, result);
        Device.idle();
        assertEquals(73.0, FullscreenActivity.mOverlay.getHorViewAngle(), 0.01);
        // A new angle changes the pixels-per-tangent scale, so the margins move with it.
        assertNotEquals(hShift, FullscreenActivity.mOverlay.getHShift());

        // 5 is more than 1 + 1, so no triangle has these sides.
        guide = calibrate(activity, "1", "1", "5");
        // On impossible sides the guide stays open and shows a toast instead of returning.
        assertFalse(guide.isFinishing());
        assertEquals(activity.getString(R.string.wrong_values), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void help_opensTheIntroduction_whoseEndButtonClosesIt() {
        FullscreenActivity activity = Device.start();
        activity.findViewById(R.id.help_button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<IntroductionActivity> intro = Robolectric.buildActivity(IntroductionActivity.class, intent).setup();
        Device.idle();
        ViewPager pager = (ViewPager) intro.get().findViewById(R.id.introPager);
        // The introduction has four pages, and the end button is pressed on the last one, index 3.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        intro.get().findViewById(R.id.endIntroButton).performClick();
        assertTrue(intro.get().isFinishing());
    }

    static DialogFragment startRated() {
        Device.freshInstall();
        // The review flag is set so that a review is still pending; the rating test checks that
        // acting on the dialog clears it.
        Application.setNeedsToSendReview(true);
        // The start counts one more launch: it is the fifth, or the tenth.
        while ((Application.getLaunchesAfterRewVideosIntroduced() + 1) % 5 != 0)
            Application.incrementLaunchesAfterRewVideosIntroduced();
        Device.backCamera();
        Device.grant(android.Manifest.permission.CAMERA);
        FullscreenActivity activity = Device.launch().get();
        // launches holds the counter after the launch's own increment, which is a multiple of 5.
        assertEquals(0, activity.launches % 5);
        // The rating dialog is a support DialogFragment tagged "rate", found through the support
        // fragment manager.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rate");
    }

    @Test
    public void rating_fiveStarsOpenTheStore_twoStarsAskForFeedbackByMail() {
        DialogFragment rate = startRated();
        View view = rate.getView();
        ((RatingBar) view.findViewById(R.id.ratingBar)).setRating(0);
        view.findViewById(R.id.send_text_button).performClick();
        // With no stars, sending starts no activity.
        assertNull(shadowOf(rate.getActivity()).getNextStartedActivity());

        ((RatingBar) view.findViewById(R.id.ratingBar)).setRating(5);
        view.findViewById(R.id.send_text_button).performClick();
        Intent store = shadowOf(rate.getActivity()).getNextStartedActivity();
        // Five stars open the store address from rateUsURL1 and clear the review flag.
        assertEquals(rate.getString(R.string.rateUsURL1), store.getDataString());
        assertFalse(Application.getNeedsToSendReview());

        // A second fresh install runs the low-rating path from the same starting state.
        rate = startRated();
        view = rate.getView();
        ((RatingBar) view.findViewById(R.id.ratingBar)).setRating(2);
        view.findViewById(R.id.send_text_button).performClick();
        // Two stars first reveal the feedback question instead of opening anything.
        assertEquals(View.VISIBLE, view.findViewById(R.id.feedback_question).getVisibility());
        view.findViewById(R.id.send_feedback_now).performClick();
        Intent mail = shadowOf(rate.getActivity()).getNextStartedActivity();
        // Sending feedback starts an ACTION_SENDTO intent to the feedback address as a mailto URI,
        // and this path also clears the review flag.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + rate.getString(R.string.feedback_email), mail.getDataString());
        assertFalse(Application.getNeedsToSendReview());
    }
}
