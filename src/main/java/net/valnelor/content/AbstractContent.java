/*
 * Mutable content holder filled through setters; getLabel and getSummary return the stored title
 * and detail, so each setter changes both the raw getter and its Content view.
 */
package net.valnelor.content;

import androidx.annotation.Nullable;

/** Base {@link Content} holding a title, detail, url and type code. */
public abstract class AbstractContent implements Content {
    private String title;
    private String detail;
    private String url;
    private int typeCode;

    public AbstractContent() {}

    @Nullable
    public String getTitle() { return title; }

    @Nullable
    @Override
    public String getLabel() { return getTitle(); }

    @Nullable
    @Override
    public String getSummary() { return getDetail(); }

    public int getTypeCode() { return typeCode; }

    public @Nullable String getDetail() { return detail; }

    /**
     * Always reports TYPE_SECOND whatever typeCode holds; typeCode is only exposed through
     * getTypeCode, so setting it does not change getType.
     */
    @Override
    public int getType() { return Content.TYPE_SECOND; }

    @Nullable
    @Override
    public String getUrl() { return url; }

    public void setTitle(String title) { this.title = title; }
    public void setDetail(String detail) { this.detail = detail; }
    public void setUrl(String url) { this.url = url; }
    public void setTypeCode(int typeCode) { this.typeCode = typeCode; }
}
