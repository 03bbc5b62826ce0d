/*
 * Keeps an in-memory map of chat settings for the signed-in user, keyed by each setting's remark,
 * in front of a greenDAO table. reloadAsync posts a reload to the AppHandlers executor, which
 * clears the map and refills it with every row for the current user id. getChatSetting checks the
 * map first, then queries by user id and chat target, and otherwise builds a new unsaved setting;
 * whatever it returns is placed in the map. saveChatSetting writes a setting to the table but
 * leaves the map unchanged.
 */
package com.belvilor.app.db.cache;

import androidx.collection.ArrayMap;

import com.belvilor.app.db.ChatSetting;
import com.belvilor.app.db.ChatSettingDao;
import com.belvilor.app.db.DaoSession;
import com.belvilor.app.db.DbManager;

import app.file.LogUtils;
import app.env.AppHandlers;
import app.env.AppInfo;

import net.valnelor.content.Identifiable;
import app.device.StringUtils;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;
import java.util.Map;

/**
 * 聊天配置内存缓存
 *
 */
public class ChatSettingCache {
    /**
     * Static state shared by every caller. ArrayMap has no synchronization of its own, and reload
     * runs through AppHandlers while getChatSetting runs on whatever thread calls it.
     */
    private static Map<String, ChatSetting> cache = new ArrayMap<>();

    /**
     * 重新加载
     */
    static void reload() {
        loadAll();
    }


    private static ChatSettingDao getDao() {
        DaoSession daoSession = DbManager.getInstance().getDaoSession();
        if (null == daoSession) {
            LogUtils.error("database not init yet.");
            return null;
        }

        return daoSession.getChatSettingDao();
    }

    public static void reloadAsync() {
        AppHandlers
                .getInstance()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        reload();
                    }
                });
    }

    private static void loadAll() {
        // The map is cleared before the login and database checks, so with no session or no
        // database it stays empty instead of holding the previous account's settings.
        cache.clear();

        Identifiable session = AppInfo.getSession();
        String userId = session == null ? null : session.getId();

        if (StringUtils.isEmpty(userId)) {
            LogUtils.error("account not login.");
            return;
        }

        ChatSettingDao dao = getDao();
        if (dao == null) {
            return;
        }

        QueryBuilder<ChatSetting> builder = dao.queryBuilder();

        List<ChatSetting> list = builder
                .where(ChatSettingDao.Properties.userId.eq(userId))
                .build()
                .list();

        if (list != null) {
            for (ChatSetting setting : list) {
                // Rows are keyed by remark, the same key getChatSetting reads and writes. A later
                // row with the same remark replaces an earlier one.
                cache.put(setting.getRemark(), setting);
            }
        }
    }

    /**
     * 根据聊天对象获取聊天配置信息
     *
     * @param chatTo 聊天对象ID
     */
    public static ChatSetting getChatSetting(String chatTo) {
        LogUtils.debug("chat to: ", chatTo);

        // An empty target or a missing login returns a fresh ChatSetting that is never put in the
        // map.
        if (StringUtils.isEmpty(chatTo)) {
            return new ChatSetting();
        }

        Identifiable session = AppInfo.getSession();
        String userId = session == null ? null : session.getId();
        if (StringUtils.isEmpty(userId)) {
            LogUtils.error("account not login.");
            return new ChatSetting();
        }

        // A hit is returned without checking its user id, so entries stay until the next reload
        // clears them.
        ChatSetting setting = cache.get(chatTo);
        if (null != setting) {
            LogUtils.debug("load from cache.");
            return setting;
        }

        ChatSettingDao dao = getDao();
        if (null != dao) {
            // Matches on both the user id and the chat target. greenDAO's unique throws if more
            // than one row matches.
            setting = dao.queryBuilder()
                    .where(ChatSettingDao.Properties.userId.eq(userId),
                            ChatSettingDao.Properties.chatTo.eq(chatTo))
                    .build()
                    .forCurrentThread()
                    .unique();
        }

        // This branch runs when no row exists or the DAO is unavailable. The default setting
        // carries this target as its remark and the current user id. It is cached but only reaches
        // the database through saveChatSetting.
        if (null == setting) {
            setting = new ChatSetting();
            setting.setRemark(chatTo);
            setting.setUserId(userId);
        }

        // For a newly built setting the remark equals chatTo, so the next call with the same
        // target is a cache hit.
        cache.put(setting.getRemark(), setting);

        return setting;
    }

    /**
     * 新增或更新聊天对象的配置表
     *
     * @param setting 配置表对象
     */
    public static void saveChatSetting(ChatSetting setting) {
        LogUtils.getCallerInfo();

        // User id and remark are both required. A setting missing either is logged and not
        // written.
        if (null == setting || StringUtils.isEmpty(setting.getUserId()) || StringUtils.isEmpty(setting.getRemark())) {
            LogUtils.error("param is null.");
            return;
        }

        ChatSettingDao dao = getDao();
        if (dao != null) {
            dao.insertOrReplace(setting);
        }
    }
}
