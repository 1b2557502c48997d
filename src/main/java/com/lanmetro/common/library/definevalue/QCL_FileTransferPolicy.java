package com.lanmetro.common.library.definevalue;

/** What a transfer does when the target file exists, and how long retries wait. */
public class QCL_FileTransferPolicy {

    public static final int OVERWRITE_RULE_OVERWRITE = 0;
    public static final int OVERWRITE_RULE_SKIP_EXISTING = 1;
    public static final int OVERWRITE_RULE_RENAME_EXISTING = 2;

    /** In the order of the stored "upload_rule" preference (0 overwrite, 1 skip, 2 rename). */
    public enum OverWriteRule {
        OVERWRITE_RULE_OVERWRITE,
        OVERWRITE_RULE_SKIP_EXISTING,
        OVERWRITE_RULE_RENAME_EXISTING,
        OVERWRITE_RULE_USE_PREFERENCE
    }

    /** The waits before the 1st, 2nd ... automatic retry; later retries reuse the last. */
    public static final int[] THRESHOLDS_LONGER_AUTO_RETRY_INTERVAL_IN_SECONDS = {30, 60, 300, 900, 1800, 3600};
}
