package com.iflytek.itma.android.net;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.functions.Func1;

/**
 * Retries a request up to count times after a connect failure or a timeout, waiting delay ms
 * before the first retry and increaseDelay ms more before each later one.
 */
public class RetryWhenNetworkException implements Func1<Observable<? extends Throwable>, Observable<?>> {
    private final int count;
    private final long delay;
    private final long increaseDelay;

    public RetryWhenNetworkException(int count, long delay, long increaseDelay) {
        this.count = count;
        this.delay = delay;
        this.increaseDelay = increaseDelay;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> errors) {
        return errors.flatMap(new Func1<Throwable, Observable<?>>() {
            private int retried;

            @Override
            public Observable<?> call(Throwable e) {
                boolean network = e instanceof ConnectException || e instanceof SocketTimeoutException
                        || e instanceof TimeoutException;
                if (!network || retried >= count) {
                    return Observable.error(e);
                }
                return Observable.timer(delay + increaseDelay * retried++, TimeUnit.MILLISECONDS);
            }
        });
    }
}
