package net.valnelor.content;

import androidx.annotation.Nullable;

import app.lib.json.core.bean.JsonBean;

/**
 * <p>A JSON bean describing content with a label, summary, url and type.</p>
 */
public interface Content extends JsonBean {
    /**
     * Values returned by getType: ContentItem reports TYPE_DEFAULT, and AbstractContent reports
     * TYPE_SECOND.
     */
    int TYPE_NONE = -1;
    int TYPE_DEFAULT = 0;
    int TYPE_FIRST = 1;
    int TYPE_SECOND = 2;
    int TYPE_THIRD = 3;

    String MIME_IMAGE_JPEG = "image/jpeg"; // .jpg format
    String MIME_AUDIO_BASIC = "audio/basic"; // .au format
    String MIME_MEDIA_VIDEO = "media/video";
    String MIME_MSWORD = "application/msword"; // .doc format
    String MIME_TEXT_PLAIN = "text/plain"; // .txt format

    /**
     *  Returns a word or phrase that can be used to distinguish
     *  the content, i.e. a label.
     *
     *  @return The label
     */
    @Nullable String getLabel();

    /**
     * Returns a short description of the content.
     *
     * @return The summary property
     */
    @Nullable
    String getSummary();

    /**
     * Returns the url of the content.
     *
     * @return The url
     */
    @Nullable String getUrl();

    /**
     * Returns the type of this content.
     *
     * @return the type
     */
    int getType();

}
