/*
 * Stores login records in one database behind a process-wide singleton whose instance methods all
 * synchronize on it. init opens the file and builds the DAO. getLoginUser returns null before
 * init, but login and logout use the DAO without checking, so init must come first. login calls
 * logout before its insert, so after a login the only active row is the new one, provided the
 * caller set its status to 1.
 */
package com.sdk.helper;

import android.content.Context;

import com.sdk.utils.Constants;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.internal.DaoConfig;
import org.lorvolix.global.LoginUser;
import org.lorvolix.global.dao.LoginUserDao;

import java.util.List;

/**
 * 全局数据库 (global.db): 保存登录记录, 重启后据此恢复登录
 */
public class GlobalDbHelper {

    private static final GlobalDbHelper instance = new GlobalDbHelper();
    private DatabaseOpenHelper openHelper;
    private LoginUserDao loginUserDao;

    private GlobalDbHelper() {}

    public static GlobalDbHelper getInstance() {
        return instance;
    }

    /**
     * 打开 (或重新打开) global.db
     */
    public synchronized void init(Context context) {
        if (openHelper != null) {
            openHelper.close();
        }
        openHelper = new DatabaseOpenHelper(context, Constants.GLOBAL_DB_FILE, 1) {
            @Override
            public void onCreate(Database db) {
                // onCreate runs only when the file is new, so the table is created once; false
                // means the statement has no IF NOT EXISTS clause.
                LoginUserDao.createTable(db, false);
            }
        };
        loginUserDao = new LoginUserDao(new DaoConfig(openHelper.getWritableDb(), LoginUserDao.class));
    }

    /**
     * @return 当前登录的用户, 未登录 (或尚未 init) 时为 null
     */
    public synchronized LoginUser getLoginUser() {
        if (loginUserDao == null) {
            return null;
        }
        List<LoginUser> users = loginUserDao.queryBuilder()
                .where(LoginUserDao.Properties.Status.eq(1)).limit(1).list();
        return users.isEmpty() ? null : users.get(0);
    }

    /**
     * 记下登录: 同一 userId 只留一条记录, 其他记录都置为已退出
     */
    public synchronized void login(LoginUser loginUser) {
        // The old row is found before logout runs. Reusing its id makes insertOrReplace overwrite
        // that row instead of adding a second row for the same userId; with limit(1), only the
        // first match is reused.
        List<LoginUser> same = loginUserDao.queryBuilder()
                .where(LoginUserDao.Properties.UserId.eq(String.valueOf(loginUser.getUserId()))).limit(1).list();
        logout();
        loginUser.setId(same.isEmpty() ? null : same.get(0).getId());
        loginUserDao.insertOrReplace(loginUser);
    }

    public synchronized void logout() {
        for (LoginUser user : loginUserDao.queryBuilder().where(LoginUserDao.Properties.Status.eq(1)).list()) {
            user.setStatus(0);
            loginUserDao.update(user);
        }
    }
}
