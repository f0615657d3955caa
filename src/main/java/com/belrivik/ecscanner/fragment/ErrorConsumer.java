/*
 * Shared, stateless RxJava error callback that prints the throwable's stack trace; the single
 * instance is reused by every caller.
 */
package com.belrivik.ecscanner.fragment;

final class ErrorConsumer implements rx.functions.Action1 {
    private static final ErrorConsumer INSTANCE = new ErrorConsumer();

    private ErrorConsumer() {
    }

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object obj) {
        ((Throwable) obj).printStackTrace();
    }
}
