/*
 * Serializable record of one saved viewfinder setup: a LUT id with an on/off flag, flash and
 * white-balance mode ids, its own id and name, the float theFL, a CameraBody and a list of float
 * values. Getters and setters store and return these as given, with no range checks.
 */
package net.galdero.dev.magic_cinema_viewfinder_free.data;

import java.io.Serializable;
import java.util.List;

import net.galdero.dev.magic_cinema_viewfinder_free.CameraBody;

public class SettingsBundle implements Serializable {
    private int LUTid;
    private boolean isLUTactive;
    private int flashModeID;
    private int wbModeID;

    private int id;

    private String name;

    private float theFL;
    private CameraBody theCameraBody;
    /**
     * Java serialization writes this list and the CameraBody along with the bundle, so both
     * objects must be serializable at runtime or writing the bundle fails.
     */
    private List<Float> stickyValues;

    public int getLUTid() {
        return LUTid;
    }

    public void setLUTid(int LUTid) {
        this.LUTid = LUTid;
    }

    public boolean isLUTactive() {
        return isLUTactive;
    }

    public void setLUTactive(boolean LUTactive) {
        isLUTactive = LUTactive;
    }

    public int getFlashModeID() {
        return flashModeID;
    }

    public void setFlashModeID(int flashModeID) {
        this.flashModeID = flashModeID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getTheFL() {
        return theFL;
    }

    public void setTheFL(float theFL) {
        this.theFL = theFL;
    }

    public CameraBody getTheCameraBody() {
        return theCameraBody;
    }

    public void setTheCameraBody(CameraBody theCameraBody) {
        this.theCameraBody = theCameraBody;
    }

    public List<Float> getStickyValues() {
        return stickyValues;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through this bundle.
     */
    public void setStickyValues(List<Float> stickyValues) {
        this.stickyValues = stickyValues;
    }

    public int getWbModeID() {
        return wbModeID;
    }

    public void setWbModeID(int wbModeID) {
        this.wbModeID = wbModeID;
    }
}
