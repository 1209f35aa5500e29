package com.calnerel.entity;

import java.io.Serializable;
import java.util.List;

public class ThemeEntity implements Serializable {

    public String name;
    public List<String> images;

    public String getFirstImage() {
        return images.get(0);
    }

    // The thumbnail of an image is stored beside it with "_T" before the extension
    public String getFirstImage_T() {
        String image = getFirstImage();
        int dot = image.lastIndexOf('.');
        return image.substring(0, dot) + "_T" + image.substring(dot);
    }

    public int Size() {
        return images.size();
    }
}
