// Stand-in for com.jabistudio.androidjhlabs.filter.ContrastFilter (AndroidJhLabs): the jhlabs
// ContrastFilter plus filtering of an ARGB int array.
package com.jabistudio.androidjhlabs.filter;

public class ContrastFilter extends com.jhlabs.image.ContrastFilter {

    public int[] filter(int[] argb, int width, int height) {
        return ImageBridge.filter(this, argb, width, height);
    }
}
