package com.belrivik.ecscanner.core;

/**
 * Namespace holder
 */
public final class CoreNamespace {
}
