/*
 * Holds the startup image list, one string per image, exactly as the server sends it.
 */
package com.sdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @usage 启动广告图
 */
public class StartImage implements Serializable {
    private List<String> startup_image;

    public List<String> getStartup_image() { return startup_image; }
}
