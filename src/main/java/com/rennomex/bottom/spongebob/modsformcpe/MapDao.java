/*
 * Room data access for the two saved lists: favourites in favourite_maps and downloads in
 * downloaded_maps. Reads return LiveData that updates when the table changes. Inserts replace a
 * row with the same id and return a Completable. Each remove* wraps its blocking delete in a
 * Completable, so the delete runs on whatever thread subscribes.
 */
package com.rennomex.bottom.spongebob.modsformcpe;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.rxjava3.core.Completable;

import java.util.List;

@Dao
public interface MapDao {

    /** Emits null while the item is not a favourite. */
    @Query("SELECT * FROM favourite_maps WHERE id = :mapId")
    LiveData<Map> getFavouriteMap(int mapId);

    @Query("SELECT * FROM favourite_maps")
    LiveData<List<Map>> getAllFavouriteMaps();

    /**
     * A Completable from Room does nothing until subscribed. REPLACE overwrites an existing
     * favourite with the same id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insertMap(Map map);

    @Query("DELETE FROM favourite_maps WHERE id = :mapId")
    void deleteMap(int mapId);

    /**
     * fromAction defers the delete until subscription; the caller chooses the scheduler, since
     * Room rejects main-thread queries by default.
     */
    default Completable removeMap(int mapId) {
        return Completable.fromAction(() -> deleteMap(mapId));
    }

    /**
     * Same lookup as getFavouriteMap, against the downloaded_maps table and its Downloaded rows.
     */
    @Query("SELECT * FROM downloaded_maps WHERE id = :mapId")
    LiveData<Downloaded> getDownloadedMap(int mapId);

    @Query("SELECT * FROM downloaded_maps")
    LiveData<List<Downloaded>> getAllDownloadedMaps();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insertDownloadedMap(Downloaded map);

    @Query("DELETE FROM downloaded_maps WHERE id = :mapId")
    void deleteDownloadedMap(int mapId);

    default Completable removeDownloadedMap(int mapId) {
        return Completable.fromAction(() -> deleteDownloadedMap(mapId));
    }
}
