// Stand-in for the scale SDK's ScaleMeasuredBean (com.dravanex.scale.model): a weighing with its user.
package com.dravanex.scale.model;

/** A weighing and the user it belongs to; {@link #calculate} computes the weighing's body composition. */
public class ScaleMeasuredBean {
    private BleScaleData data;
    private BleUser user;

    public BleScaleData getData() { return data; }
    public void setData(BleScaleData data) { this.data = data; }
    public BleUser getUser() { return user; }
    public void setUser(BleUser user) { this.user = user; }

    public void calculate() {
        if (data != null && user != null) {
            data.init(data.getMethod(), user);
        }
    }
}
