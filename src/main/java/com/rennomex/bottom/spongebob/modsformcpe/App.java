/*
 * Immutable record of one entry of the apps list: seven values are fixed by the constructor, and
 * only id, name, link and image can be read back.
 */
package com.rennomex.bottom.spongebob.modsformcpe;

/**
 * One entry of the apps file, shown by AppsActivity.
 */
public class App {
    private final int id;
    private final String name;
    private final String description;
    private final String link;
    private final String image;
    private final String version;
    private final String type;

    public App(int id, String name, String description, String link, String image, String version, String type) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.link = link;
        this.image = image;
        this.version = version;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    /**
     * Returns the constructor's image value; no separate thumbnail field exists.
     */
    public String getThumbnail() {
        return image;
    }
}
