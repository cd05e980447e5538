/*
 * Wraps a single image path in a Serializable bean; the no-argument constructor leaves path null
 * until setPath is called.
 */
package com.xr.xinrui.ui.preview.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    String path;

    public ImageItem(String path) {
        this.path = path;
    }

    public ImageItem() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
