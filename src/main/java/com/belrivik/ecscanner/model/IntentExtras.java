/*
 * Shared keys for passing JSON and an id between components in intents.
 */
package com.belrivik.ecscanner.model;

public class IntentExtras {
  public static String EXTRA_JSON = "com.belrivik.scanner.JSON";
  public static String EXTRA_ID = "com.belrivik.scanner.EXTRA_ID";
}
