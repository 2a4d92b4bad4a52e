// Stand-in for com.jabistudio.androidjhlabs.filter.WaterFilter (AndroidJhLabs): the jhlabs
// WaterFilter plus setCentre(x, y) and filtering of an ARGB int array.
package com.jabistudio.androidjhlabs.filter;

public class WaterFilter extends com.jhlabs.image.WaterFilter {

    public void setCentre(float x, float y) {
        setCentreX(x);
        setCentreY(y);
    }

    public int[] filter(int[] argb, int width, int height) {
        return ImageBridge.filter(this, argb, width, height);
    }
}
