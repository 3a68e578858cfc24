// Stand-in for the Facebook SDK's GraphRequest (facebook-core): /me answered from the local account, nothing fetched.
package com.facebook;

import android.os.Bundle;
import com.facebook.login.LoginManager;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers at once with the requested fields ("id" always) of the account the token was given to, else null. */
    public void executeAsync() {
        JSONObject me = null;
        if (token != null && token.getUserId().equals(LoginManager.getLocalId())) {
            String fields = parameters.getString("fields", "");
            try {
                me = new JSONObject().put("id", token.getUserId());
                if (fields.contains("email")) {
                    me.put("email", LoginManager.getLocalEmail());
                }
            } catch (JSONException e) {
                me = null;
            }
        }
        callback.onCompleted(me, new GraphResponse());
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
