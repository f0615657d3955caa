/*
 * Base type for exporters that render data as one CSV string.
 */
package com.belrivik.ecscanner.export;

import java.io.IOException;

public abstract class CsvExporter {
    public abstract String toCsv() throws IOException;
}
