/*
 * Field-less bus event; HistoryCameraClickListener posts a new one for each tap.
 */
package com.belrivik.ecscanner.event;

public class CameraClickEvent {
}
