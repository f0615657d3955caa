package com.belrivik.ecscanner.util;

import com.e.a.b_2;

/**
 * Holds one bus for the whole process, created when the class loads.
 */
public final class BusHolder{
   private static final b_2 instance = new b_2();

    public static b_2 getBus() {
        return instance;
    }

}
