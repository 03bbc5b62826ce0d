/*
 * Stores lists of JsonUtils beans in JsonCache under a string key: saveList serialises them to a
 * JSON array string, and loadList parses that string back. loadList also records the timestamp of
 * the first cache entry it finds, which callers read or reset through getCacheTime and
 * setCacheTime.
 */
package app.cache;

import app.file.LogUtils;
import core.common.net.json.bean.JsonUtils;
import app.device.StringUtils;
import com.belvilor.app.db.CacheEntry;
import com.belvilor.app.db.cache.JsonCache;

import java.util.Collection;
import java.util.List;

import org.json.JSONArray;

/**
 * A cache for list items
 */
public class ListCache {

	/**
	 * Cache timeout, 15s
	 */
	public static final int		TIMEOUT_MS	= 15000;

	/**
	 * Cache expired time, 1h
	 */
	public static final int		EXPIRE_MS	= 60 * 60 * 1000;

	private long cacheTime = 0;

	public <T extends JsonUtils> List<T> loadList(String cacheId, Class<T> clazz) {

		LogUtils.getCallerInfo();

		// An empty id turns caching off for this list, so both loading and saving return without
		// touching JsonCache.
		if (StringUtils.isEmpty(cacheId)) {
			LogUtils.info("cacheId is empty, so do not load cache");
			return null;
		}

		CacheEntry item = JsonCache.get(cacheId);
		if (item == null) {
			return null;
		}

		try {
			// get cache time
			if (cacheTime == 0) {
				cacheTime = item.getTimestamp();
			}

			JSONArray jsonArr = new JSONArray(item.getValue());

			return JsonUtils.parseJsonList(clazz, jsonArr);
		} catch (Exception e) {
			LogUtils.logException(e);
			return null;
		}
	}

	public void saveList(String cacheId, Collection<? extends JsonUtils> list) {

		LogUtils.getCallerInfo();

		// cacheId is not set, don't cache
		if (StringUtils.isEmpty(cacheId)) {
			LogUtils.info("cacheId is empty, so do not cache in Local");
			return;
		}

		JSONArray jsonArr = JsonUtils.getJSONArrayFrom(list);

		JsonCache.put(cacheId, jsonArr.toString());
	}

	public long getCacheTime() {
		return cacheTime;
	}

	public void setCacheTime(long cacheTime) {
		this.cacheTime = cacheTime;
	}

}
