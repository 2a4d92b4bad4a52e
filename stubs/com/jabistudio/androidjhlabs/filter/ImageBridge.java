// Stand-in helper for the AndroidJhLabs filter port: the one shared bridge that runs a
// com.jhlabs.image filter over an ARGB int array through a TYPE_INT_ARGB BufferedImage.
package com.jabistudio.androidjhlabs.filter;

import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;

class ImageBridge {

    static int[] filter(BufferedImageOp op, int[] argb, int width, int height) {
        BufferedImage src = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        src.setRGB(0, 0, width, height, argb, 0, width);
        BufferedImage dst = op.filter(src, null);
        return dst.getRGB(0, 0, width, height, null, 0, width);
    }
}
