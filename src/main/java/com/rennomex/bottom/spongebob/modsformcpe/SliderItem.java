package com.rennomex.bottom.spongebob.modsformcpe;

/**
 * One gallery image of an item, or one related app, as DetailActivity builds them.
 */
public class SliderItem {
    private String id;
    private String description;
    private String imageUrl;
    private String url;

    public void setId(String id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
