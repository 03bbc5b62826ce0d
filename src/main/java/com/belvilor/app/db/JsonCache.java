/*
 * Entity for cached JSON text keyed by an info id. Cache readers see it through CacheEntry as a
 * value and a timestamp.
 */
package com.belvilor.app.db;

/** Row of table_json_cache (see JsonCacheDao). */
public class JsonCache implements CacheEntry {
    private Long id;
    private String infoId;
    private String infoContent;
    /**
     * Boxed, so it may be null; getTimestamp below handles that case.
     */
    private Long cacheTime;

    public JsonCache() {
    }

    public JsonCache(Long id, String infoId, String infoContent, Long cacheTime) {
        this.id = id;
        this.infoId = infoId;
        this.infoContent = infoContent;
        this.cacheTime = cacheTime;
    }

    public Long getId() { return id; }

    public void setId(Long id) { this.id = id; }

    public String getInfoId() { return infoId; }

    public void setInfoId(String infoId) { this.infoId = infoId; }

    public String getInfoContent() { return infoContent; }

    public void setInfoContent(String infoContent) { this.infoContent = infoContent; }

    public Long getCacheTime() { return cacheTime; }

    public void setCacheTime(Long cacheTime) { this.cacheTime = cacheTime; }

    @Override
    public String getValue() { return infoContent; }

    /**
     * A missing cacheTime reads as 0 instead of throwing on unboxing, so such a row looks older
     * than any positive stored time.
     */
    @Override
    public long getTimestamp() { return cacheTime == null ? 0 : cacheTime; }
}
