/*
 * Holds the single Otto event bus shared across the application.
 */
package com.belrivik.ecscanner.util;

import com.squareup.otto.Bus;

public final class BusHolder{
   private static final Bus instance = new Bus();

    public static Bus getBus() {
        return instance;
    }

}
