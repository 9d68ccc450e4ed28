/*
 * Gson target for a home image entry; each field is null when its key is absent.
 */
package com.caldanor.baoji.main.government.bean;

/** An entry of the home image list: its picture and the page it links to. */
public class HomeValue {
    private String imageUrl;
    private String linkUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
