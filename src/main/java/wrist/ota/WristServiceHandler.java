/*
 * Exposes one eagerly created handler through getInstance, and the private constructor prevents
 * any other instance.
 */
package wrist.ota;

import com.dravanex.wrist.model.WristServiceInfo;

public class WristServiceHandler {
    private static final WristServiceHandler INSTANCE = new WristServiceHandler();

    private WristServiceHandler(){

    }

    public static WristServiceHandler getInstance(){
        return INSTANCE;
    }

    public void applyServiceInfo(WristServiceInfo serviceInfo){
    }
}
