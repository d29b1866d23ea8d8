/*
 * Checks the rules that the features rely on, without starting the activity. Before each test the
 * state is reset and two custom LUTs, "a" and "b", are installed. The tests cover the mapping
 * between custom and general LUT ids and the current-id fallback, the custom count limits, and
 * LUTArrayManager sampling a cube of 17, 33 or 35 steps down to 16 steps. They also check that a
 * custom table reaches RenderScriptManager unchanged, that CameraBody's copy constructor keeps
 * every setting, and DOFDialogManager's CoC range, units and hyperfocal results.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import net.galdero.dev.magic_cinema_viewfinder_free.luts.CustomLUTList;
import net.galdero.dev.magic_cinema_viewfinder_free.luts.CustomLUTObject;
import net.galdero.dev.magic_cinema_viewfinder_free.luts.LUTArrayManager;
import net.galdero.dev.magic_cinema_viewfinder_free.luts.LUTManager;

/**
 * The rules the features rest on: LUT ids and limits, cube sampling, cube building, camera body
 * copies and the depth-of-field arithmetic.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {

    static final int BUILT_IN = StaticLUTList.mLut3D.length; // the normal grade and 10 more

    @Before
    public void twoCustomLUTs() {
        Device.freshInstall();
        CustomLUTList list = new CustomLUTList();
        // 256 * 16 ints are the pixels of a 256x16 table bitmap.
        list.add(new CustomLUTObject("a", new int[256 * 16]));
        list.add(new CustomLUTObject("b", new int[256 * 16]));
        LUTManager.setCustomLUTList(list);
    }

    @Test
    public void lutIds_convertBetweenCustomAndGeneral_andFallBackToOne() {
        // General ids are BUILT_IN plus the custom index, so custom 0 maps to BUILT_IN and general
        // BUILT_IN + 1 maps back to custom 1.
        assertEquals(BUILT_IN, LUTManager.convertCustomLUTIDToGeneralId(0));
        assertEquals(1, LUTManager.convertGeneralIDToCustomLUTId(BUILT_IN + 1));
        assertTrue(LUTManager.isBuiltInLUTId(BUILT_IN - 1));
        assertFalse(LUTManager.isBuiltInLUTId(BUILT_IN));
        // With two customs, index 2 is past the end; -1 is refused as well.
        for (int wrong : new int[]{2, -1}) {
            try {
                LUTManager.convertCustomLUTIDToGeneralId(wrong);
                fail("custom id " + wrong);
            } catch (IllegalArgumentException expected) {
            }
        }

        LUTManager.setCurrentLUTid(BUILT_IN + 1); // the last custom one
        assertEquals(BUILT_IN + 1, LUTManager.getCurrentLUTid());
        // Both 0 and one past the last custom fall back to 1, so the normal grade cannot be the
        // current id.
        for (int outOfRange : new int[]{0, BUILT_IN + 2}) {
            LUTManager.setCurrentLUTid(outOfRange);
            assertEquals(1, LUTManager.getCurrentLUTid());
        }

        // The list of names ends with the manager entry.
        assertEquals(Arrays.asList("a", "b", "Manage custom LUTS >>>"), LUTManager.getCustomLUTNames());
        LUTManager.setCustomLUTList(new CustomLUTList());
        // With no customs, converting BUILT_IN returns -1 instead of throwing.
        assertEquals(-1, LUTManager.convertGeneralIDToCustomLUTId(BUILT_IN));
    }

    @Test
    public void customLUTLimits_threeFree_twentyPremium() {
        // Free users may hold 2 but not 3 custom LUTs; premium users may hold 19 but not 20.
        assertFalse(LUTManager.outOfLimit(2));
        assertTrue(LUTManager.outOfLimit(3));
        UserStatus.PRO_STATUS = true;
        assertFalse(LUTManager.outOfLimit(19));
        assertTrue(LUTManager.outOfLimit(20));
    }

    /** Feeds an n³ cube whose entry is its own position, and returns the red of each sampled red step. */
    static int[] sampledReds(int n, int missing) {
        // LUTArrayManager keeps static state; init clears it before each cube.
        LUTArrayManager.init();
        LUTArrayManager.setSuperDimension(n);
        for (int i = 0; i < n * n * n - missing; i++) {
            // Each entry equals its own position, red fastest, so a sampled colour shows which
            // cube index it came from.
            LUTArrayManager.add(new float[]{i % n / (n - 1f), i / n % n / (n - 1f), i / n / n / (n - 1f)});
        }
        if (missing > 0) {
            // A cube with missing entries fails validation.
            assertFalse(LUTArrayManager.validate());
            return null;
        }
        assertTrue(LUTArrayManager.validate());
        int[] table = LUTArrayManager.getBitmap(Bitmap.createBitmap(256, 16, Bitmap.Config.ARGB_8888));
        // Slice b at columns 16b..16b+15, red the column in the slice, green the row.
        assertEquals(Color.blue(table[15 * 16 + 3 * 256]), Math.round(255 * (n - 1f) / (n - 1)), 1);
        int[] reds = new int[16];
        // table[r] is row 0 of slice 0, column r; its red times (n - 1) / 255, rounded, gives back
        // the cube index that was sampled.
        for (int r = 0; r < 16; r++) reds[r] = Math.round(Color.red(table[r]) * (n - 1) / 255f);
        return reds;
    }

    @Test
    public void cubeSampling_takesSixteenStepsOfSeventeenAndThirtyThree() {
        // From 17 steps only index 15 is skipped, so 0 to 14 and then 16 are kept.
        assertEquals(Arrays.toString(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 16}),
                Arrays.toString(sampledReds(17, 0)));
        // From 33 steps the gap is 2, with gaps of 3 from 14 to 17 and from 29 to 32.
        assertEquals(Arrays.toString(new int[]{0, 2, 4, 6, 8, 10, 12, 14, 17, 19, 21, 23, 25, 27, 29, 32}),
                Arrays.toString(sampledReds(33, 0)));
        // 19 surplus samples over 15 gaps: the last step still lands on the last entry.
        assertEquals(34, sampledReds(35, 0)[15]);
        // 17 entries short is one full red row.
        sampledReds(17, 17); // a row short
        LUTArrayManager.init();
        assertFalse(LUTArrayManager.validate()); // no size given
    }

    @Test
    public void cubeBuilding_swapsRedAndBlueForTheScript() {
        int[] table = new int[256 * 16];
        Arrays.fill(table, Color.rgb(10, 20, 200));
        // Added as the third custom, index 2, with a table that maps every input to (10, 20, 200).
        LUTManager.getCustomLUTList().add(new CustomLUTObject("blue", table));
        Preview preview = new Preview(RuntimeEnvironment.getApplication(), null);
        // Rebuilds the manager for this preview.
        RenderScriptManager.forceRenew(RuntimeEnvironment.getApplication(), preview);
        RenderScriptManager manager = RenderScriptManager.getInstance(RuntimeEnvironment.getApplication(), preview);
        manager.setActiveLUTid(LUTManager.convertCustomLUTIDToGeneralId(2));

        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // The red input must come out as the table's colour; swapped channels would read (200, 20,
        // 10).
        assertEquals(Color.rgb(10, 20, 200), manager.applyLUT2Bitmap(red).getPixel(1, 1));
    }

    @Test
    public void cameraBodyCopy_keepsEverySetting_andTheWideAdapterCountsOnlyWhenOn() {
        CameraBody body = new CameraBody();
        body.setSensorAspectRatio(1.5f);
        body.setFrameGuideAspectRatio(2.39f);
        body.setFrameGuideAspectRatioID(1);
        body.setFrameSpecialEffectID(2);
        body.setWideAdapterLensFactor(0.7f);
        body.dof_dialog_metrics = CameraBody.METRICS_FEET;
        CameraBody copy = new CameraBody(body);
        assertEquals(1.5f, copy.getSensorAspectRatio(), 0);
        assertEquals(2.39f, copy.getFrameGuideAspectRatio(), 0);
        assertEquals(1, copy.getFrameGuideAspectRatioID());
        assertEquals(2, copy.getFrameSpecialEffectID());
        assertEquals(CameraBody.METRICS_FEET, copy.dof_dialog_metrics);

        // The factor of 0.7 counts only once the adapter is enabled; until then the working factor
        // is 1.
        assertEquals(1f, copy.getWorkingWideAdapterLensFactor(), 0);
        copy.setWideAdapterLensEnabled(true);
        assertEquals(0.7f, copy.getWorkingWideAdapterLensFactor(), 0);
        assertTrue(copy.areFrameGuidesVisible());
        copy.setFrameGuideAspectRatio(CameraBody.INVISIBLE_ASPECT_RATIO);
        // INVISIBLE_ASPECT_RATIO hides the frame guides.
        assertFalse(copy.areFrameGuidesVisible());
        assertTrue(copy.isVIPcountry("us", RuntimeEnvironment.getApplication().getResources()));
    }

    @Test
    public void depthOfField_cocRangeMetricsAndInfinity() {
        DOFDialogManager dof = new DOFDialogManager();
        // Circles of confusion of 5e-7 and 6e-4 fall outside the accepted range.
        for (float wrong : new float[]{5e-7f, 6e-4f}) {
            try {
                dof.setCoC(wrong);
                fail("CoC " + wrong);
            } catch (IllegalArgumentException expected) {
            }
        }
        dof.setCoC(DOFDialogManager.CLASSIC_COC);
        dof.setFeet();
        // 2 m divided by 0.3048 m per foot gives 6.56168 ft.
        assertEquals(6.56168f, dof.inMetrics(2), 0.0001);
        dof.setMeters();
        assertEquals(2f, dof.inMetrics(2), 0);
        float hyperfocal = dof.getHyperfocalDistance(50, 2.8f);
        // Focused at the hyperfocal distance, the far limit is infinite and the near limit is half
        // that distance, within 0.05.
        assertTrue(Float.isInfinite(dof.getFarDistance(50, 2.8f, hyperfocal)));
        assertEquals(hyperfocal / 2, dof.getNearDistance(50, 2.8f, hyperfocal), 0.05);
    }
}
