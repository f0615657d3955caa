/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.belrivik.ecscanner.adapter;

class UnusedAdapterStub {
}
