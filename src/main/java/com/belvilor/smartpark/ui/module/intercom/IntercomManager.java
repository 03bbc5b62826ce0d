package com.belvilor.smartpark.ui.module.intercom;

/**
 * Entry to the intercom's shared state: the contact names used to show who sent a message.
 */
public final class IntercomManager {

    private IntercomManager() {
    }

    /** the process-wide contact cache (login name to display name) */
    public static final class ContactCache {

        private ContactCache() {
        }

        public static com.belvilor.smartpark.ui.module.intercom.cache.ContactCache getInstance() {
            return com.belvilor.smartpark.ui.module.intercom.cache.ContactCache.getInstance();
        }
    }
}
