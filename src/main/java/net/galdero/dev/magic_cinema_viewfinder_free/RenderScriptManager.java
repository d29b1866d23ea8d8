/*
 * Runs camera preview frames through a YUV-to-RGB conversion and a 3D colour lookup table with
 * RenderScript, and hands each result to the host Preview as a Bitmap. A single instance comes
 * from getInstance, which creates the RenderScript context and both intrinsics. The buffers that
 * depend on frame size are built once the preview size is known, either in the constructor or
 * through forwardPreviewSize. setActiveLUTid builds the lookup cube, and loadIn queues each frame
 * as a task on the two-thread executor. Each task filters into one of three rotating output
 * bitmaps while holding the manager's lock, then publishes the result on the UI thread.
 * applyLUT2Bitmap applies the same table to a single still image.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsic3DLUT;
import android.support.v8.renderscript.ScriptIntrinsicYuvToRGB;
import android.support.v8.renderscript.Type;
import android.util.Log;
import android.widget.Toast;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import net.galdero.dev.magic_cinema_viewfinder_free.luts.CustomLUTObject;
import net.galdero.dev.magic_cinema_viewfinder_free.luts.LUTManager;

public class RenderScriptManager {

    /**
     * Static, so it is shared beyond any one manager; forceRenew destroys it before the next
     * manager creates its own.
     */
    private static RenderScript mRS;
    private static RenderScriptManager rsManager;
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };
    /**
     * Two worker threads can run frame tasks at once. Each task claims the next output slot and
     * filters while it holds the manager, since the input and temporary buffers are shared.
     */
    public static final Executor DUAL_THREAD_EXECUTOR =
            Executors.newFixedThreadPool(2, sThreadFactory);
    /**
     * The three output slots rotate, so a bitmap handed to the preview is written again only after
     * two later frames have claimed the other slots.
     */
    private final int NUM_BITMAPS = 3;
    /**
     * Next slot to fill, kept within 0..2 and advanced only inside the synchronized block.
     */
    private int mCurrentBitmap = 0;
    private Bitmap[] mBitmapsOut;
    private Allocation[] mOutAllocations;
    /**
     * YUV input buffer, reallocated only when the frame's byte length changes. currentLength holds
     * the length it was sized for, and its starting value of -1 forces an allocation on the first
     * frame.
     */
    Allocation tmpIn;
    Context mContext;
    Preview hostPreview;
    /**
     * RGBA intermediate the size of the preview, sitting between the YUV conversion and the lookup
     * table.
     */
    private Allocation tmpOut;
    private RenderScriptTask mLatestTask = null;
    private ScriptIntrinsicYuvToRGB theYuvToRGBIntrinsic;
    private ScriptIntrinsic3DLUT mScriptlut;
    /**
     * Until this is true, tasks skip their frame instead of filtering it.
     */
    private boolean areAllocationsCreated = false;
    /**
     * Cube built by setActiveLUTid and read by every filter pass.
     */
    Allocation mAllocCube;
    /**
     * While this is 0, applyLUT2Bitmap returns its input unchanged.
     */
    int mLUTid = 0;

    int currentLength = -1;

    public boolean isMRSnull() {
        return (mRS == null || DUAL_THREAD_EXECUTOR == null);
    }

    public void forwardPreviewSize(final int w, final int h) {

        hostPreview.placePreviewInfo("Forwarded size " + w + " x " + h);
        if (w > 0 && h > 0) {
            try {
                createAllocations(w, h);
            } catch (OutOfMemoryError e) {
                ((FullscreenActivity)mContext).totalView.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText
                                (mContext, mContext.getString(R.string.LUT_out_of_memory), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Each call builds a fresh set of buffers for the given size. For example, a 1920 x 1080
     * preview needs 1920*1080*4 = 8,294,400 bytes for each of the three bitmaps and again for
     * tmpOut, about 33 MB for those four buffers.
     */
    private void createAllocations(int w, int h) throws OutOfMemoryError {

        hostPreview.placePreviewInfo("Allocations for = " + w + " x " + h);

        if (mRS != null && w != 0 && h != 0) {

            mBitmapsOut = new Bitmap[NUM_BITMAPS];
            for (int i = 0; i < NUM_BITMAPS; ++i) {
                mBitmapsOut[i] = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            mOutAllocations = new Allocation[NUM_BITMAPS];
            for (int i = 0; i < NUM_BITMAPS; ++i) {
                // Each output allocation is bound to the bitmap at the same index, so copyTo in
                // performFilter fills that slot's bitmap.
                mOutAllocations[i] = Allocation.createFromBitmap(mRS, mBitmapsOut[i]);
            }
            Type.Builder rgbaType = new Type.Builder(mRS, Element.RGBA_8888(mRS)).setX(w).setY(h);
            tmpOut = Allocation.createTyped(mRS, rgbaType.create(), Allocation.USAGE_SCRIPT);
            areAllocationsCreated = true;
        }

    }

    /**
     * Any exception here, for example from RenderScript.create, propagates to getInstance or
     * forceRenew, which then leave the instance null.
     */
    private RenderScriptManager(Context mContext, Preview hostPreview) {
        this.mContext = mContext;
        this.hostPreview = hostPreview;

        mRS = RenderScript.create(mContext);
        theYuvToRGBIntrinsic = ScriptIntrinsicYuvToRGB.create(mRS, Element.U8_4(mRS));
        mScriptlut = ScriptIntrinsic3DLUT.create(mRS, Element.U8_4(mRS));

        // When the preview size is not known yet, the buffers wait for a later forwardPreviewSize
        // call.
        if (hostPreview.getActualPreviewWidth() != 0 && hostPreview.getActualPreviewHeight() != 0)
            forwardPreviewSize(hostPreview.getActualPreviewWidth(), hostPreview.getActualPreviewHeight());
    }

    /**
     * Later calls return the existing manager and ignore their arguments. After a failed
     * construction this returns null, and the next call tries again.
     */
    public static RenderScriptManager getInstance(Context mContext, Preview hostPreview) {
        if (rsManager == null)
            try {
                rsManager = new RenderScriptManager(mContext, hostPreview);
            } catch (Exception e) {
                rsManager = null;
            }
        return rsManager;
    }

    /**
     * The old instance's context reference is cleared and the shared RenderScript context is
     * finished and destroyed before the new manager's constructor assigns a fresh one to mRS.
     */
    public static void forceRenew(Context mContext, Preview hostPreview) {
        if (rsManager != null) {
            rsManager.mContext = null;
            rsManager = null;
            mRS.finish();
            mRS.destroy();
        }

        try {
            rsManager = new RenderScriptManager(mContext, hostPreview);
        } catch (Exception e) {
            rsManager = null;
        }
    }

    /**
     * Each frame becomes its own task, and mLatestTask keeps only the most recent one. The array
     * itself is read later on a worker thread, so its contents must stay unchanged until that
     * frame has been filtered.
     */
    public void loadIn(byte[] array) {

        mLatestTask = new RenderScriptTask(array);
        mLatestTask.executeOnExecutor(DUAL_THREAD_EXECUTOR);
    }

    private class RenderScriptTask extends AsyncTask<Void, Integer, Integer> {
        byte[] inArrays;
        /**
         * Set once the task has passed the checks and will filter, so a cancelled task that
         * already did the work still publishes its frame.
         */
        Boolean issued = false;

        public RenderScriptTask(byte[] array) {
            inArrays = array;
        }

        /**
         * Returns the slot index that now holds the filtered frame, or -1 when the task was
         * cancelled, the buffers did not exist yet or the filter threw. For example, three
         * successful tasks in a row return 0, 1 and 2, and the fourth returns 0 again.
         */
        protected Integer doInBackground(Void... params) {
            int indexActiveBitmap = -1;
            if (!isCancelled() && areAllocationsCreated) {
                issued = true;
                // The lock serialises use of tmpIn, tmpOut and the slot counter, so the two pool
                // threads never filter at the same time.
                synchronized (RenderScriptManager.this) {
                    indexActiveBitmap = mCurrentBitmap;
                    try {
                        performFilter(inArrays, mOutAllocations[indexActiveBitmap], mBitmapsOut[indexActiveBitmap]);
                    } catch (Exception e) {
                        // A failed filter delivers no frame; the slot keeps its bitmap for the
                        // next one.
                        indexActiveBitmap = -1;
                    }
                    // Advances whether or not the filter succeeded; from slot 2 it wraps to (2 +
                    // 1) % 3 = 0.
                    mCurrentBitmap = (mCurrentBitmap + 1) % NUM_BITMAPS;
                }
            }
            return indexActiveBitmap;
        }

        @Override
        protected void onCancelled(Integer result) {
            // AsyncTask calls this on the UI thread instead of onPostExecute when the task was
            // cancelled.
            if (issued) updateView(result);
        }

        /**
         * Runs on the UI thread from onPostExecute or onCancelled and skips the -1 result, which
         * means no frame.
         */
        void updateView(Integer result) {
            if (result == -1) return;
            hostPreview.outload(mBitmapsOut[result]);
        }

        @Override
        protected void onPostExecute(Integer result) {
            updateView(result);
        }
    }

    /**
     * The steps must run in this order: the YUV bytes are converted into tmpOut, the lookup table
     * maps tmpOut into the slot's allocation, and only then is that allocation copied into its
     * bitmap. It relies on createAllocations and setActiveLUTid having run.
     */
    private void performFilter(byte[] inArray, Allocation outAllocation, Bitmap bitmapOut) {
        if (mRS != null) {

            if (currentLength != inArray.length) {
                tmpIn = getTempAlloc(inArray.length);
                currentLength = inArray.length;
            }
            tmpIn.copyFrom(inArray);
            theYuvToRGBIntrinsic.setInput(tmpIn);

            theYuvToRGBIntrinsic.forEach(tmpOut);

            mScriptlut.setLUT(mAllocCube);

            mScriptlut.forEach(tmpOut, outAllocation);

            outAllocation.copyTo(bitmapOut);
        }
    }


    /**
     * One-dimensional buffer of unsigned bytes, one element for each byte of the frame.
     */
    private Allocation getTempAlloc(int size) {
        Type.Builder yuvType = new Type.Builder(mRS, Element.U8(mRS)).setX(size);
        return Allocation.createTyped(mRS, yuvType.create(), Allocation.USAGE_SCRIPT);
    }

    /**
     * Returns the source itself when there is no RenderScript context or LUT id 0 is active.
     * Otherwise it returns a new bitmap of the same size and config and leaves the source
     * unchanged.
     */
    public Bitmap applyLUT2Bitmap(Bitmap imageSource) {
        if (mRS == null || mLUTid == 0) return imageSource;

        Allocation tmp1 = Allocation.createFromBitmap(mRS, imageSource);
        Allocation tmp2 = Allocation.createTyped(mRS, tmp1.getType());
        mScriptlut.setLUT(mAllocCube);
        mScriptlut.forEach(tmp1, tmp2);

        Bitmap tempBM = Bitmap.createBitmap(imageSource.getWidth(), imageSource.getHeight(), imageSource.getConfig());
        tmp2.copyTo(tempBM);

        return tempBM;
    }

    public void setActiveLUTid(int id) {
        if (mRS == null)
            return;
        // The id is stored before anything is loaded. If a custom LUT then fails to load, the id
        // has changed while the previous cube stays in use.
        mLUTid = id;

        // Set the LUT to be used
        // This is a 3D Lookup Table (we convert a bitmap to a cube)
        Bitmap mLutBitmap = null;
        if (LUTManager.isBuiltInLUTId(id)) {
            mLutBitmap = BitmapFactory.decodeResource(
                    mContext.getResources(),
                    LUTManager.mLut3D[mLUTid]);
        } else {
            try {
                // Any failure here, from the id conversion to a missing list item, is logged and
                // leaves the bitmap null, which makes the method return early.
                int customID = LUTManager.convertGeneralIDToCustomLUTId(id);
                CustomLUTObject o = LUTManager.getCustomLUTList().getItem(customID);
                mLutBitmap = o.getLUTbitmap();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("RENDERSCRIpT", " error with BITMAP = " + e.getMessage());
            }
            if (mLutBitmap == null) return;
        }

        int w = mLutBitmap.getWidth();
        int h = mLutBitmap.getHeight();

        // Cube is encoded as tiled slices.
        // Single line where each sub-image is a single slice of the cube.
        // We want to copy this to an array of pixels in Z,Y,X order with BGRA
        // NOTE: We have to reverse Red/Blue here, or it happens in the shader

        int redDim = w / h;
        // The image is read as N square slices of h x h placed side by side, so N = w / h and the
        // layout works when w = h * h. For example, a 256 x 16 image gives N = 16, that is sixteen
        // slices of 16 x 16.
        int greenDim = w / h;
        int blueDim = w / h;

        // Flatten out the LUT bitmap into a 1D array
        int[] pixels = new int[w * h];
        mLutBitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        // Reorder the array into one that we can fill in as a 3D volume
        int[] currentLUT = new int[w * h];

        int i = 0;
        for (int b = 0; b < blueDim; ++b) {
            for (int g = 0; g < greenDim; ++g) {
                for (int r = 0; r < redDim; ++r) {
                    // Slice b starts at column b * h, and within it the code reads row g, column
                    // r. With the 256 x 16 image, r = 3, g = 2, b = 5 reads pixels[5*16 + 3 +
                    // 2*256] = pixels[595].
                    int rgbColorScheme = (pixels[b * h + r + g * w]);
                    int blue = (rgbColorScheme & 0x000000FF);
                    int green_mid_Bite = (rgbColorScheme & 0x0000FF00);
                    int red = (rgbColorScheme & 0x00FF0000) >> 16;
                    // Swaps the red and blue bytes of the ARGB pixel and forces full alpha, so
                    // 0x80112233 becomes 0xFF332211.
                    int bgrColor = (0xFF000000) | (blue << 16) | (green_mid_Bite) | (red);
                    // Red changes fastest, then green, then blue, which matches the X, Y and Z
                    // sizes set on the cube type below.
                    currentLUT[i++] = bgrColor;
                }
            }
        }

        // Now we construct a Type for the 3D cube so we can bind it as
        // an allocation and send it to the GPU
        Type.Builder tb = new Type.Builder(mRS, Element.U8_4(mRS));
        // All three sides are N, so the cube holds N*N*N cells; for N = 16 that is 4096, exactly
        // the w * h entries filled above.
        tb.setX(redDim)
                .setY(greenDim)
                .setZ(blueDim);
        Type t = tb.create();

         // Actually create allocation
        mAllocCube = Allocation.createTyped(mRS, t);
        // and copy the LUT data to the GPU
        mAllocCube.copyFromUnchecked(currentLUT);
    }

}
