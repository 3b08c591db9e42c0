/*
 * Persists SuggestionStore keyword entries in the SUGGESTION_STORE table through greenDAO, with a
 * nullable Long _id that SQLite fills on insert. bindValues writes the id and keyword in column
 * order, readKey and both readEntity overloads read them back at a cursor offset, and
 * updateKeyAfterInsert stores the assigned id on the object. The column order in createTable,
 * Properties ordinals, bind indexes and cursor offsets have to change together.
 */
package com.musicall.musicdownloader.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.fendatia.musicyou.model.SuggestionStore;

/**
 * DAO for table "SUGGESTION_STORE".
 */
public class SuggestionStoreDao extends AbstractDao<SuggestionStore, Long> {

    public static final String TABLENAME = "SUGGESTION_STORE";

    /**
     * Properties of entity SuggestionStore.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key. It maps to the _id column and may be null before the first
         * insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Keyword = new Property(1, String.class, "keyword", false, "KEYWORD");
    }

    public SuggestionStoreDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from handing out the id of a deleted row again.
        db.execSQL("CREATE TABLE " + constraint + "\"SUGGESTION_STORE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEYWORD\" TEXT);"); // 1: keyword
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUGGESTION_STORE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SuggestionStore entity) {
        // The cleared bindings stay NULL for any field skipped below. A null id inserts NULL into
        // _id so SQLite assigns one; a null keyword is stored as NULL.
        stmt.clearBindings();
        if (entity.id != null) {
            // Statement indexes are 1-based: the id binds at 1 and the keyword at 2, one past
            // their ordinals.
            stmt.bindLong(1, entity.id);
        }
        if (entity.keyword != null) {
            stmt.bindString(2, entity.keyword);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SuggestionStore entity) {
        bindValues(new org.greenrobot.greendao.database.StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL _id rather than a number, so a row without a key reads as
        // keyless.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SuggestionStore readEntity(Cursor cursor, int offset) {
        return new SuggestionStore(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // keyword
        );
    }

    @Override
    public void readEntity(Cursor cursor, SuggestionStore entity, int offset) {
        // Refreshes an existing object in place, using the same mapping as the constructor-based
        // readEntity above.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.keyword = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    @Override
    protected final Long updateKeyAfterInsert(SuggestionStore entity, long rowId) {
        // Stores the id SQLite gave the new row, so the caller's object carries its key after the
        // insert.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(SuggestionStore entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SuggestionStore entity) {
        // True only once an id is set, either by the caller or by updateKeyAfterInsert.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
