/*
 * An Attachment for recorded audio that passes its path to the parent and reports type 1 with no
 * label.
 */
package app.media.audio;

import sdk.core.app.module.media.Attachment;

/**
 * <p>功能描述 音频文件类型单位</p>
 */
public class RecordItem extends Attachment {

    public RecordItem() {
    }

    public RecordItem(String path) {
        super(path);
    }

    /**
     * @see Attachment#getType()
     */
    @Override
    public int getType() {
        return 1;
    }

    /**
     * @see Attachment#getLabel()
     */
    @Override
    public String getLabel() {
        return null;
    }
}
