/*
 * Maps Setting entities to the SETTING table through greenDAO; the table's only column is an
 * autoincrementing _id key. bindValues writes the key, readKey and readEntity read it back from a
 * cursor offset, and updateKeyAfterInsert stores the new row id on the entity after an insert.
 */
package org.lorvolix.user.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import org.lorvolix.user.Setting;

/**
 * DAO for table "SETTING".
 */
public class SettingDao extends AbstractDao<Setting, Long> {

    public static final String TABLENAME = "SETTING";

    /**
     * Properties of entity Setting.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public SettingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SETTING\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT );"); // 0: id
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Setting entity) {
        // Clears values left from an earlier use of the statement, so a null id is written as NULL
        // and SQLite picks the next AUTOINCREMENT key.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Setting entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column is read as null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Setting readEntity(Cursor cursor, int offset) {
        return new Setting(readKey(cursor, offset));
    }

    @Override
    public void readEntity(Cursor cursor, Setting entity, int offset) {
        entity.setId(readKey(cursor, offset));
    }

    @Override
    protected final Long updateKeyAfterInsert(Setting entity, long rowId) {
        // The row id of an INTEGER PRIMARY KEY table is the _id, so the entity now carries the key
        // it was stored under.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Setting entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Setting entity) {
        // Tells whether the entity has a key yet; a new Setting() has a null id and returns false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
