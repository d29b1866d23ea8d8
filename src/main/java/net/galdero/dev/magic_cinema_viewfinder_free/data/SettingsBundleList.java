/*
 * Serializable, ordered collection of SettingsBundle records held in an ArrayList created in the
 * constructor, so the list is not null after construction. getList hands out that live list, and
 * getItem and remove pass the index straight through, so any index outside 0 to getCount()-1
 * throws IndexOutOfBoundsException.
 */
package net.galdero.dev.magic_cinema_viewfinder_free.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SettingsBundleList implements Serializable {

    private int version = 1;

    private List<SettingsBundle> mSettingsBundleList;

    public int getVersion() {
        return version;
    }

    public SettingsBundleList() {
        mSettingsBundleList = new ArrayList<>();
    }

    public void add(SettingsBundle theBundle) {
        mSettingsBundleList.add(theBundle);
    }

    public int getCount() {
        return mSettingsBundleList.size();
    }

    public SettingsBundle getItem(int position) {
        return mSettingsBundleList.get(position);
    }

    public void addAll(List<SettingsBundle> theBundleList) {
        mSettingsBundleList.addAll(theBundleList);
    }

    public List<SettingsBundle> getList() {
        return mSettingsBundleList;
    }

    public void remove(int position) {
        mSettingsBundleList.remove(position);
    }
}
