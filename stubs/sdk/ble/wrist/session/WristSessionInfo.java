// Stand-in for the wristband SDK's WristSessionInfo (sdk.ble.wrist.session): the listener of a band session's command failures.
package sdk.ble.wrist.session;

import app.wrist.callback.WristSessionListener;

/** A band session's listener: told when a command could not be written or got no answer in time. */
public interface WristSessionInfo extends WristSessionListener {
}
