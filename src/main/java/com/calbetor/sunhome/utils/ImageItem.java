/*
 * Serializable record of one image's id, thumbnail path and full path, plus a selection flag that
 * starts false.
 */
package com.calbetor.sunhome.utils;

import java.io.Serializable;

public class ImageItem implements Serializable {

    private static final long serialVersionUID = -8208804824281081073L;
    
    public String  imageId;
    public String  thumbnailPath;
    public String  imagePath;
    public boolean isSelected;

    public ImageItem() {
        super();
        isSelected = false;
    }
}
