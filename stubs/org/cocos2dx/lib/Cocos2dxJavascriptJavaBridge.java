package org.cocos2dx.lib;

import android.util.Log;

/**
 * 替身：Cocos 引擎的 Java 调 JS 桥，只有本项目调用的成员。没有 JS 引擎：
 * 脚本不执行，只以 tag "evalString" 写入日志，供运行者读取。
 */
public class Cocos2dxJavascriptJavaBridge {

    public static int evalString(String script) {
        Log.i("evalString", script);
        return 0;
    }
}
