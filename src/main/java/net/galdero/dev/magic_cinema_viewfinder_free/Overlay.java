/*
 * Fits the live camera preview to the field of view of a chosen lens on a chosen camera body.
 * update works out how large that field is in preview pixels, then either crops around it or pads
 * the preview smaller when the field is wider than the device camera can see. It reads the device
 * half-angle tangent stored by setAngle, the body's anamorphic, aspect and adapter factors, and
 * the preview's zoom ratios. It may change the camera zoom through zoomTo, then places the corner
 * marks, frame guides and crop strips found in the constructor. setPixelWidth and setPixelHeight
 * must give the preview size before update runs, and the guide index getters expose the guide
 * rectangle as fractions.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Overlay {

	public static final String TAG = "Overlay";
	/**
	 * Ratios between the emulated frame's aspect and the frame guide aspect, set by update; one of
	 * them is 1 and the other is 1 or more.
	 */
	public float guideIndexX, guideIndexY;
	/**
	 * Guide rectangle corners as fractions: of the preview when the frame fits, or of the shrunk
	 * emulated frame when it overflows.
	 */
	private float topLeftGuideXIndex, topLeftGuideYIndex;
	private float bottomRightGuideXIndex, bottomRightGuideYIndex;
	public Camera mCamera;
	private FrameLayout previewWithOverlaysView;
	private View topLeftViewMark, bottomLeftViewMark, topRightViewMark,
			bottomRightViewMark;
	/**
	 * Margins in pixels around the shrunk emulated frame, set only in update's overflow branch;
	 * setCameraPreviewSqueezed reads upperMarg to place the focal length label.
	 */
	private int sideMarg, upperMarg;
	/**
	 * When true, the next setCamera with a working camera reads its angle through setDefaultAngle
	 * and clears the flag; false after construction.
	 */
	boolean qNeedToGetDefaultAngle;
	private ImageView leftGuide, rightGuide, upperGuide, bottomGuide;
	/**
	 * Pixels between each screen edge and the emulated frame when it fits: half the screen size
	 * minus the frame half-size; the crop strips take these as their sizes.
	 */
	int Hshift, Vshift;
	/**
	 * The same margins for the guide rectangle, which is the frame divided by the guide indices.
	 */
	private int HshiftFrameGuide, VshiftFrameGuide;
	/**
	 * Shortest focal length, in whole millimetres, whose field still fits inside the device
	 * camera's field; set by update.
	 */
	public float limited_view_focal_length;
	public float Xscale, Yscale;
	private float indexScale;
	/**
	 * Share of the screen the squeezed preview fills: 1, unless update took the overflow branch,
	 * where it becomes indexScale.
	 */
	public float visiblePreviewScale = 1.0f;
	/**
	 * Share of half the preview height left after the top and bottom strips, set by
	 * setHorizontalCropArea and reset to 1 by each update.
	 */
	public float croppedPreviewScale = 1.0f;
	public int pixelWidth, pixelHeight;
	private Context mContext;
	private View camPreView, camPreViewCallbackImage;
	private View leftCrop, rightCrop, upperCrop, bottomCrop;
	private int cropAreaDrawableResourceID;
	TextView limitedViewFocalLength_tv;
	private RelativeLayout limitedViewGroup;
	/**
	 * Tangent of half the device's horizontal angle; it is 0 until setAngle runs, and update does
	 * nothing while it is 0.
	 */
	double indeviceHalfHorizAngleTan;
	double indeviceHorViewAngle;
	private double indeviceAspectRatio;
	private boolean checkingForCamera = false;
	/**
	 * Multiplies the device tangent in update's divisors, so a value above 1 makes the emulated
	 * frame and the limited focal length smaller.
	 */
	private double boosterCoeff;
	private boolean need4FramesGuides, need4LimitedViewFocalLength;
	/**
	 * Set when the emulated frame is wider or taller than the screen and the preview had to be
	 * shrunk.
	 */
	private boolean outOfBounds = false;

	// Warns if no camera has been set, then releases the check after a delay
	Runnable checkingCameraRun = new Runnable() {
		@Override
		public void run() {
			if (Overlay.this.mCamera == null) {
				Utils.snackBarLong("The camera is stuck. Please restart the app.");
			}
			// A Handler built without a looper posts to the looper of the thread running this, so
			// the flag is cleared there 2 s later, whether or not a camera was found.
			Handler h = new Handler();
			h.postDelayed(Overlay.this.releaseCheckingForCamera, 2000L);
		}
	};

	/**
	 * Clears checkingForCamera; this is the last step of checkingCameraRun.
	 */
	Runnable releaseCheckingForCamera = new Runnable() {
		@Override
		public void run() {
			Overlay.this.checkingForCamera = false;
		}
	};

	public boolean isNeed4FramesGuides() {
		return need4FramesGuides;
	}

	public void setNeed4FramesGuides(boolean need4FramesGuides) {
		this.need4FramesGuides = need4FramesGuides;
	}

	public boolean isNeed4LimitedViewFocalLength() {
		return need4LimitedViewFocalLength;
	}

	public void setNeed4LimitedViewFocalLength(
			boolean need4LimitedViewFocalLength) {
		this.need4LimitedViewFocalLength = need4LimitedViewFocalLength;
	}

	/**
	 * Returns the camera's reported angle in degrees, or 1.0 when no camera is set or reading
	 * parameters fails, so callers never get zero from here.
	 */
	public double getInDeviceHorAngleDegrees() {
		if (mCamera == null)
			return 1.0;
		Camera.Parameters p;

		try {
			p = mCamera.getParameters();
		} catch (Exception ex) {
			Utils.snackBarLong("Error: Overlay: cannot get parameters from camera");
			return 1.0;
		}

		return p.getHorizontalViewAngle();
	}

	/**
	 * Stores the camera, even null. Parameters are read first, so a camera that throws there
	 * leaves a pending default-angle request in place for the next call.
	 */
	public void setCamera(Camera camera) {
		mCamera = camera;
		if (mCamera != null) {
			Camera.Parameters p;
			try {
				p = mCamera.getParameters();
			} catch (Exception ex) {
				Utils.snackBarLong("Error: Overlay: cannot get parameters from camera");
				return;
			}
			if (qNeedToGetDefaultAngle) {
				setDefaultAngle();
				qNeedToGetDefaultAngle = false;
			}
		}
	}

	/**
	 * If mCamera is null, the call throws inside the try and is handled like any parameter
	 * failure: an error is shown and the old angle stays.
	 */
	public void setDefaultAngle() {
		Camera.Parameters p;
		try {
			p = mCamera.getParameters();
		} catch (Exception ex) {
			Utils.snackBarLong("Error: setDefaultAngle(): cannot get parameters from camera");
			return;
		}
		setAngle(p.getHorizontalViewAngle());
	}

	/**
	 * Lower clamp at 0, used for margins and sizes that go negative when the emulated frame
	 * overflows the screen.
	 */
	public int zeroOrMore(int value) {
		return (value < 0 ? 0 : value);
	}

	/**
	 * Upper clamp; a value equal to the limit passes through.
	 */
	public int limitOrLess(int value, int limit) {
		return (value <= limit) ? value : limit;
	}

	/**
	 * Looks up each overlay view once by id. overlay_view must be a RelativeLayout and the four
	 * crop views ImageViews, or the casts throw. Frame guides and the focal length label start
	 * enabled, and the booster starts at 1.
	 */
	public Overlay(Context context, FrameLayout previewWithOverlaysView) {
		this.mContext = context;
		RelativeLayout overlayView = (RelativeLayout) previewWithOverlaysView
				.findViewById(R.id.overlay_view);
		this.cropAreaDrawableResourceID = R.drawable.rect_60_trasparent;

		this.previewWithOverlaysView = previewWithOverlaysView;
		this.camPreView = previewWithOverlaysView
				.findViewById(R.id.camera_preview);
		camPreViewCallbackImage = previewWithOverlaysView
				.findViewById(R.id.camera_preview_callback_image);
		limitedViewFocalLength_tv = (TextView) previewWithOverlaysView
				.findViewById(R.id.limited_view_focal_length_tv);
		this.limitedViewGroup = (RelativeLayout) previewWithOverlaysView
				.findViewById(R.id.limited_view_group);
		topLeftViewMark = overlayView.findViewById(R.id.topLeftMark);
		bottomLeftViewMark = overlayView.findViewById(R.id.bottomLeftMark);
		topRightViewMark = overlayView.findViewById(R.id.topRightMark);
		bottomRightViewMark = overlayView.findViewById(R.id.bottomRightMark);

		this.leftCrop = overlayView.findViewById(R.id.leftCrop);
		this.rightCrop = overlayView.findViewById(R.id.rightCrop);
		this.upperCrop = overlayView.findViewById(R.id.upperCrop);
		this.bottomCrop = overlayView.findViewById(R.id.bottomCrop);

		((ImageView) this.upperCrop)
				.setImageResource(this.cropAreaDrawableResourceID);
		((ImageView) this.bottomCrop)
				.setImageResource(this.cropAreaDrawableResourceID);
		((ImageView) this.leftCrop)
				.setImageResource(this.cropAreaDrawableResourceID);
		((ImageView) this.rightCrop)
				.setImageResource(this.cropAreaDrawableResourceID);

		leftGuide = (ImageView) overlayView.findViewById(R.id.LeftGuide);
		rightGuide = (ImageView) overlayView.findViewById(R.id.RightGuide);
		upperGuide = (ImageView) overlayView.findViewById(R.id.UpperGuide);
		bottomGuide = (ImageView) overlayView.findViewById(R.id.BottomGuide);

		this.boosterCoeff = 1.0;
		this.pixelWidth = 0;
		this.qNeedToGetDefaultAngle = false;
		this.need4FramesGuides = true;
		this.need4LimitedViewFocalLength = true;
	}

	/**
	 * Shrinks the preview by padding both preview views by h at the sides and v at top and bottom.
	 * Zero padding hides the focal length label. Otherwise the label shows only if the label flag
	 * is on and the lens is more than 1 mm shorter than limited_view_focal_length: limited 31 with
	 * a 24 mm lens gives 7 > 1.
	 */
	private void setCameraPreviewSqueezed(int h, int v, double aFocalLength) {
		camPreView.setPadding(h, v, h, v);
		camPreViewCallbackImage.setPadding(h, v, h, v);
		if ((h == 0) && (v == 0)) {
			limitedViewGroup.setVisibility(View.INVISIBLE);
		} else if ((limited_view_focal_length - aFocalLength > 1)
				&& need4LimitedViewFocalLength) {
			// Places the label just inside the frame's top edge when upperMarg is larger than the
			// padding, else at the padding; update sets upperMarg before calling here.
			int i = (upperMarg > v ? upperMarg - 1 : v);

			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) limitedViewGroup
					.getLayoutParams();
			mlp.leftMargin = zeroOrMore(h);
			mlp.topMargin = zeroOrMore(i);
			limitedViewGroup.setLayoutParams(mlp);
			limitedViewGroup.setVisibility(View.VISIBLE);

			RelativeLayout nonPrompt = (RelativeLayout) limitedViewGroup
					.findViewById(R.id.non_prompt_group);
			// Listeners are replaced on every call: tapping the label group shows the wider-lens
			// warning, and tapping the warning hides it.
			nonPrompt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					TextView wPrompt = (TextView) limitedViewGroup
							.findViewById(R.id.widerWarningPrompt);
					wPrompt.setVisibility(View.VISIBLE);
					wPrompt.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							TextView wPrompt = (TextView) limitedViewGroup
									.findViewById(R.id.widerWarningPrompt);
							wPrompt.setVisibility(View.INVISIBLE);
						}
					});
				}
			});

			// The label text is the truncated millimetre value followed by the unit string.
			limitedViewFocalLength_tv.setText(Integer
					.toString((int) limited_view_focal_length)
					+ " "
					+ mContext.getResources().getString(R.string.mm));
		} else {
			limitedViewGroup.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * A positive height shows the strip one pixel shorter, never negative. It also sets the scale,
	 * with integer halving in the numerator: pixelHeight 1080 and height 140 give (540 - 140) /
	 * 540 ≈ 0.74. Zero or less hides the strip and leaves the scale.
	 */
	private void setHorizontalCropArea(View cropArea, int height) {
		if (height > 0) {
			cropArea.setVisibility(View.VISIBLE);
			cropArea.getLayoutParams().height = this.zeroOrMore(height - 1);
			if (pixelHeight > 0)
				this.croppedPreviewScale = (pixelHeight / 2 - height)
						/ (pixelHeight / 2.0f);
		} else {
			cropArea.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The width is raised to at least 1 before one pixel is taken off, so widths of 1 or less give
	 * a 0-wide strip. Visibility still follows width > 0, so width 1 is visible but 0 wide.
	 */
	private void setVerticalCropArea(View cropArea, int width) {
		int w = 1;
		if (width > 1)
			w = width;
		cropArea.getLayoutParams().width = this.zeroOrMore(w - 1);
		if (width > 0) {
			cropArea.setVisibility(View.VISIBLE);
		} else {
			cropArea.setVisibility(View.INVISIBLE);
		}
	}

	private void setLeftFrameGuide(int hs, int vs, int lw) {
		setVerticalFrameMarks(topLeftViewMark, bottomLeftViewMark, leftGuide,
				hs, vs, lw);
	}

	/**
	 * Mirrors the left side: hh is chosen so that setVerticalFrameMarks, which subtracts lw, puts
	 * the marks at pixelWidth - hs. Width 1920, hs 480 and lw 4 give hh 1444 and margin 1440. If
	 * hh + lw passes the width, as with hs -10, hh is pinned to the width and the margin becomes
	 * 1916.
	 */
	private void setRightFrameGuide(int hs, int vs, int lw) {
		int hh = this.pixelWidth - hs + lw;
		if (hh + lw > this.pixelWidth)
			hh = this.pixelWidth;

		setVerticalFrameMarks(topRightViewMark, bottomRightViewMark,
				rightGuide, hh, vs, lw);
	}

	/**
	 * Both marks get left margin H - line_width, clamped to [0, pixelWidth]. The top mark's top
	 * margin is V - line_width, at least 0. The bottom mark's is pixelHeight - V - line_width,
	 * clamped to [0, pixelHeight - line_width].
	 */
	private void setVerticalFrameMarks(View topMark, View bottomMark,
			View vertGuide, int H, int V, int line_width) {

		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) topMark
				.getLayoutParams();
		mlp.leftMargin = this.limitOrLess(
				this.zeroOrMore(H - line_width),
				this.pixelWidth);
		mlp.topMargin = this.zeroOrMore(V - line_width);
		topMark.setLayoutParams(mlp);

		ViewGroup.MarginLayoutParams mlp1 = (ViewGroup.MarginLayoutParams) bottomMark
				.getLayoutParams();
		mlp1.leftMargin = this.limitOrLess(
				this.zeroOrMore(H - line_width),
				this.pixelWidth);
		mlp1.topMargin = this.limitOrLess(
				this.zeroOrMore(this.pixelHeight - V - line_width),
				this.pixelHeight - line_width);
		bottomMark.setLayoutParams(mlp1);

		// The horizontal guides are toggled on each side's call, so the left and right calls leave
		// them in the same state.
		if (need4FramesGuides) {
			topMark.setVisibility(View.VISIBLE);
			bottomMark.setVisibility(View.VISIBLE);
			vertGuide.setVisibility(View.VISIBLE);
			upperGuide.setVisibility(View.VISIBLE);
			bottomGuide.setVisibility(View.VISIBLE);
		} else {
			topMark.setVisibility(View.INVISIBLE);
			bottomMark.setVisibility(View.INVISIBLE);
			vertGuide.setVisibility(View.INVISIBLE);
			upperGuide.setVisibility(View.INVISIBLE);
			bottomGuide.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * anAngle must be in radians, since the stored angle is.
	 */
	public boolean isGreaterAngle(double anAngle) {
		return anAngle > this.indeviceHorViewAngle;
	}

	/**
	 * Takes degrees and stores radians plus the half-angle tangent that update divides by; 60
	 * gives tan 30° ≈ 0.577.
	 */
	public void setAngle(float degree) {
		this.indeviceHorViewAngle = Math.toRadians(degree);
		this.indeviceHalfHorizAngleTan = Math
				.tan(this.indeviceHorViewAngle / 2);
	}

	/**
	 * Clamps the index to [0, max]. It is applied only when it differs from the current one, a
	 * camera is set and zoom is supported, and the preview records it. Camera exceptions are
	 * printed and swallowed.
	 */
	public void zoomTo(int new_zoom_factor) {
		if (new_zoom_factor < 0)
			new_zoom_factor = 0;
		if (new_zoom_factor > FullscreenActivity.preview.getMax_zoom_factor())
			new_zoom_factor = FullscreenActivity.preview.getMax_zoom_factor();
		if (new_zoom_factor != FullscreenActivity.preview.getZoom_factor()
				&& mCamera != null) {
			try {
				Camera.Parameters parameters = mCamera.getParameters();
				if (parameters.isZoomSupported()) {
					parameters.setZoom(new_zoom_factor);
					FullscreenActivity.preview.setCameraParameters(parameters);
					FullscreenActivity.preview.setZoom_factor(new_zoom_factor);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public double getHorViewAngle() { // degrees
		return Math.toDegrees(this.indeviceHorViewAngle);
	}

	public void setInDeviceAspectRatio(double aspRat) {
		indeviceAspectRatio = aspRat;
	}

	public double getIndeviceAspectRatio() {
		return indeviceAspectRatio;
	}

	public int getHShift() {
		return this.Hshift;
	}

	public int getVShift() {
		return this.Vshift;
	}

	public float getIndexScale() {
		return this.indexScale;
	}

	public void setPixelWidth(int width) {
		this.pixelWidth = width;
	}

	public void setPixelHeight(int height) {
		this.pixelHeight = height;
	}

	public float getTopLeftGuideXIndex() {
		return this.topLeftGuideXIndex;
	}

	public float getTopLeftGuideYIndex() {
		return this.topLeftGuideYIndex;
	}

	public float getBottomRightGuideXIndex() {
		return this.bottomRightGuideXIndex;
	}

	public float getBottomRightGuideYIndex() {
		return this.bottomRightGuideYIndex;
	}

	public void setBoosterCoeff(float bc) {
		this.boosterCoeff = bc;
	}

	public double getBoosterCoeff() {
		return this.boosterCoeff;
	}

	public boolean isOutOfBounds() {
		return outOfBounds;
	}

	/**
	 * Recomputes the overlay for a lens of aFocalLength mm and sensor half-width aSensorHalfWidth,
	 * focused at the app's object distance. Sizes below are half-sizes in preview pixels. isActive
	 * only decides whether the preview gets padded when the frame overflows.
	 */
	public void update(double aFocalLength, double aSensorHalfWidth,
			double camBodyAspectRatio, boolean isActive) {

		// A fresh debug buffer per call, so it holds only the latest pass.
		Application.overlayDebugString = new StringBuffer();
		this.visiblePreviewScale = 1.0f;
		this.croppedPreviewScale = 1.0f;
		this.outOfBounds = false;

		// BEGIN: MAIN ALGORITHM
		float anamorphIndex = FullscreenActivity.theCameraBody
				.getAnamorphicCoeff();
		float sensorAspectRatio = FullscreenActivity.theCameraBody
				.getSensorAspectRatio();
		float wideAdapterLensFactor = FullscreenActivity.theCameraBody
				.getWorkingWideAdapterLensFactor();
		if (sensorAspectRatio < 1) {

		} else {
			// With no device angle yet, nothing can be scaled, so the overlay is left as it was.
			if (this.indeviceHalfHorizAngleTan == 0) {
				return;
			}
			double tangentBeta_halfViewField = aSensorHalfWidth
					* (1.0 / aFocalLength - 1
							/ (Application.getDistanceToObjecInMeters() * 1000));

			// ALTERNATIVE METHOD FOR CALCULATING DISTANCE: BEGIN
			double pModified = pixelWidth / 2 * tangentBeta_halfViewField
					* wideAdapterLensFactor * anamorphIndex
					/ this.indeviceHalfHorizAngleTan
					* this.boosterCoeff;

			Application.overlayDebugString.append("alternativeHSizeOfObject"
					+ pModified);

			// distanceCoeff is the object distance in focal lengths. The expression reduces to
			// aSensorHalfWidth * (1/f - 1/D) with D in mm: half-width 18, f 50 and D 2000 give 18
			// * 0.0195 ≈ 0.351.
			double distanceCoeff = Application.getDistanceToObjecInMeters()
					* 1000 / aFocalLength;
			double tangentOfRealCamera = aSensorHalfWidth
					/ (distanceCoeff * aFocalLength / (distanceCoeff - 1));
			Application.overlayDebugString.append(" //DistanceToObjecInMeters= "
					+ Application.getDistanceToObjecInMeters()
					+ "/ aFocalLength= " + aFocalLength
					+ " / aFocalLength= " + aFocalLength
					+ " / halfAngleOfRealCamera= "
					+ (Math.atan(tangentOfRealCamera) * 180.0 / 3.1415926));

			// Half-width of the emulated field: half the preview width times the ratio of the two
			// tangents. At 1920 px, a lens tangent half the device's gives 480; the adapter and
			// anamorphic factors widen it, and the booster narrows it.
			double HSizeOfObject = (double) pixelWidth * tangentOfRealCamera
					* wideAdapterLensFactor
					/ (this.indeviceHalfHorizAngleTan * 2.0 * this.boosterCoeff)
					* anamorphIndex;

			Application.overlayDebugString.append("/ pixelWidth= " + pixelWidth
					+ "/ indeviceHalfHorizAngleTan= "
					+ this.indeviceHalfHorizAngleTan + " / HSizeOfObject= "
					+ HSizeOfObject + " / sensorHalfWidth= "
					+ FullscreenActivity.theCameraBody.sensorHalfWidth);

			// The focal length whose infinity tangent equals the device's: half-width 18 over
			// 0.577 gives 31.2, stored as 31.
			float float_limited_view_focal_length = (float) (wideAdapterLensFactor
					* aSensorHalfWidth / (this.indeviceHalfHorizAngleTan * this.boosterCoeff))
					* anamorphIndex;

			this.limited_view_focal_length = (int) float_limited_view_focal_length;
			// END: ALTERNATIVE METHOD FOR CALCULATING DISTANCE

			double VSizeOfObject = HSizeOfObject / sensorAspectRatio
					/ anamorphIndex;

			double currAspectRatio = HSizeOfObject
					/ (anamorphIndex * VSizeOfObject);
			float frameGuideAspectRatio = FullscreenActivity.theCameraBody
					.getFrameGuideAspectRatio();
			if (frameGuideAspectRatio == CameraBody.INVISIBLE_ASPECT_RATIO) {
				frameGuideAspectRatio = sensorAspectRatio;
			}
			// Both guide indices come out as 1 or more, and the guide extents are divided by them.
			// With sensor 1.5 and guide 2.39, guideIndexY = 2.39/1.5 = 1.59, so the guide is
			// shorter than the frame. INVISIBLE_ASPECT_RATIO gives 1 and 1.
			if (currAspectRatio > frameGuideAspectRatio) {
				this.guideIndexY = 1.0f;
				this.guideIndexX = (float) (HSizeOfObject
						/ (anamorphIndex * VSizeOfObject * frameGuideAspectRatio));
			} else {
				this.guideIndexY = (float) (anamorphIndex * VSizeOfObject / (HSizeOfObject
						/ frameGuideAspectRatio));
				this.guideIndexX = 1.0f;
			}

			float screenRatio = (float) pixelWidth / (float) pixelHeight;
			// zoom
			if (FullscreenActivity.preview != null
					&& FullscreenActivity.preview.getIsZoomSupported()) {
				// desiredZoom is the camera digital zoom needed (>1) to make
				// image fill screen:
				float desiredZoom;
				// A screen narrower than the sensor aspect is filled by width: 1920 px with
				// HSizeOfObject 480 needs zoom 2.
				if (screenRatio < sensorAspectRatio) {
					desiredZoom = (float) pixelWidth / (float) (2.0 * HSizeOfObject);
				} else {
					desiredZoom = (float) pixelHeight / (float) (2.0 * VSizeOfObject * anamorphIndex);
				}
				if (desiredZoom > 1) {
					int new_zoom_factor = FullscreenActivity.preview
							.getZoom_ratios().size() - 1; // if can't find any
															// zoom factor
															// greater
															// desiredZoom, we
															// just go to the
															// max
					boolean exceed = false;
					// Ratios are in hundredths; this finds the first at or above desiredZoom.
					// Ratios 100, 120, 150, 200 with 1.4 stop at index 2.
					for (int i = 0; i < FullscreenActivity.preview
							.getZoom_ratios().size(); i++) {
						if (FullscreenActivity.preview.getZoom_ratios().get(i)
								/ 100.0f >= desiredZoom) {
							new_zoom_factor = i;
							exceed = true;
							break;
						}
					}
					if (exceed) // now we can use one less. If we didn't exceed
								// the zoom required, we just stick with max zoom
					{
						// Steps back to index 1 (1.2) in that example, so the zoom stays at or
						// below what is needed; index 0 stays 0.
						new_zoom_factor = zeroOrMore(new_zoom_factor - 1);
					}
					this.zoomTo(new_zoom_factor);
					float new_zoom_coeff = (float) FullscreenActivity.preview
							.getZoom_ratios().get(FullscreenActivity.preview.getZoom_factor()) / 100.0f;
					// Sizes are scaled by the ratio of the zoom that zoomTo applied, read back
					// from the preview.
					HSizeOfObject *= new_zoom_coeff;
					VSizeOfObject *= new_zoom_coeff;
				} else {
					// No zoom is needed, so it returns to index 0 and the sizes stay unscaled.
					this.zoomTo(0);
				}
			}
			// These shifts turn negative when the frame overflows the screen.
			this.Hshift = (int) (pixelWidth / 2 - HSizeOfObject);
			this.HshiftFrameGuide = (int) (pixelWidth / 2 - (HSizeOfObject / guideIndexX));
			this.Vshift = (int) (pixelHeight / 2 - VSizeOfObject);
			this.VshiftFrameGuide = (int) (pixelHeight / 2 - (anamorphIndex
					* VSizeOfObject / guideIndexY));

			// debugging
			if (aFocalLength == 35) {
				Log.d("", "");
			}

			// Screen half-size over frame half-size per axis, where 1 or more means the frame
			// fits; 1920 px with HSizeOfObject 480 gives Xscale 2.
			this.Xscale = (float) pixelWidth / (float) (2.0 * HSizeOfObject);
			this.Yscale = (float) pixelHeight / (float) (2.0 * VSizeOfObject);
			float XscaleGuide = ((float) pixelWidth * this.guideIndexX) / (float) (2.0 * HSizeOfObject);
			float YscaleGuide = ((float) pixelHeight * this.guideIndexY) / (float) (anamorphIndex*2.0 * VSizeOfObject);
			float indexScaleGuide;
			if (XscaleGuide > YscaleGuide) {
				indexScaleGuide = YscaleGuide;
			} else {
				indexScaleGuide = XscaleGuide;
			}

			// Uses the laid-out mark width as the line width; before layout it reads 0, so at
			// least 1 is used.
			int overlay_line_width = topLeftViewMark.getWidth();
			if (overlay_line_width < 1) {
				overlay_line_width = 1;
			}

			if (this.Xscale > this.Yscale) {
				this.indexScale = this.Yscale;
			} else {
				this.indexScale = this.Xscale;
			}

			// With guides shown, the guide rectangle must fit too, so its smaller scale can win.
			if (need4FramesGuides && indexScaleGuide < indexScale) {
				indexScale = indexScaleGuide;
			}

			// The frame fits on both axes: no squeeze, guides at their plain shifts, and strips
			// crop the screen to the frame.
			if (this.indexScale >= 1.0f) {
				this.setCameraPreviewSqueezed(0, 0, aFocalLength);

				this.setLeftFrameGuide(HshiftFrameGuide, VshiftFrameGuide,
						overlay_line_width);
				this.setRightFrameGuide(HshiftFrameGuide, VshiftFrameGuide,
						overlay_line_width);

				FullscreenActivity
						.setSpecialEffectsMargins(HshiftFrameGuide, VshiftFrameGuide);

				// Calculating the coordinates of guides areas relatively the
				// surface area with photo preview:
				this.topLeftGuideXIndex = (float) this.zeroOrMore(HshiftFrameGuide
						+ (overlay_line_width / 2))
						/ this.pixelWidth;
				this.topLeftGuideYIndex = (float) this.zeroOrMore(VshiftFrameGuide
						+ (overlay_line_width / 2))
						/ this.pixelHeight;
				this.bottomRightGuideXIndex = (float) this.zeroOrMore(this.pixelWidth
						- HshiftFrameGuide - (overlay_line_width / 2))
						/ this.pixelWidth;
				this.bottomRightGuideYIndex = (float) this.zeroOrMore(this.pixelHeight
						- VshiftFrameGuide - (overlay_line_width / 2))
						/ this.pixelHeight;

				// Set the crop areas
				this.setHorizontalCropArea(this.upperCrop, this.Vshift);
				this.setHorizontalCropArea(this.bottomCrop, this.Vshift);
				this.setVerticalCropArea(this.leftCrop, this.Hshift);
				this.setVerticalCropArea(this.rightCrop, this.Hshift);

			} else {
				// The frame overflows, so all sizes shrink by indexScale to fit.
				this.visiblePreviewScale = this.indexScale;
				this.outOfBounds = true;
				int newVertSize = (int) (this.indexScale * VSizeOfObject);
				int newHorSize = (int) (this.indexScale * HSizeOfObject);

				// upperMarg must be set before setCameraPreviewSqueezed, which reads it.
				this.upperMarg = pixelHeight / 2 - newVertSize;
				int upperMargFrameGuide = (int) (pixelHeight / 2 - (newVertSize
						* anamorphIndex / guideIndexY));
				this.sideMarg = pixelWidth / 2 - newHorSize;
				int sideMargFrameGuide = (int) (pixelWidth / 2 - (newHorSize / guideIndexX));

				// Padding that shrinks the full preview by indexScale around its centre: 1920 px
				// at 0.8 gives 960 - 768 = 192 per side.
				int Hmargin = pixelWidth / 2
						- (int) (pixelWidth * this.indexScale / 2);
				int Vmargin = pixelHeight / 2
						- (int) (pixelHeight * this.indexScale / 2);

				// Without isActive the preview keeps its old padding, while guides and strips
				// still move.
				if (isActive) {
					this.setCameraPreviewSqueezed(Hmargin, Vmargin, aFocalLength);
				}

				this.setLeftFrameGuide(sideMargFrameGuide, upperMargFrameGuide,
						overlay_line_width);
				this.setRightFrameGuide(sideMargFrameGuide, upperMargFrameGuide,
						overlay_line_width);

				FullscreenActivity
						.setSpecialEffectsMargins(sideMargFrameGuide, upperMargFrameGuide);

				// Calculating the coordinates of guides areas relatively the
				// surface area with photo preview:
				try {
					this.topLeftGuideXIndex = (float) this
							.zeroOrMore(sideMargFrameGuide - this.sideMarg
									- (overlay_line_width))
							/ this.zeroOrMore(newHorSize * 2);
					this.topLeftGuideYIndex = (float) this
							.zeroOrMore((upperMargFrameGuide - this.upperMarg- (overlay_line_width)))
							/ this.zeroOrMore(newVertSize * 2);
					this.bottomRightGuideXIndex = (float) this
							.zeroOrMore(this.pixelWidth - this.sideMarg
									- sideMargFrameGuide - (overlay_line_width))
							/ this.zeroOrMore(newHorSize * 2);
					this.bottomRightGuideYIndex = (float) this
							.zeroOrMore(this.pixelHeight - this.upperMarg
									- upperMargFrameGuide - (overlay_line_width))
							/ this.zeroOrMore(newVertSize * 2);
				} catch (Exception e) {
					e.printStackTrace();
					this.topLeftGuideXIndex = 0;
					this.topLeftGuideYIndex = 0;
					this.bottomRightGuideXIndex = 0;
					this.bottomRightGuideYIndex = 0;
				}

				// Strips take the shrunk frame's margins.
				this.setHorizontalCropArea(upperCrop, this.upperMarg);
				this.setHorizontalCropArea(bottomCrop, this.upperMarg);
				this.setVerticalCropArea(this.leftCrop, this.sideMarg);
				this.setVerticalCropArea(this.rightCrop, this.sideMarg);

			} // END: MAIN ALGORITHM

			// Redraws the whole preview container after the layout changes.
			previewWithOverlaysView.invalidate();
		}
	}

}
