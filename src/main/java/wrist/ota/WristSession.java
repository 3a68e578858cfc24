/*
 * Holds one shared WristSessionInfo in a lazily created singleton. getSession returns null until
 * setSession has stored a value, and each setSession replaces the previous one.
 */
package wrist.ota;

import sdk.ble.wrist.session.WristSessionInfo;

/**
 * 手环SDK相关
 */
public class WristSession {
    private WristSessionInfo session;

    private WristSession() {

    }

    public static WristSession getInstance() {
       return SingletonHolder.instance;
    }


    public void setSession(WristSessionInfo session) {
        this.session = session;
    }

    public WristSessionInfo getSession() {
        return session;
    }

    private static class SingletonHolder {
        private static WristSession instance = new WristSession();
    }
}
