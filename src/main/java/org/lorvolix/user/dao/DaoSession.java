/*
 * Builds the data access objects for User and Setting over one Database. The constructor copies
 * each DAO's configuration from the shared map, gives the copy an identity scope of the requested
 * type, creates the DAO on it and registers it by entity class; clear empties both scopes.
 */
package org.lorvolix.user.dao;

import java.util.Map;

import org.lorvolix.user.Setting;
import org.lorvolix.user.User;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userDaoConfig;
    private final DaoConfig settingDaoConfig;

    private final UserDao userDao;
    private final SettingDao settingDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope, instead of changing the configuration
        // shared through the map.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        settingDaoConfig = daoConfigMap.get(SettingDao.class).clone();
        settingDaoConfig.initIdentityScope(type);

        userDao = new UserDao(userDaoConfig, this);
        settingDao = new SettingDao(settingDaoConfig, this);

        // Registration maps the entity class to its DAO, so the session's generic entity calls can
        // find the right DAO.
        registerDao(User.class, userDao);
        registerDao(Setting.class, settingDao);
    }
    
    public void clear() {
        userDaoConfig.clearIdentityScope();
        settingDaoConfig.clearIdentityScope();
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public SettingDao getSettingDao() {
        return settingDao;
    }

}
