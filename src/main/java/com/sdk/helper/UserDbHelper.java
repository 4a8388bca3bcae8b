/*
 * Opens one database file per user id and stores User rows in it through a singleton. init must
 * run before saveUser or getUserById, and opening another user's file closes the previous one. The
 * methods synchronize on the instance; saveUser calls getUserById while holding the lock, which
 * Java's reentrant monitors allow.
 */
package com.sdk.helper;

import android.content.Context;

import com.sdk.utils.Constants;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.lorvolix.user.User;
import org.lorvolix.user.dao.DaoMaster;
import org.lorvolix.user.dao.UserDao;

import java.util.List;

/**
 * 当前登录用户的数据库 ("&lt;uid&gt;.db")
 */
public class UserDbHelper {

    private static final UserDbHelper instance = new UserDbHelper();
    private DaoMaster.OpenHelper openHelper;
    private UserDao userDao;

    private UserDbHelper() {}

    public static UserDbHelper getInstance() {
        return instance;
    }

    /**
     * 打开该用户的数据库, 之前打开的库先关闭
     */
    public synchronized void init(Context context, String userId) {
        if (openHelper != null) {
            openHelper.close();
        }
        openHelper = new DaoMaster.OpenHelper(context, String.format(Constants.USER_DB_FILE, userId));
        // With no identity scope, each query builds new User objects instead of returning cached
        // ones.
        userDao = new DaoMaster(openHelper.getWritableDb()).newSession(IdentityScopeType.None).getUserDao();
    }

    /**
     * 按 uid 保存: 已有该 uid 的记录则覆盖它
     */
    public synchronized void saveUser(User user) {
        User old = getUserById(user.getUid());
        if (old != null) {
            // Taking the stored row's id makes insertOrReplace overwrite that row, so each uid
            // keeps a single row.
            user.setId(old.getId());
        }
        userDao.insertOrReplace(user);
    }

    /**
     * @return uid 对应的用户, 没有时为 null
     */
    public synchronized User getUserById(String uid) {
        List<User> users = userDao.queryBuilder().where(UserDao.Properties.Uid.eq(String.valueOf(uid))).limit(1).list();
        return users.isEmpty() ? null : users.get(0);
    }
}
