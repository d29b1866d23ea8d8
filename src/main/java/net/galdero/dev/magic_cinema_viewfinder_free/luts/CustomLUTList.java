/*
 * Serializable, ordered collection of CustomLUTObject entries held in an ArrayList created in the
 * constructor; LUTManager keeps one shared instance. getItem and remove take an index and throw
 * IndexOutOfBoundsException outside 0 to getCount()-1, and getList returns the live list.
 */
package net.galdero.dev.magic_cinema_viewfinder_free.luts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomLUTList implements Serializable {

    private int version = 1;

    private List<CustomLUTObject> mCustomLUTList;

    public int getVersion() {
        return version;
    }

    public CustomLUTList() {
        mCustomLUTList = new ArrayList<>();
    }

    public void add(CustomLUTObject newLUTObject) {
        mCustomLUTList.add(newLUTObject);
    }

    public int getCount() {
        return mCustomLUTList.size();
    }

    public CustomLUTObject getItem(int position) {
        return mCustomLUTList.get(position);
    }

    public void addAll(List<CustomLUTObject> theLUTList) {
        mCustomLUTList.addAll(theLUTList);
    }

    public List<CustomLUTObject> getList() {
        return mCustomLUTList;
    }

    public void remove(int position) {
        mCustomLUTList.remove(position);
    }
}
