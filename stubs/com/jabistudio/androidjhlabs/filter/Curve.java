// Stand-in for com.jabistudio.androidjhlabs.filter.Curve (AndroidJhLabs): the jhlabs Curve,
// whose public float[] x and y knot arrays the code sets.
package com.jabistudio.androidjhlabs.filter;

public class Curve extends com.jhlabs.image.Curve {
}
