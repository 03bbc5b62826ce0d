/*
 * Turns a flat snapshot list into a list where each run of snapshots with the same date segment is
 * preceded by a SnapTimeBlock header. Each header carries that date and the length of the run.
 * Runs are found by comparing neighbouring items, so each date gets a single header only when the
 * input is ordered by date.
 */
package com.belvilor.smartpark.ui.module.videotape.snap;

import com.belvilor.smartpark.cache.SnapFile;
import com.belvilor.smartpark.utils.DateUtils2;

import app.device.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SnapGrouper {

    private String lastDateKey;
    private SnapTimeBlock currentBlock;
    private int blockSize;

    /**
     * 根据快照集合生成按日期分组后的快照集合，每个日期的快照前插入一个日期块
     *
     * @param snaps 快照集合
     * @return 分组后的快照集合
     */
    public List<SnapFile> groupSnaps(List<SnapFile> snaps) {

        List<SnapFile> result = new ArrayList<SnapFile>();

        for (SnapFile snap : snaps) {

            // Trace for dates A, A, B: the sizes go 1, 2, 3. At B the A header gets 3 - 1 = 2, and
            // the size restarts at 1. The result is [A header, a1, a2, B header, b1].
            blockSize++;
            String snapDateStr = DateUtils2.getDateSegment(snap.getDateText(), 6);

            if (!StringUtils.isEqual(lastDateKey, snapDateStr)) {
                // 前一日期的数目
                if (currentBlock != null) {
                    currentBlock.setSnapTime(lastDateKey);
                    // One is subtracted because blockSize already counts the current snapshot,
                    // which belongs to the new date.
                    currentBlock.setCount(blockSize - 1);
                }

                currentBlock = new SnapTimeBlock();
                // 日期变化后，块大小设置为1
                blockSize = 1;
                lastDateKey = snapDateStr;
                result.add(currentBlock);
            }
            result.add(snap);
        }

        // The last header is only completed here. For empty input currentBlock stays null and the
        // result is empty.
        if (currentBlock != null) {
            currentBlock.setSnapTime(lastDateKey);
            currentBlock.setCount(blockSize);
        }
        return result;
    }
}
