/*
 * Helpers for reading strings from resource arrays, where a preference can choose the index.
 */
package com.belrivik.ecscanner.util;

import android.content.Context;
import android.content.res.TypedArray;

import com.pixplicity.easyprefs.library.Prefs;

public class ResourceUtils {

  /**
   * Reads element 0 of a typed array and recycles the array before returning it.
   */
  public static String getFirstString(Context context, int arrayId) {
    TypedArray array = context.getResources().obtainTypedArray(arrayId);
    String first = array.getString(0);
    array.recycle();
    return first;
  }

  /**
   * A null or empty prefId uses defaultValue as the index; otherwise the stored int preference
   * does. A stored 2 returns the third string, and an index outside the array throws
   * ArrayIndexOutOfBoundsException.
   */
  public static String getArrayItem(Context context, String prefId, int arrayId, int defaultValue) {
    int value;

    String prefIdNullToEmpty = nullToEmpty(prefId);
    value = !prefIdNullToEmpty.isEmpty() ? Prefs.getInt(prefId, defaultValue) : defaultValue;

    return context.getResources().getStringArray(arrayId)[value];
  }

  /**
   * The flag picks index 1 when true and index 0 when false, so the array must hold at least two
   * strings.
   */
  public static String getArrayItemByFlag(Context context, String prefId, int arrayId, boolean defaultValue) {
    boolean value;

    String prefIdNullToEmpty = nullToEmpty(prefId);
    value = !prefIdNullToEmpty.isEmpty() ? Prefs.getBoolean(prefId, defaultValue) : defaultValue;

    return context.getResources().getStringArray(arrayId)[value ? 1 : 0];
  }

  public static String nullToEmpty(String str) {
    return str == null ? "" : str;
  }
}
