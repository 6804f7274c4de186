/*
 * Reports a show through a post to the main looper, so onShow arrives only after that looper runs.
 * The duration timer starts inside that post, so a 5000 ms ad ends five seconds after onShow, not
 * after it was attached. Only the first call to end() reaches the listener. Sizes in dp are
 * rounded to pixels, so 150 dp at density 2 gives 300 px.
 */
package adstub;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 替身：两个广告 SDK 替身（穿山甲、广点通）共用的广告视图，不属于任何真 SDK。
 * 一块纯色加一行说明文字；就绪且附着到窗口时报展示，点击报点击；
 * 有关闭文字时右上角一块黑底白字，点它提前结束；有时长时展示满时长后自行结束。
 */
public class StubAdView extends FrameLayout {

    /**
     * 各广告形式的颜色
     */
    public static final int SPLASH = 0xFF1565C0;
    public static final int BANNER = 0xFF00796B;
    public static final int REWARD = 0xFF6A1B9A;
    public static final int VIDEO = 0xFF283593;
    public static final int INTERSTITIAL = 0xFFE65100;
    public static final int FEED = 0xFF2E7D32;

    public interface Listener {
        void onShow();

        void onClick();

        /**
         * @param timeOver true 为时长已满，false 为点了关闭
         */
        void onEnd(boolean timeOver);
    }

    /**
     * 主线程的 Handler，子类的回调也经它发出
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    private final long durationMs;
    private Listener listener;
    private boolean ready = true;
    private boolean shown;
    private boolean ended;

    /**
     * @param closeText  关闭控件的文字，null 为没有
     * @param durationMs 展示时长，0 为不限
     */
    public StubAdView(Context context, int color, String label, String closeText, long durationMs) {
        super(context);
        this.durationMs = durationMs;
        setBackgroundColor(color);
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !ended) {
                    listener.onClick();
                }
            }
        });
        if (closeText != null) {
            TextView close = new TextView(context);
            close.setText(closeText);
            close.setTextColor(Color.WHITE);
            close.setBackgroundColor(Color.BLACK);
            close.setPadding(16, 8, 16, 8);
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    end(false);
                }
            });
            addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 未就绪（如尚未加载或渲染）时附着到窗口不算展示
     */
    public void setReady(boolean ready) {
        this.ready = ready;
        maybeShow();
    }

    /**
     * 以 dp 设定视图的大小；负值为 MATCH_PARENT 或 WRAP_CONTENT
     */
    public void setSizeDp(float widthDp, float heightDp) {
        setLayoutParams(new ViewGroup.LayoutParams(toPx(widthDp), toPx(heightDp)));
    }

    /**
     * 盖在 Activity 之上全屏展示
     */
    public void showOver(Activity activity, boolean fullScreen) {
        LayoutParams lp = fullScreen
                ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                : new LayoutParams(toPx(300), toPx(250), Gravity.CENTER);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this, lp);
    }

    /**
     * 从所在容器移除
     */
    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * 结束一次，之后不再回调
     */
    public void end(boolean timeOver) {
        if (ended) {
            return;
        }
        ended = true;
        if (listener != null) {
            listener.onEnd(timeOver);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        maybeShow();
    }

    private void maybeShow() {
        if (!ready || shown || !isAttachedToWindow()) {
            return;
        }
        shown = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onShow();
                }
                if (durationMs > 0) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            end(true);
                        }
                    }, durationMs);
                }
            }
        });
    }

    private int toPx(float dp) {
        return dp < 0 ? (int) dp : (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
