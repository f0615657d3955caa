package com.belrivik.ecscanner.fragment;

final class RestartDecoderAction implements c.c.b_2 {
    private final ScannerFragment fragment;

    private RestartDecoderAction(ScannerFragment fragment) {
        this.fragment = fragment;
    }

    public static c.c.b_2 create(ScannerFragment fragment) {
        return new RestartDecoderAction(fragment);
    }

    @Override
    public void a(Object o) {
        // The incoming value must be an Integer; any other type fails the cast.
        fragment.resetDecoder((Integer) o);
    }
}
