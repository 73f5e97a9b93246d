/*
 * Room database over the Map and Downloaded tables in maps.db, reached through one shared instance
 * and its MapDao.
 */
package com.rennomex.bottom.spongebob.modsformcpe;

import android.app.Application;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {Map.class, Downloaded.class}, version = 1, exportSchema = false)
public abstract class MapDatabase extends RoomDatabase {
    private static final String DB_NAME = "maps.db";
    private static MapDatabase instance;

    // Synchronized so two first calls can't build two instances; once one is built, the
    // application argument is ignored.
    public static synchronized MapDatabase getInstance(Application application) {
        if (instance == null) {
            instance = Room.databaseBuilder(application, MapDatabase.class, DB_NAME).build();
        }
        return instance;
    }

    public abstract MapDao mapDao();
}
