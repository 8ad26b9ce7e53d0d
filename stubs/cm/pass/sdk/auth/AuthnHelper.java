/*
 * Stand-in for the operator sign-in SDK (a sign-in service, not rebuilt; no network). It checks
 * only that an app id and key were given and answers later on the main thread: "000" with a
 * success description, or a failure code and description when either is empty or missing.
 */
package cm.pass.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {
    private static AuthnHelper instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AuthnHelper() {
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null)
            instance = new AuthnHelper();
        return instance;
    }

    public void umcLoginByType(String appId, String appKey, int loginType, boolean useCache, final TokenListener listener) {
        final JSONObject result = new JSONObject();
        try {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                result.put("resultcode", "102203");
                result.put("resultdesc", "appId或appKey为空");
            } else {
                result.put("resultcode", "000");
                result.put("resultdesc", "登录成功");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetTokenComplete(result);
            }
        });
    }
}
