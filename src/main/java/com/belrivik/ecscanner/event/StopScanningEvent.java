/*
 * Field-less event that makes ScannerFragment turn decoding off when it arrives.
 */
package com.belrivik.ecscanner.event;

public class StopScanningEvent {
}
