package com.zendavel.qfile.qsyncpro.interfaces;

/**
 * None of these annotations declare retention. They default to CLASS retention, cannot be read by
 * reflection at runtime, and only document intent.
 */
public @interface QsyncAnnotation {

    @interface CGI {
        String version();
    }

    @interface non_UiThread {
        /*
            Methods with this annotation must NOT be called in UiThread.
         */
    }

    @interface Emptyable {
        /*
            Field with this tag can be empty String.
         */
    }

    @interface MustPath {
        /*
            Param with this tag must be *path.
         */
    }

    @interface MustDir {
        /*
            Param with this tag must be *dir.
         */
    }

    @interface FolderSyncOnly {
        /*
            The var with this tag will just get sync info for folder and should not really use it.
         */
    }
}
