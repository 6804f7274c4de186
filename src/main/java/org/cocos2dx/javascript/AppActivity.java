/*
 * Game launch Activity. After the engine's own onCreate it initialises SQSDKForCocos and requests
 * the ad config, only logging the outcome, and it forwards onResume, onPause and onStop to the
 * same singleton.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.util.Log;

import com.xz.adsdk.callback.InitCallback;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏的启动 Activity：初始化 SDK 并转发生命周期
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SQSDKForCocos.getInstance().init(this);
        SQSDKForCocos.getInstance().initAdSdk(this, new InitCallback() {
            @Override
            public void onSuccess() {
                // Logged at error level under the AppActivity tag; Start prints these lines after
                // launch.
                Log.e("AppActivity", "initAdSdk onSuccess");
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e("AppActivity", "initAdSdk onFailure " + code + " " + msg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SQSDKForCocos.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SQSDKForCocos.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SQSDKForCocos.getInstance().onStop();
    }
}
