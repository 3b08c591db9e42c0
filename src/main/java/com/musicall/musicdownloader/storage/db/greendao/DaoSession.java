/*
 * Builds one DAO per entity for a single session, each from a copy of the master's config with the
 * requested identity scope. It registers each DAO under its entity class so that the session's
 * generic entity calls find it. The getters hand out these same instances for the session's
 * lifetime.
 */
package com.musicall.musicdownloader.storage.db.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.fendatia.musicyou.model.DownloadSong;
import com.fendatia.musicyou.model.SearchHistory;
import com.fendatia.musicyou.model.SuggestionStore;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DownloadSongDao downloadSongDao;
    private final SearchHistoryDao searchHistoryDao;
    private final SuggestionStoreDao suggestionStoreDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        downloadSongDao = new DownloadSongDao(scoped(daoConfigMap, DownloadSongDao.class, type), this);
        searchHistoryDao = new SearchHistoryDao(scoped(daoConfigMap, SearchHistoryDao.class, type), this);
        suggestionStoreDao = new SuggestionStoreDao(scoped(daoConfigMap, SuggestionStoreDao.class, type), this);

        registerDao(DownloadSong.class, downloadSongDao);
        registerDao(SearchHistory.class, searchHistoryDao);
        registerDao(SuggestionStore.class, suggestionStoreDao);
    }

    private static DaoConfig scoped(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // The clone keeps each session's identity scope its own, so two sessions never share
        // cached entities and the master's configs stay unchanged.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    public DownloadSongDao getDownloadSongDao() {
        return downloadSongDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    public SuggestionStoreDao getSuggestionStoreDao() {
        return suggestionStoreDao;
    }

}
