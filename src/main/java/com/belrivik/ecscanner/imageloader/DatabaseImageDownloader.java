package com.belrivik.ecscanner.imageloader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.belrivik.ecscanner.model.DatabaseProvider;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DatabaseImageDownloader extends BaseImageDownloader {
    public DatabaseImageDownloader(Context context) {
        super(context);
    }

    private byte[] queryBlob(Uri uri, String id){
        ContentResolver resolver = context.getContentResolver();
        String sel = "_id = ?";
        Cursor cursor = null;
        String[] columns = new String[]{
                "_id",
                "barcode",
                "scanner_image"
        };
        byte[] result = null;

        try {
            cursor = resolver.query(uri, columns, sel, new String[]{id}, null);
            // An empty result leaves result null, and a null cursor throws into the catch, which
            // also returns null.
            if(cursor.moveToFirst()){
                int imageIndex = cursor.getColumnIndex("scanner_image");
                result = cursor.getBlob(imageIndex);
            }
            cursor.close();
        } catch (Exception e){
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    private byte[] loadUriBytes(String uri){
        Uri parsedUri = Uri.parse(uri);
        String type = parsedUri.getPathSegments().get(0);
        String id = parsedUri.getPathSegments().get(1);
        byte[] result = null;

        if (type.equals("ScanItems"))
            result = queryBlob(DatabaseProvider.scanItemsUri, id);
        else if (type.equals("ScanCollection"))
            result = queryBlob(DatabaseProvider.scanCollectionUri, id);

        return result;
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        InputStream inputStream = null;

        if(imageUri.startsWith("db://")){
            byte[] bytes = loadUriBytes(imageUri);
            if(bytes != null) inputStream = new ByteArrayInputStream(bytes);
        } else {
            inputStream = super.getStreamFromOtherSource(imageUri, extra);
        }

        return inputStream;
    }
}
