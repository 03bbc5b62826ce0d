package com.belvilor.smartpark.ui.module.replay;

/**
 * A replay player that can write the current frame to a file, as ReplaySnapper needs it.
 */
public interface ReplayPlayerController {

    /** Requests a snapshot into fileName; true when it was requested. */
    boolean snapShot(String fileName);
}
