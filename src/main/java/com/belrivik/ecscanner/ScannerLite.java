/*
 * Prepares process-wide services once when the application starts: the EasyPrefs store that the
 * settings screen reads and writes, and the Universal Image Loader singleton with default display
 * options and a custom downloader. Later screens call Prefs and ImageLoader statically, so both
 * must be configured here before any of those screens runs.
 */
package com.belrivik.ecscanner;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pixplicity.easyprefs.library.Prefs;
import com.belrivik.ecscanner.imageloader.DatabaseImageDownloader;

/**
 * Scanner Lite Application
 */
public class ScannerLite extends Application {

    private static ScannerLite instance;

    @Override
    public void onCreate() {

        // super.onCreate runs first, as Android requires of an Application subclass.
        super.onCreate();

        /**
         * Shared Preferences
         */
        new Prefs.Builder()
                .setContext(this)
                .setMode(0)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();

        /**
         * ImageLoader init
         */
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(false)
                .cacheInMemory(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageForEmptyUri(R.drawable.profile_background)
                .showImageOnFail(R.drawable.profile_background)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        Context context = getApplicationContext();
        // This downloader is set as the loader's downloader below, so every displayImage request
        // goes through it, including the db-scheme URIs that CollectionAdapter builds.
        DatabaseImageDownloader downloader = new DatabaseImageDownloader(context);

        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(defaultOptions)
                .imageDownloader(downloader) // custom image downloader
                .memoryCache(new WeakMemoryCache())
                .diskCacheSize(104857600)
                .build();
        // The singleton must be initialised before any displayImage call, or ImageLoader refuses
        // the request.
        ImageLoader.getInstance().init(configuration);

        instance = this;
    }
}
