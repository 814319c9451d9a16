/*
 * Plain holder for a named group of ImageItem entries; count is set by callers, not derived from
 * imageList.
 */
package com.calbetor.sunhome.utils;

import java.util.List;

public class ImageBucket {

    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
