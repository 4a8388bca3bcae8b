/*
 * Maps User entities to the USER table of the user database through greenDAO, binding and reading
 * fifteen columns in one fixed order. Unlike the other DAOs here, the key is a primitive long, so
 * _id has no AUTOINCREMENT and each insert binds the id the entity already holds. Strings may be
 * null and are stored as SQL NULL, while the key and the three bind flags are NOT NULL integers.
 * readEntity(cursor, offset) builds an empty User and fills it through the same setter path that
 * refreshes an existing entity.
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

import org.lorvolix.user.User;

/**
 * DAO for table "USER".
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key with the primitive type long.class, which is why bindValues binds
         * it on every call and readKey returns it without a null check; the other ordinals match
         * the column comments in createTable.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Nickname = new Property(1, String.class, "nickname", false, "NICKNAME");
        public final static Property Avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        public final static Property Phone = new Property(3, String.class, "phone", false, "PHONE");
        public final static Property Push_id = new Property(4, String.class, "push_id", false, "PUSH_ID");
        public final static Property Gender = new Property(5, String.class, "gender", false, "GENDER");
        public final static Property Birthday = new Property(6, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Vom_coin = new Property(7, String.class, "vom_coin", false, "VOM_COIN");
        public final static Property Lucky_coin = new Property(8, String.class, "lucky_coin", false, "LUCKY_COIN");
        public final static Property Token = new Property(9, String.class, "token", false, "TOKEN");
        public final static Property Hx_account = new Property(10, String.class, "hx_account", false, "HX_ACCOUNT");
        /**
         * The three bind flags are NOT NULL int columns; the tests read 1 as bound and 0 as
         * unbound.
         */
        public final static Property Bind_phone = new Property(11, int.class, "bind_phone", false, "BIND_PHONE");
        public final static Property Bind_wx = new Property(12, int.class, "bind_wx", false, "BIND_WX");
        public final static Property Bind_qq = new Property(13, int.class, "bind_qq", false, "BIND_QQ");
        public final static Property Uid = new Property(14, String.class, "uid", false, "UID");
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NICKNAME\" TEXT," + // 1: nickname
                "\"AVATAR\" TEXT," + // 2: avatar
                "\"PHONE\" TEXT," + // 3: phone
                "\"PUSH_ID\" TEXT," + // 4: push_id
                "\"GENDER\" TEXT," + // 5: gender
                "\"BIRTHDAY\" TEXT," + // 6: birthday
                "\"VOM_COIN\" TEXT," + // 7: vom_coin
                "\"LUCKY_COIN\" TEXT," + // 8: lucky_coin
                "\"TOKEN\" TEXT," + // 9: token
                "\"HX_ACCOUNT\" TEXT," + // 10: hx_account
                "\"BIND_PHONE\" INTEGER NOT NULL ," + // 11: bind_phone
                "\"BIND_WX\" INTEGER NOT NULL ," + // 12: bind_wx
                "\"BIND_QQ\" INTEGER NOT NULL ," + // 13: bind_qq
                "\"UID\" TEXT);"); // 14: uid
    }

    /**
     * Skips null strings, so the parameter keeps the cleared state left by clearBindings and is
     * stored as NULL.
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
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Clears the previous entity's values from a reused statement; without it, a null
        // nickname, for example, would be written as the last nickname bound.
        stmt.clearBindings();
        // Binds the id on every call: the column has no AUTOINCREMENT, so the caller supplies the
        // key, and two Users with the same id refer to the same row.
        stmt.bindLong(1, entity.getId());
        bindString(stmt, 2, entity.getNickname());
        bindString(stmt, 3, entity.getAvatar());
        bindString(stmt, 4, entity.getPhone());
        bindString(stmt, 5, entity.getPush_id());
        bindString(stmt, 6, entity.getGender());
        bindString(stmt, 7, entity.getBirthday());
        bindString(stmt, 8, entity.getVom_coin());
        bindString(stmt, 9, entity.getLucky_coin());
        bindString(stmt, 10, entity.getToken());
        bindString(stmt, 11, entity.getHx_account());
        // Parameters 12 to 14 are the NOT NULL flag columns, bound as longs from the entity's
        // ints.
        stmt.bindLong(12, entity.getBind_phone());
        stmt.bindLong(13, entity.getBind_wx());
        stmt.bindLong(14, entity.getBind_qq());
        bindString(stmt, 15, entity.getUid());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is NOT NULL, so a stored row has a value here.
        return cursor.getLong(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        User entity = new User();
        // Reuses the setter path below, so a new entity and a refreshed one are read the same way.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setNickname(getString(cursor, offset + 1));
        entity.setAvatar(getString(cursor, offset + 2));
        entity.setPhone(getString(cursor, offset + 3));
        entity.setPush_id(getString(cursor, offset + 4));
        entity.setGender(getString(cursor, offset + 5));
        entity.setBirthday(getString(cursor, offset + 6));
        entity.setVom_coin(getString(cursor, offset + 7));
        entity.setLucky_coin(getString(cursor, offset + 8));
        entity.setToken(getString(cursor, offset + 9));
        entity.setHx_account(getString(cursor, offset + 10));
        entity.setBind_phone(cursor.getInt(offset + 11));
        entity.setBind_wx(cursor.getInt(offset + 12));
        entity.setBind_qq(cursor.getInt(offset + 13));
        entity.setUid(getString(cursor, offset + 14));
    }

    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // For an INTEGER PRIMARY KEY the SQLite row id is the _id itself, so this sets the id the
        // entity was inserted with.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(User entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(User entity) {
        // A primitive key is present on every User, so the key cannot tell a stored entity from a
        // new one; this method throws instead of answering.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
