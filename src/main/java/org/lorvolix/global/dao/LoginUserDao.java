/*
 * Maps LoginUser entities to and from rows of the LOGIN_USER table through greenDAO, which calls
 * these overrides when it inserts, updates, loads and keys entities. Writes go through bindValues,
 * which fills the six statement parameters in column order. Reads go through readKey and
 * readEntity, which take the same six columns starting at a cursor offset. The _id column is an
 * autoincrementing key that is null on an entity not yet stored; after an insert,
 * updateKeyAfterInsert copies the new row id back onto the entity.
 */
package org.lorvolix.global.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import org.lorvolix.global.LoginUser;

/**
 * DAO for table "LOGIN_USER" of global.db.
 */
public class LoginUserDao extends AbstractDao<LoginUser, Long> {

    public static final String TABLENAME = "LOGIN_USER";

    /**
     * Properties of entity LoginUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the field ordinal, Java type, field name, whether it is the primary
         * key, and the column name; the ordinals match the column order that createTable,
         * bindValues and readEntity use.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Status = new Property(1, int.class, "status", false, "STATUS");
        public final static Property Token = new Property(2, String.class, "token", false, "TOKEN");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property Username = new Property(4, String.class, "username", false, "USERNAME");
        public final static Property Phone = new Property(5, String.class, "phone", false, "PHONE");
    }

    public LoginUserDao(DaoConfig config) {
        super(config);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOGIN_USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STATUS\" INTEGER NOT NULL ," + // 1: status
                "\"TOKEN\" TEXT," + // 2: token
                "\"USER_ID\" TEXT," + // 3: userId
                "\"USERNAME\" TEXT," + // 4: username
                "\"PHONE\" TEXT);"); // 5: phone
    }

    /**
     * Leaves the parameter unbound for a null value, so after clearBindings it is written as SQL
     * NULL.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    private static String getString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LoginUser entity) {
        // A statement can be reused for several entities, so earlier values are cleared first;
        // otherwise a null field skipped by bindString would keep the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so SQLite assigns the next AUTOINCREMENT key on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStatus());
        bindString(stmt, 3, entity.getToken());
        bindString(stmt, 4, entity.getUserId());
        bindString(stmt, 5, entity.getUsername());
        bindString(stmt, 6, entity.getPhone());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LoginUser entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 past the offset is the key; a NULL there yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LoginUser readEntity(Cursor cursor, int offset) {
        return new LoginUser(readKey(cursor, offset), cursor.getInt(offset + 1), getString(cursor, offset + 2),
                getString(cursor, offset + 3), getString(cursor, offset + 4), getString(cursor, offset + 5));
    }

    @Override
    public void readEntity(Cursor cursor, LoginUser entity, int offset) {
        entity.setId(readKey(cursor, offset));
        entity.setStatus(cursor.getInt(offset + 1));
        entity.setToken(getString(cursor, offset + 2));
        entity.setUserId(getString(cursor, offset + 3));
        entity.setUsername(getString(cursor, offset + 4));
        entity.setPhone(getString(cursor, offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(LoginUser entity, long rowId) {
        // The row id is the new _id, since an INTEGER PRIMARY KEY column is SQLite's rowid.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LoginUser entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(LoginUser entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
