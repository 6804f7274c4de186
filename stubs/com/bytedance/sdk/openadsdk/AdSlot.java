package com.bytedance.sdk.openadsdk;

/**
 * 替身：穿山甲广告 SDK 的 AdSlot（一次广告请求的参数），只有本项目调用的成员。
 */
public class AdSlot {

    private String codeId;
    private int imgAcceptedWidth;
    private int imgAcceptedHeight;
    private float expressViewAcceptedWidth;
    private float expressViewAcceptedHeight;
    private int adCount = 1;

    public String getCodeId() {
        return codeId;
    }

    /**
     * @return 请求的宽度，单位 dp；模板尺寸优先
     */
    public float getAcceptedWidth() {
        return expressViewAcceptedWidth > 0 ? expressViewAcceptedWidth : imgAcceptedWidth;
    }

    public float getAcceptedHeight() {
        return expressViewAcceptedHeight > 0 ? expressViewAcceptedHeight : imgAcceptedHeight;
    }

    public int getAdCount() {
        return adCount;
    }

    public static class Builder {

        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imgAcceptedWidth = width;
            slot.imgAcceptedHeight = height;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressViewAcceptedWidth = width;
            slot.expressViewAcceptedHeight = height;
            return this;
        }

        /**
         * 替身的广告不跳转，深链无从支持
         */
        public Builder setSupportDeepLink(boolean support) {
            // The flag is ignored here, while the real Pangle AdSlot keeps it for the request.
            return this;
        }

        /**
         * 替身的全屏广告随 Activity 的方向
         */
        public Builder setOrientation(int orientation) {
            // The orientation is dropped here; the real AdSlot stores it.
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
