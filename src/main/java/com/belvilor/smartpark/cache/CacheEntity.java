package com.belvilor.smartpark.cache;

import android.content.ContentValues;

import app.file.LogUtils;

/**
 * <br/>类描述:          cache entity for DB
 */
public abstract class CacheEntity {

    /**
     * insert one CacheEntity into database, it is empty implement
     */
    public void insert() {
        // Writes nothing and only logs a warning, so a subclass that does not override this skips
        // the insert without any error.
        LogUtils.warn("you should override this method and do not invoke super");
    }

    /**
     * delete one CacheEntity from database, it is empty implement
     */
    public void delete() {
        // Same as insert: nothing is deleted unless a subclass overrides this.
        LogUtils.warn("you should override this method and do not invoke super");
    }

    /**
     * update one CacheEntity in database, it is empty implement
     */
    public void update() {
        LogUtils.warn("you should override this method and do not invoke super");
    }

    /**
     * transform CacheEntity's field to ContentValues
     *
     * @return ContentValues
     */
    public abstract ContentValues toContentValues();
}
