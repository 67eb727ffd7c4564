/*
 * Runs a countdown timer that posts its state on the app's event bus instead of updating views.
 * Each tick posts the remaining whole seconds with a suffix string and a not-finished flag, and
 * the finish posts a retry string with the finished flag. Every event carries the type given at
 * construction, so receivers can tell the countdowns apart.
 */
package com.iflytek.itma.customer.ui.my.custom;

import android.os.CountDownTimer;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.utils.BusProvider;

/**
 * <p>
 * 验证码倒计时
 * </p>
 *
 */
public class GetCodeCountDown extends CountDownTimer {
    public static final int TYPE_REGISTER = 1001;
    public static final int TYPE_FORGETPASSWORD = 1002;
    public static final int TYPE_CHANGEPHONE = 1003;

    private int mType;

    public static class CountDownBusEventContent {
        /** 判断是否倒计时结束，false：没结束，true结束 */
        public boolean mCountDownFinish;
        /** 倒计时显示的文本 */
        public String mCountDownTimer;
        /** 倒计时的类型，来判断是注册、忘记密码还是更换手机号 */
        public int mType;

        /**
         * <p>
         * 构造方法
         * </p>
         *
         * @param countDownTimer 倒计时显示的文本
         * @param countDownFinish 倒计时是否结束
         * @param type 倒计时的类型
         */
        public CountDownBusEventContent(String countDownTimer,
                                        boolean countDownFinish, int type) {
            mCountDownFinish = countDownFinish;
            mCountDownTimer = countDownTimer;
            mType = type;
        }
    }

    /**
     * <p>
     * 构造方法
     * </p>
     *
     * @param millisInFuture   多少毫秒后终止倒计时
     * @param countDownInterval 间隔时间
     */
    public GetCodeCountDown(long millisInFuture, long countDownInterval) {
        // This constructor leaves mType at 0, which matches none of the TYPE constants.
        super(millisInFuture, countDownInterval);
    }

    /**
     * <p>
     * 构造方法
     * </p>
     *
     * @param type             倒计时的类型
     * @param millisInFuture   多少毫秒后终止倒计时
     * @param countDownInterval 间隔时间
     */
    public GetCodeCountDown(int type, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mType = type;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Seconds come from integer division: with 59500 ms left the text begins with 59, and with
        // 999 ms left it begins with 0.
        BusProvider.getInstance().post(
                new CountDownBusEventContent(millisUntilFinished / 1000L + App.getApp().getString(R.string.my_getcode_time_retry),
                        false, mType));
    }

    @Override
    public void onFinish() {
        // Posted once when the time runs out; calling cancel() on the timer posts nothing.
        BusProvider.getInstance().post(
                new CountDownBusEventContent(App.getApp().getString(R.string.my_getcode_retry),
                        true, mType));
    }
}
