/*
 * Room entity for the downloaded_maps table that hands all twelve constructor values straight to
 * Map; DownloadActivity builds one per item and stores it after a download succeeds.
 */
package com.rennomex.bottom.spongebob.modsformcpe;

import androidx.room.Entity;

import java.io.Serializable;

@Entity(tableName = "downloaded_maps")
public class Downloaded extends Map implements Serializable {

    public Downloaded(int id, String name, String description, String url, String thumbnail, String archive_name, String views, float rating, String version, String downloads, String ratingText, String type) {
        super(id, name, description, url, thumbnail, archive_name, views, rating, version, downloads, ratingText, type);
    }

}
