/*
 * Empty event type whose instances carry no fields, only their class.
 */
package com.belrivik.ecscanner.event;

public class DatabaseErrorEvent {
}
