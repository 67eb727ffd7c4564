package com.iflytek.itma.customer.ui.my.custom.view;

import android.os.CountDownTimer;

import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.utils.BusProvider;

/**
 * Countdown for the resend-code button. Each tick and the finish are posted on the event bus
 * instead of updating a view, tagged with mType so subscribers can tell which screen's timer
 * fired.
 */
public class GetCodeCountDown extends CountDownTimer {
	public static final int TYPE_REGISTER_CODE = 1001;
	public static final int TYPE_FORGETPASSWORD = 1002;
	public static final int TYPE_CHANGEPHONE = 1003;
	private int mType;
	public static class CountDownBusEventContent {
		public String mCountDownTimer;
		public boolean mCountDownFinish;
		public int mType;

		public CountDownBusEventContent(String countDownTimer, boolean countDownFinish, int type) {
			this.mCountDownFinish = countDownFinish;
			this.mCountDownTimer = countDownTimer;
			this.mType = type;
		}
	}

	/**
	 * @param millisInFuture    The number of millis in the future from the call
	 *   						to {@link #start()} until the countdown is done and {@link #onFinish()}
	 *   						is called.
	 * @param countDownInterval The interval along the way to receive
	 *   						{@link #onTick(long)} callbacks.
	 */
	public GetCodeCountDown(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}
	public GetCodeCountDown(int type,long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.mType = type;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Seconds are truncated, so 59,999 ms left shows "(59s)".
		BusProvider.getInstance().post(new CountDownBusEventContent(App.getApp().getString(R.string.my_getcode_retry) + "(" + millisUntilFinished / 1000 + "s)", false, mType));
	}

	@Override
	public void onFinish() {
		// Finish posts the plain retry text with the finished flag set.
		BusProvider.getInstance().post(new CountDownBusEventContent(App.getApp().getString(R.string.my_getcode_retry), true, mType));
	}
}
