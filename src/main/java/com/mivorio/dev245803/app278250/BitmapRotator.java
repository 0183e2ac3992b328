/*
 * Tracks a bitmap's size and the size of the box it covers once rotated by rotation degrees about
 * its centre.
 */
package com.mivorio.dev245803.app278250;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

public final class BitmapRotator {
    int rotatedHeight;
    int height;
    int rotatedWidth;
    int width;
    int rotation = 0;

    Bitmap bitmap;

    public BitmapRotator() {
        setBitmap(null);
    }

    /**
     * Maps the bitmap's rectangle through the rotation and keeps the bounding box size. For 100x50
     * at 90 degrees the result is 50x100; at the default rotation of 0 it equals the original.
     * Casts truncate fractions.
     */
    final void updateRotatedSize() {
        Matrix matrix = new Matrix();
        matrix.preTranslate(-(width / 2), -(height / 2));
        matrix.postRotate(rotation);
        matrix.postTranslate((width / 2), (width / 2));

        RectF mappedRect = new RectF(0, 0, width, height);
        matrix.mapRect(mappedRect);

        rotatedWidth = (int) mappedRect.width();
        rotatedHeight = (int) mappedRect.height();
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;

        // A null bitmap leaves the previous sizes alone; the constructor passes null, so they
        // start at 0.
        if (this.bitmap != null) {
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
            this.updateRotatedSize();
        }
    }
}
