/*
 * Plain value object for one hint, set once in the constructor and only read after.
 */
package com.belrivik.ecscanner.model;

/**
 * A hint shown on the hint screen: a heading and its body text.
 */
public class HintInfo {

    private String heading;
    private String bodyText;

    public HintInfo(String heading, String bodyText) {
        this.heading = heading;
        this.bodyText = bodyText;
    }

    public String getHeading() {
        return heading;
    }

    public String getBodyText() {
        return bodyText;
    }
}
