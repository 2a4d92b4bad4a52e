// Stand-in for com.jabistudio.androidjhlabs.filter.CurvesFilter (AndroidJhLabs): the jhlabs
// CurvesFilter plus filtering of an ARGB int array.
package com.jabistudio.androidjhlabs.filter;

public class CurvesFilter extends com.jhlabs.image.CurvesFilter {

    public int[] filter(int[] argb, int width, int height) {
        return ImageBridge.filter(this, argb, width, height);
    }
}
