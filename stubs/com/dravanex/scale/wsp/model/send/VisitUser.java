// Stand-in for the Wi-Fi scale SDK's VisitUser (com.dravanex.scale.wsp): the user slot on a scale.
package com.dravanex.scale.wsp.model.send;

/** A user kept on a Wi-Fi scale: its slot index and the key that unlocks it. */
public class VisitUser {
    private int index;
    private int key;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }
}
