/*
 * Decodes a drawable twice: first for its size only, then for pixels at a chosen power-of-two
 * sample size. The result is set on the view.
 */
package com.mivorio.dev245803.app278250;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * Loads a drawable resource into an ImageView as a bitmap scaled down to about the screen size.
 */
final class ImageLoader {
   private ImageLoader() {
   }

   /**
    * Decodes the resource with the largest power-of-two sample size that keeps it at least as
    * large as the screen, and shows it.
    */
   static void load(ImageView view, Resources res, int drawableId) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeResource(res, drawableId, options);
      DisplayMetrics metrics = res.getDisplayMetrics();
      int sampleSize = 1;
      // Halving goes on while both sides would stay at least screen size. A 4320x7680 image on a
      // 1080x1920 screen gives 2, then 4, and stops before 8.
      while (options.outWidth / (sampleSize * 2) >= metrics.widthPixels && options.outHeight / (sampleSize * 2) >= metrics.heightPixels) {
         sampleSize *= 2;
      }

      options.inJustDecodeBounds = false;
      options.inSampleSize = sampleSize;
      view.setImageBitmap(BitmapFactory.decodeResource(res, drawableId, options));
   }
}
