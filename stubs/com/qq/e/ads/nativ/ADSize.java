package com.qq.e.ads.nativ;

/**
 * 替身：广点通广告 SDK 的广告尺寸，单位 dp；-1 为占满宽度，-2 为自适应高度。
 */
public class ADSize {

    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
