package com.belrivik.ecscanner.fragment;

/**
 * Holds no state, so one shared instance serves every subscription.
 */
final class ErrorConsumer implements c.c.b_2 {
    private static final ErrorConsumer INSTANCE = new ErrorConsumer();

    private ErrorConsumer() {
    }

    public static c.c.b_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void a(Object obj) {
        ((Throwable) obj).printStackTrace();
    }
}
