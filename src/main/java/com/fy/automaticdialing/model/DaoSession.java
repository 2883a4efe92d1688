/*
 * Builds a greenDAO session over one database for two entity types. The constructor copies each
 * type's DAO config from the shared map, gives the copy an identity scope of the requested type,
 * creates the DAO on that copy and registers it under its entity class. clear() then empties both
 * scopes, and the getters hand out the two DAOs.
 */
package com.fy.automaticdialing.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dialingDBModuleDaoConfig;
    private final DaoConfig dialingErrorDBModuleDaoConfig;

    private final DialingDBModuleDao dialingDBModuleDao;
    private final DialingErrorDBModuleDao dialingErrorDBModuleDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope private to this session and leaves the shared map's
        // config untouched; a missing entry for the class makes get return null and the clone call
        // throw.
        dialingDBModuleDaoConfig = daoConfigMap.get(DialingDBModuleDao.class).clone();
        dialingDBModuleDaoConfig.initIdentityScope(type);

        dialingErrorDBModuleDaoConfig = daoConfigMap.get(DialingErrorDBModuleDao.class).clone();
        dialingErrorDBModuleDaoConfig.initIdentityScope(type);

        // The DAOs are created only after both configs have their identity scopes, since each DAO
        // takes its config when it is built.
        dialingDBModuleDao = new DialingDBModuleDao(dialingDBModuleDaoConfig, this);
        dialingErrorDBModuleDao = new DialingErrorDBModuleDao(dialingErrorDBModuleDaoConfig, this);

        // Registering by entity class lets the base session's generic methods find the right DAO
        // for a given entity object.
        registerDao(DialingDBModule.class, dialingDBModuleDao);
        registerDao(DialingErrorDBModule.class, dialingErrorDBModuleDao);
    }
    
    /**
     * Drops the entities cached in both identity scopes, so later loads read from the database
     * again.
     */
    public void clear() {
        dialingDBModuleDaoConfig.clearIdentityScope();
        dialingErrorDBModuleDaoConfig.clearIdentityScope();
    }

    public DialingDBModuleDao getDialingDBModuleDao() {
        return dialingDBModuleDao;
    }

    public DialingErrorDBModuleDao getDialingErrorDBModuleDao() {
        return dialingErrorDBModuleDao;
    }

}
