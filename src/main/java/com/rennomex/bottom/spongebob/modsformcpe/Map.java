/*
 * Room entity for one catalogue item, built by MainActivity from the items JSON and stored in
 * favourite_maps. The constructor's parameter names match the field names, which lets Room build
 * objects through it. Every value except id, rating and archive_name is read back through a
 * getter.
 */
package com.rennomex.bottom.spongebob.modsformcpe;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One catalogue item. Stored by MapDao as a favourite; Downloaded keeps the same fields in a table
 * of its own.
 */
@Entity(tableName = "favourite_maps")
public class Map {
    /**
     * The primary key is the item's catalogue id, so inserting the same item again replaces the
     * stored row through MapDao's REPLACE strategy.
     */
    @PrimaryKey
    private int id;
    private String name;
    private String description;
    private String url;
    private String thumbnail;
    // Not private: Room reads it directly, as no getter carries its name.
    String archive_name;
    private String views;
    /**
     * Parsed from the JSON's "rating" text; ratingText keeps the same value unparsed.
     */
    private float rating;
    private String version;
    private String downloads;
    private String ratingText;
    private String type;

    public Map(int id, String name, String description, String url, String thumbnail, String archive_name, String views, float rating, String version, String downloads, String ratingText, String type) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.url = url;
        this.thumbnail = thumbnail;
        this.archive_name = archive_name;
        this.views = views;
        this.rating = rating;
        this.version = version;
        this.downloads = downloads;
        this.ratingText = ratingText;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getArchiveName() {
        return archive_name;
    }

    public String getViews() {
        return views;
    }

    public float getRating() {
        return rating;
    }

    public String getVersion() {
        return version;
    }

    public String getDownloads() {
        return downloads;
    }

    public String getRatingText() {
        return ratingText;
    }

    public String getType() {
        return type;
    }
}
