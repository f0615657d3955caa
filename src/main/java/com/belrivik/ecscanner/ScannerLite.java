package com.belrivik.ecscanner;

import android.app.Application;
import android.content.Context;

import com.c.a.a.b.a.c_2;
import com.c.a.b.a.e;
import com.c.a.b.d_2;
import com.c.a.b.f_2;
import com.c.a.b.g_2;
import com.c.a.b.h;
import com.c.a.b.j;
import com.d.a.a.b_2;
import com.belrivik.ecscanner.imageloader.DatabaseImageDownloader;

/**
 * Scanner Lite Application
 */
public class ScannerLite extends Application {

    private static ScannerLite instance;

    /**
     * Runs once per process, before any activity, service or receiver is created, so the setup
     * below is in place for every screen.
     */
    @Override
    public void onCreate() {

        super.onCreate();

        /**
         * Shared Preferences
         */
        new b_2()
                .a(this)
                .a(0)
                .a(getPackageName())
                .a(true)
                .a();

        /**
         * ImageLoader init
         */
        d_2 defaultOptions = new f_2()
                .b(false)
                .a(false)
                .a(e.EXACTLY)
                .a(R.drawable.profile_background)
                .b(R.drawable.profile_background)
                .a(new com.c.a.b.c.b_2(300))
                .a();
        Context context = getApplicationContext();
        DatabaseImageDownloader downloader = new DatabaseImageDownloader(context);

        // 104857600 is 100 × 1024 × 1024.
        h configuration = new j(context)
                .a(defaultOptions)
                .a(downloader) // custom image downloader
                .a(new c_2())
                .a(104857600)
                .a();
        g_2.a().a(configuration);

        // Set last, so instance stays null until all the setup above has finished; nothing here
        // clears it again.
        instance = this;
    }
}
