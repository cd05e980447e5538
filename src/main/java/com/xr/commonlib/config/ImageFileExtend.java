/*
 * Pairs a file-name extension with the Bitmap.CompressFormat used to write it, and offers
 * ready-made entries for PNG, WEBP and JPEG, so one constant supplies both the name suffix and the
 * encoder.
 */
package com.xr.commonlib.config;

import android.graphics.Bitmap;

public class ImageFileExtend {
    public static class ImageInfo {
        public String extend;

        public Bitmap.CompressFormat format;

        public ImageInfo(String extend, Bitmap.CompressFormat format) {
            this.extend = extend;
            this.format = format;
        }
    }

    public static final ImageInfo PNG = new ImageInfo(".png", Bitmap.CompressFormat.PNG);

    public static final ImageInfo WEBP = new ImageInfo(".webp", Bitmap.CompressFormat.WEBP);
    public static final ImageInfo JPEG = new ImageInfo(".jpeg", Bitmap.CompressFormat.JPEG);
}
