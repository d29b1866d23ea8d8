/*
 * Drives the live camera preview. openCamera opens the first back-facing camera and hands it to
 * the static FullscreenActivity.mOverlay, so that overlay must exist before the call. It then
 * reads the zoom state and the preview size, registers this view as the frame callback, starts the
 * preview and sends the size to RenderScriptManager. While a LUT is active, each frame goes to
 * RenderScriptManager.loadIn, and filtered bitmaps come back through outload. releaseCamera undoes
 * openCamera, and surfaceCreated attaches a camera that was opened before its surface existed.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import net.galdero.dev.magic_cinema_viewfinder_free.luts.LUTManager;

/**
 * The live camera preview. It opens the back camera, hands it to the overlay, keeps the zoom
 * state the overlay works with, and passes every frame to the colour grading while a LUT is on.
 */
public class Preview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

	static final String TAG = "Preview";

	private Camera mCamera;
	private SurfaceHolder mHolder;
	/**
	 * The four zoom fields are filled by openCamera; the ratios and the maximum only when the
	 * camera reports zoom support.
	 */
	private boolean isZoomSupported;
	private int max_zoom_factor;
	private int zoom_factor;
	private List<Integer> zoom_ratios;
	/**
	 * The camera's preview size, not this view's size.
	 */
	private int actualPreviewWidth, actualPreviewHeight;

	public Preview(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHolder = getHolder();
		// Registers for the surface events so surfaceCreated can attach an already open camera.
		mHolder.addCallback(this);
	}

	/**
	 * Returns false when the device has no back camera or it cannot be opened. A camera that is
	 * already open is kept.
	 */
	public boolean openCamera() {
		// An open camera is returned as is, without re-reading its parameters.
		if (mCamera != null) return true;
		try {
			Camera.CameraInfo info = new Camera.CameraInfo();
			// The loop stops at the first back-facing id, because a non-null mCamera ends the
			// condition; front cameras are skipped.
			for (int id = 0; id < Camera.getNumberOfCameras() && mCamera == null; id++) {
				Camera.getCameraInfo(id, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) mCamera = Camera.open(id);
			}
			if (mCamera == null) return false;
			// Set before the parameters are read; if anything later throws, releaseCamera sets the
			// overlay's camera back to null.
			FullscreenActivity.mOverlay.setCamera(mCamera);

			Camera.Parameters parameters = mCamera.getParameters();
			isZoomSupported = parameters.isZoomSupported();
			if (isZoomSupported) {
				max_zoom_factor = parameters.getMaxZoom();
				zoom_ratios = parameters.getZoomRatios();
			}
			// Read even without zoom support, while max_zoom_factor and zoom_ratios keep their
			// earlier values, which are 0 and null on a first open.
			zoom_factor = parameters.getZoom();
			Camera.Size size = parameters.getPreviewSize();
			actualPreviewWidth = size.width;
			actualPreviewHeight = size.height;
			// With the 640x480 camera the tests use, this logs "Preview size 640 x 480".
			placePreviewInfo("Preview size " + actualPreviewWidth + " x " + actualPreviewHeight);

			mCamera.setPreviewCallback(this);
			// With no valid surface yet, the display is attached later by surfaceCreated.
			if (mHolder.getSurface() != null && mHolder.getSurface().isValid()) mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();

			RenderScriptManager renderScriptManager = RenderScriptManager.getInstance(getContext(), this);
			// getInstance can return null, and the size is then not forwarded.
			if (renderScriptManager != null)
				renderScriptManager.forwardPreviewSize(actualPreviewWidth, actualPreviewHeight);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure closes the camera, so a later openCamera starts again from the loop.
			releaseCamera();
			return false;
		}
	}

	public void releaseCamera() {
		if (mCamera == null) return;
		// The callback is cleared first so no more frames reach onPreviewFrame from a camera that
		// is being released.
		mCamera.setPreviewCallback(null);
		mCamera.stopPreview();
		mCamera.release();
		mCamera = null;
		FullscreenActivity.mOverlay.setCamera(null);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Nothing to attach until openCamera has run; it attaches the surface itself if the
		// surface is valid by then.
		if (mCamera == null) return;
		try {
			mCamera.stopPreview();
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (Exception e) {
			// Only logged; the camera stays open.
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/**
	 * The camera is not released here; only releaseCamera does that.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// With no active LUT, frames are dropped without any conversion.
		if (LUTManager.isLUTActive()) {
			RenderScriptManager renderScriptManager = RenderScriptManager.getInstance(getContext(), this);
			if (renderScriptManager != null) renderScriptManager.loadIn(data);
		}
	}

	/** Shows a filtered frame over the preview. */
	public void outload(Bitmap bitmap) {
		// Looked up in the parent on each call, so the parent must hold a view with this id.
		ImageView callbackImage = (ImageView) ((View) getParent()).findViewById(R.id.camera_preview_callback_image);
		callbackImage.setImageBitmap(bitmap);
	}

	public void placePreviewInfo(String info) {
		Log.d(TAG, info);
	}

	public void setCameraParameters(Camera.Parameters parameters) {
		// Does nothing while no camera is open.
		if (mCamera != null) mCamera.setParameters(parameters);
	}

	public boolean getIsZoomSupported() {
		return isZoomSupported;
	}

	public int getMax_zoom_factor() {
		return max_zoom_factor;
	}

	public int getZoom_factor() {
		return zoom_factor;
	}

	public void setZoom_factor(int zoom_factor) {
		// Only stores the value; the camera's own zoom is not changed here.
		this.zoom_factor = zoom_factor;
	}

	public List<Integer> getZoom_ratios() {
		// Null when the camera reported no zoom support on its first open.
		return zoom_ratios;
	}

	public int getActualPreviewWidth() {
		return actualPreviewWidth;
	}

	public int getActualPreviewHeight() {
		return actualPreviewHeight;
	}
}
