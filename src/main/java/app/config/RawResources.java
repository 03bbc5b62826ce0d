package app.config;

import com.belvilor.newsteel.R;

/**
 * Ids of the raw sounds the app plays.
 */
public final class RawResources {

    public static final int call_ring = R.raw.call_ring;

    private RawResources() {
    }
}
