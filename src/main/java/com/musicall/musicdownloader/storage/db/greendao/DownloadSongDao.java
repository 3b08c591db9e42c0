/*
 * Maps DownloadSong objects to and from rows of the DOWNLOAD_SONG table through greenDAO's
 * AbstractDao, keyed by the song's own id rather than a generated one. Several places must agree
 * on column order: the order in createTable, the ordinals in Properties, the 1-based bind indexes
 * in bindValues, and the cursor offsets in readKey and readEntity. A new column therefore means
 * editing each of them in step. createTable must run before the DAO reads or writes, and dropTable
 * removes the table together with every stored download.
 */
package com.musicall.musicdownloader.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.fendatia.musicyou.model.DownloadSong;

/**
 * DAO for table "DOWNLOAD_SONG".
 */
public class DownloadSongDao extends AbstractDao<DownloadSong, Long> {

    /**
     * Same name as the quoted table name written into createTable and dropTable; the three must
     * stay identical.
     */
    public static final String TABLENAME = "DOWNLOAD_SONG";

    /**
     * Properties of entity DownloadSong.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in createTable and in the cursor rows read below.
         * Downloaded is held as INTEGER 1 or 0.
         */
        public final static Property Downloaded = new Property(0, boolean.class, "downloaded", false, "DOWNLOADED");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property FilePath = new Property(2, String.class, "filePath", false, "FILE_PATH");
        public final static Property AlbumName = new Property(3, String.class, "albumName", false, "ALBUM_NAME");
        public final static Property ArtistName = new Property(4, String.class, "artistName", false, "ARTIST_NAME");
        public final static Property Duration = new Property(5, long.class, "duration", false, "DURATION");
        /**
         * SongId is the only property flagged as primary key. It is a primitive long, so every row
         * carries an id chosen by the caller, with no autoincrement.
         */
        public final static Property SongId = new Property(6, long.class, "songId", true, "SONG_ID");
        public final static Property SongCover = new Property(7, String.class, "songCover", false, "SONG_COVER");
    }

    public DownloadSongDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint gives a plain CREATE TABLE, which fails if the table already exists.
        // "IF NOT EXISTS " makes repeated calls harmless.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_SONG\" (" +
                "\"DOWNLOADED\" INTEGER NOT NULL ," + // 0: downloaded
                "\"NAME\" TEXT," + // 1: name
                "\"FILE_PATH\" TEXT," + // 2: filePath
                "\"ALBUM_NAME\" TEXT," + // 3: albumName
                "\"ARTIST_NAME\" TEXT," + // 4: artistName
                "\"DURATION\" INTEGER NOT NULL ," + // 5: duration
                "\"SONG_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 6: songId
                "\"SONG_COVER\" TEXT);"); // 7: songCover
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without "IF EXISTS " the statement fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_SONG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadSong entity) {
        // Clearing first leaves every parameter NULL. A null text field that bindText skips is
        // then written as NULL instead of a value left over from an earlier entity bound to the
        // same statement.
        stmt.clearBindings();
        // Statement indexes are 1-based while property ordinals start at 0, so ordinal n binds at
        // n + 1. For example, songId has ordinal 6 and binds at index 7. The boolean is stored as
        // 1 or 0.
        stmt.bindLong(1, entity.downloaded ? 1L : 0L);
        bindText(stmt, 2, entity.name);
        bindText(stmt, 3, entity.filePath);
        bindText(stmt, 4, entity.albumName);
        bindText(stmt, 5, entity.artistName);
        stmt.bindLong(6, entity.duration);
        stmt.bindLong(7, entity.songId);
        bindText(stmt, 8, entity.songCover);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadSong entity) {
        // Wraps the platform statement so both overloads share the single binding path above.
        bindValues(new org.greenrobot.greendao.database.StandardDatabaseStatement(stmt), entity);
    }

    /**
     * Binds only non-null text. For null values it relies on the clearBindings call that precedes
     * it, which leaves the parameter NULL.
     */
    private static void bindText(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // SONG_ID is column 6 in the createTable order. offset is where this entity's columns
        // begin in the cursor, so with offset 0 the key is read from column 6.
        return cursor.getLong(offset + 6);
    }

    @Override
    public DownloadSong readEntity(Cursor cursor, int offset) {
        // The boolean comes back as getShort != 0, matching the 1/0 that bindValues writes. Text
        // columns are null-checked so that NULL stays null. DURATION and SONG_ID are NOT NULL and
        // are read directly.
        return new DownloadSong(
                cursor.getShort(offset + 0) != 0, // downloaded
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // filePath
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // albumName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // artistName
                cursor.getLong(offset + 5), // duration
                cursor.getLong(offset + 6), // songId
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // songCover
        );
    }

    @Override
    public void readEntity(Cursor cursor, DownloadSong entity, int offset) {
        // Fills an existing object in place with the same column mapping as the constructor-based
        // readEntity above, overwriting every field.
        entity.downloaded = cursor.getShort(offset + 0) != 0;
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.filePath = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.albumName = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.artistName = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.duration = cursor.getLong(offset + 5);
        entity.songId = cursor.getLong(offset + 6);
        entity.songCover = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
    }

    @Override
    protected final Long updateKeyAfterInsert(DownloadSong entity, long rowId) {
        // SONG_ID is declared INTEGER PRIMARY KEY, which SQLite uses as the rowid. The row id an
        // insert reports therefore equals the song id, and storing it keeps the object in step
        // with its row.
        entity.songId = rowId;
        return rowId;
    }

    @Override
    public Long getKey(DownloadSong entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.songId;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadSong entity) {
        // Always throws. The key is a primitive long that is never null, so the object cannot show
        // whether a key was set.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
