/*
 * Exposes one eagerly created handler; applyWristInfo returns that same instance so calls can be
 * chained.
 */
package wrist.ota;

import com.dravanex.wrist.model.WristInfo;

public class WristInfoHandler {
    private static final WristInfoHandler INSTANCE = new WristInfoHandler();

    private WristInfoHandler(){

    }

    public static WristInfoHandler getInstance(){
        return INSTANCE;
    }

    public WristInfoHandler applyWristInfo(WristInfo wristInfo){
        return this;
    }
}
