/*
 * Immutable pair read by the grid adapters; imageId is a drawable resource id, such as the shared
 * icon that MainActivity passes.
 */
package com.caldanor.baoji.main.government.bean;

/** An entry of a service or search grid: its title and icon. */
public class GovAppBean {
    private String title;
    private int imageId;

    public GovAppBean(String title, int imageId) {
        this.title = title;
        this.imageId = imageId;
    }

    public String getTitle() {
        return title;
    }

    public int getImageId() {
        return imageId;
    }
}
