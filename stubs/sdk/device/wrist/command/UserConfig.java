// Stand-in for the wristband SDK's UserConfig (sdk.device.wrist.command): the user the band's data belongs to.
package sdk.device.wrist.command;

import com.dravanex.wrist.model.WristBleUser;

/** Holds the user set on the band (may be none). */
public class UserConfig {
    private WristBleUser user;

    public UserConfig(WristBleUser user) {
        this.user = user;
    }

    public void setUser(WristBleUser user) {
        this.user = user;
    }

    public WristBleUser getUser() {
        return user;
    }
}
