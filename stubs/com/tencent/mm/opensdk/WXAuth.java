package com.tencent.mm.opensdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * 替身：微信登录授权（拉起微信、用户确认、以 code 换 access_token）的全过程，不是微信 SDK 的类。
 * 没有微信：每次授权都在主线程回调成功，access_token 每次新生成，openid 本次安装内不变。
 */
public class WXAuth {

    public interface Callback {
        /**
         * @param errCode 0 为成功
         */
        void onResp(int errCode, String accessToken, String openId);
    }

    public static void login(Context context, final Callback callback) {
        SharedPreferences sp = context.getSharedPreferences("wx_auth_stub", Context.MODE_PRIVATE);
        String openId = sp.getString("openid", null);
        if (openId == null) {
            openId = "o" + UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("openid", openId).apply();
        }
        final String finalOpenId = openId;
        final String accessToken = UUID.randomUUID().toString().replace("-", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResp(0, accessToken, finalOpenId);
            }
        });
    }
}
