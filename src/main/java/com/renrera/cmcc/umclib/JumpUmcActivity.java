/*
 * Starts a login through AuthnHelper as soon as the activity is created, using an app id and key
 * that the launching intent carries. The token listener reads the result code from the returned
 * JSON and reports success or failure to the static LoginResultListener, if one is set. It then
 * shows a dialog with the result description. Confirming or dismissing that dialog finishes the
 * activity, and onDestroy clears the static listener.
 */
package com.renrera.cmcc.umclib;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import cm.pass.sdk.auth.AuthnHelper;
import cm.pass.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * Call Activity.finish() when login complete.
 */

public class JumpUmcActivity extends AppCompatActivity {


    private String appId;
    private String appKey;
    private AuthnHelper authnHelper;
    /**
     * Static, so every instance shares it; onDestroy resets it to null, and each use checks for
     * null first.
     */
    private static LoginResultListener loginCallback;

    private TokenListener tokenListener = new TokenListener() {

        @Override public void onGetTokenComplete(JSONObject json) {
            // Ignores a missing result, and a result that arrives once the activity is finishing,
            // so no dialog is built for a screen that is going away.
            if (json == null || isFinishing()) {
                return;
            }
            Log.d("JumpUmcActivity", "onGetTokenComplete: " + json.toString());
            String resultcode = json.optString("resultcode");
            String loginMessage = json.optString("resultdesc");
            String title;
            // Only the exact code "000" counts as success; any other code is a failure, including
            // a missing one, which optString returns as an empty string.
            if (resultcode.equals("000")) {
                title = "登录成功";
                if (loginCallback != null) {
                    loginCallback.onLoginResult(true);
                }
            } else {
                title = "登录失败";
                if (loginCallback != null) {
                    loginCallback.onLoginResult(false);
                }
            }

            // Both the confirm button and the dismiss listener call finish, so closing the dialog
            // in any way also ends the activity.
            new AlertDialog.Builder(JumpUmcActivity.this).setTitle(title).setMessage(loginMessage)
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();
                    finish();
                }
            }).show();
        }
    };

    /**
     * Puts the id and key under the same extra keys that onCreate reads back.
     */
    public static void start(Context context, String appId, String appKey) {
        Intent intent = new Intent(context, JumpUmcActivity.class);
        intent.putExtra("appId", appId);
        intent.putExtra("appKey", appKey);
        context.startActivity(intent);
    }

    /**
     * Sets the listener that the next login reports its result to; onDestroy clears it again.
     */
    public static void setLoginResultListener(LoginResultListener listener) {
        loginCallback = listener;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appId = getIntent().getStringExtra("appId");
        appKey = getIntent().getStringExtra("appKey");
        authnHelper = AuthnHelper.getInstance(this);
        // Login starts right away; the outcome comes back only through tokenListener.
        authnHelper.umcLoginByType(appId, appKey, 1, true, tokenListener);
    }



    @Override protected void onDestroy() {
        loginCallback = null;
        super.onDestroy();
    }

    public interface LoginResultListener {
        void onLoginResult(boolean success);
    }
}
