/*
 * Holds one camera setup for the viewfinder: body name and id, view angle, sensor and output
 * aspect ratios, the frame-guide choice, booster, anamorphic squeeze, wide-adapter lens,
 * depth-of-field results and the last inputs of the depth-of-field dialog. Being Serializable, it
 * can be passed whole between components. The copy constructor gives a separate instance with
 * every field copied, so one setup can be changed without touching another. Most members are plain
 * state; only the visibility check, the working adapter factor and the country lookup derive
 * anything.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.res.Resources;

import java.io.Serializable;

public class CameraBody implements Serializable
{
	String name;
	int cameraID;

	public float getViewAngle() {
		return viewAngle;
	}

	public void setViewAngle(float viewAngle) {
		this.viewAngle = viewAngle;
	}

	/**
	 * Stays 0 after the no-argument constructor until setViewAngle is called.
	 */
	private float viewAngle;

	// Sensor size is a width in mm.  An aspect ratio would indicate the way
	// to determine height.
	float sensorHalfWidth;
	// Aspect ratio is the ratio of Sensor is usually a 16:9 (1.78)
	private float sensorAspectRatio;
	private float aspectRatio;
	/**
	 * Stored as the frame-guide aspect ratio to mean the guides are hidden.
	 */
	public static final int INVISIBLE_ASPECT_RATIO=-1;
	private float frameGuideAspectRatio;
	private int frameGuideAspectRatioID;
	String boosterName;
	/**
	 * The default constructor sets 1, the neutral value.
	 */
	float boosterCoeff;
	int boosterID;
	private float anamorphicCoeff;
	private int anamorphicID;
	/**
	 * Reaches results only through getWorkingWideAdapterLensFactor, and only while
	 * wideAdapterLensEnabled is true.
	 */
	private	float wideAdapterLensFactor;
	private	boolean wideAdapterLensEnabled;
	String shortname;
	float farDOF;
	float nearDOF;
	float hyperfocalDistance;
	float depthDOF;

	//Special frame effect
	private int frameSpecialEffectID;


	// Zero for meters, one for feet
	public static final int METRICS_METERS=0, METRICS_FEET=1;
	public int dof_dialog_metrics;
	public float dof_last_aperture;
	public float dof_last_focdistance;

	/**
	 * Fields not set here keep Java defaults: viewAngle, sensorAspectRatio, anamorphicID and
	 * frameGuideAspectRatioID are 0, and shortname is null.
	 */
	public CameraBody(){
		this.name ="Undefined";
		this.cameraID = 0;
		this.wideAdapterLensFactor = 1.0f;
		this.wideAdapterLensEnabled = false;
		this.dof_dialog_metrics = METRICS_METERS;
		this.dof_last_aperture = 0f;
		this.dof_last_focdistance = 0f;
		this.frameSpecialEffectID = 0;

		this.sensorHalfWidth=18f;

		this.aspectRatio =1.78f; //Default is undefined camera is 16:9
		this.frameGuideAspectRatio =1.78f;
		this.boosterName = "Undefined";
		this.boosterCoeff = 1;
		this.boosterID = 0;
		this.anamorphicCoeff = 1f; //neutral
	}
	//Copy constructor
	public CameraBody(CameraBody another){
		// Every field is a primitive or a String, so the copy shares no mutable state with
		// another.
		this.name =another.name;
		this.shortname =another.shortname;
		this.cameraID = another.cameraID;

		this.viewAngle = another.viewAngle;

		this.sensorAspectRatio = another.sensorAspectRatio;
		this.sensorHalfWidth=another.sensorHalfWidth;
		this.aspectRatio =another.aspectRatio;

		//Frame Guides
		this.frameGuideAspectRatio = another.frameGuideAspectRatio;
		this.frameGuideAspectRatioID = another.frameGuideAspectRatioID;

		this.boosterName = another.boosterName;
		this.boosterCoeff = another.boosterCoeff;
		this.boosterID = another.boosterID;
		this.anamorphicID = another.anamorphicID;
		this.anamorphicCoeff = another.anamorphicCoeff;
		this.farDOF=another.farDOF;
		this.nearDOF=another.nearDOF;
		this.hyperfocalDistance=another.hyperfocalDistance;
		this.depthDOF=another.depthDOF;
		this.wideAdapterLensFactor = another.wideAdapterLensFactor;
		this.wideAdapterLensEnabled = another.wideAdapterLensEnabled;
		this.frameSpecialEffectID = another.frameSpecialEffectID;
		this.dof_dialog_metrics = another.dof_dialog_metrics;
		this.dof_last_aperture = another.dof_last_aperture;
		this.dof_last_focdistance = another.dof_last_focdistance;
	}

	public String getCameraName() {
		return name;
	}

	public float getFrameGuideAspectRatio(){
		return this.frameGuideAspectRatio;
	}

	public boolean areFrameGuidesVisible(){
		// Exact comparison with the -1 sentinel; any other value, including 0, counts as visible.
		return this.frameGuideAspectRatio!=INVISIBLE_ASPECT_RATIO;
	}

	public void setFrameGuideAspectRatio(float frameGuideAspectRatio) {
		this.frameGuideAspectRatio = frameGuideAspectRatio;
	}

	public float getAspectRatio() {
		return aspectRatio;
	}

	public void setAspectRatio(float aspectRatio) {
		this.aspectRatio = aspectRatio;
	}
	//Sensor ratio type. Valid for now during calculations.
	public void setSensorAspectRatio(float sensorAspectRatio){
		this.sensorAspectRatio = sensorAspectRatio;
	}

	public float getSensorAspectRatio() {
		return sensorAspectRatio;
	}

	//Sepcial frame effects like B&W, etc
	public void setFrameSpecialEffectID(int index){
		this.frameSpecialEffectID = index;
	}

	public int getFrameSpecialEffectID(){
		return this.frameSpecialEffectID;
	}

	//Frame guides
	public void setFrameGuideAspectRatioID(int index){
		this.frameGuideAspectRatioID = index;
	}
	public int getFrameGuideAspectRatioID(){
		return this.frameGuideAspectRatioID;
	}

	public int getBoosterID() {
		return this.boosterID;
	}


	public	int getCameraID() {
		return this.cameraID;
	}


	public	float getAnamorphicCoeff() {
		return this.anamorphicCoeff;
	}


	public	void	setNewAnamorphicCoeff(float newValue)	{
		this.anamorphicCoeff = newValue;
	}

	public int getAnamorphicID() {
		return anamorphicID;
	}

	public void setAnamorphicID(int anamorphicID) {
		this.anamorphicID = anamorphicID;
	}

	//VIPs
	public boolean isVIPcountry(String value, Resources myRes){
		// The match ignores case; an empty array or a null value gives false.
		String VIPcountries[] = myRes.getStringArray(R.array.vipcountries);
		for (String s : VIPcountries) {
			if (s.equalsIgnoreCase(value)) {
				return true;
			}
		}
		return false;
	}

	public float getWideAdapterLensFactor() {
		return wideAdapterLensFactor;
	}

	public void setWideAdapterLensFactor(float wideAdapterLensFactor) {
		this.wideAdapterLensFactor = wideAdapterLensFactor;
	}

	public float getWorkingWideAdapterLensFactor() {
		// Returns 1 while the adapter is disabled, so a multiplying caller sees no change; a
		// stored factor of 0.7 counts only once enabled.
		if ( this.wideAdapterLensEnabled ) {
			return wideAdapterLensFactor;
		}else
			return 1.0f;
	}

	public void setWideAdapterLensEnabled(boolean wideAdapterLensEnabled) {
		this.wideAdapterLensEnabled = wideAdapterLensEnabled;
	}
}
