/*
 * Holds one string constant naming a permission declared for the ad SDK.
 */
package org.cocos2d.demo;

public final class Manifest {
    public static final class permission {
        /**
         *穿山甲广告声明权限
         */
        public static final String TT_PANGOLIN = "com.xzjoy.cydj.openadsdk.permission.TT_PANGOLIN";
    }
}
