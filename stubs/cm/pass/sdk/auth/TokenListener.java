/*
 * Stand-in for the operator sign-in SDK's result callback (the SDK is not served).
 */
package cm.pass.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(JSONObject json);
}
