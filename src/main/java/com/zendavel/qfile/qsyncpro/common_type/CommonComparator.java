/*
 * Comparators that order file listings by time, name, size or type. The remote ones compare
 * QsyncItem and always put folders before files; the local ones compare IconifiedText and have no
 * folder step. Each is built with an int that it passes to a NaturalOrderComparator for its chosen
 * key. The name tie-break always uses a NaturalOrderComparator built with 0, so ties fall back to
 * the same name ordering whatever int was passed in. All of them use Guava's ComparisonChain,
 * which stops at the first step that gives a non-zero result.
 */
package com.zendavel.qfile.qsyncpro.common_type;

import com.google.common.collect.ComparisonChain;
import com.zendavel.qfile.qsyncpro.common.natural_sort.NaturalOrderComparator;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.filemanager.IconifiedText;

import java.util.Comparator;

import org.apache.commons.io.FilenameUtils;

public final class CommonComparator {

    /**
     * Orders remote items folders first, then by their time strings, then by name. The time
     * strings go through the natural-order comparator as strings and are never parsed into dates.
     */
    public static class IRemoteTimeComparator implements Comparator<QsyncItem> {
        /**
         * Passed unchanged to the NaturalOrderComparator for the primary key only; the name
         * tie-break never uses it.
         */
        private int mCompareDirection;

        public IRemoteTimeComparator(int type) {
            mCompareDirection = type;
        }

        @Override
        public int compare(QsyncItem song1, QsyncItem song2) {
            String year1 = song1.getTime();
            String year2 = song2.getTime();
            String title1 = song1.getName();
            String title2 = song2.getName();

            // compareTrueFirst ranks an item whose isFolderType is true ahead of one where it is
            // false, so a folder precedes every file whatever its time. Two files with equal times
            // are then ordered by name.
            return ComparisonChain.start()
                    .compareTrueFirst(song1.isFolderType(), song2.isFolderType())
                    .compare(year1, year2, new NaturalOrderComparator(mCompareDirection))
                    .compare(title1, title2, new NaturalOrderComparator(0))
                    .result();
        }
    }

    /**
     * Folders first, then by name with the configured comparator and no further tie-break, so two
     * items with the same name and folder flag compare as 0.
     */
    public static class IRemoteNameComparator implements Comparator<QsyncItem> {
        private int mCompareDirection;

        public IRemoteNameComparator(int type) {
            mCompareDirection = type;
        }

        @Override
        public int compare(QsyncItem song1, QsyncItem song2) {
            String title1 = song1.getName();
            String title2 = song2.getName();

            return ComparisonChain.start()
                    .compareTrueFirst(song1.isFolderType(), song2.isFolderType())
                    .compare(title1, title2, new NaturalOrderComparator(mCompareDirection))
                    .result();
        }
    }

    /**
     * Folders first, then by numeric size, then by name. For example, sizes "900" and "1200" parse
     * to 900 and 1200, and these longs are boxed and handed to the natural-order comparator rather
     * than compared as the original text.
     */
    public static class IRemoteSizeComparator implements Comparator<QsyncItem> {
        private int mCompareDirection;

        public IRemoteSizeComparator(int type) {
            mCompareDirection = type;
        }

        @Override
        public int compare(QsyncItem song1, QsyncItem song2) {
            // An item with an empty size string counts as size 0. Otherwise both sizes must be decimal
            // strings, or Long.parseLong throws NumberFormatException.
            long length1 = SyncUtils.isStringNotEmpty(song1.getSize()) ? Long.parseLong(song1.getSize()) : 0L;
            long length2 = SyncUtils.isStringNotEmpty(song2.getSize()) ? Long.parseLong(song2.getSize()) : 0L;
            String title1 = song1.getName();
            String title2 = song2.getName();

            return ComparisonChain.start()
                    .compareTrueFirst(song1.isFolderType(), song2.isFolderType())
                    .compare(length1, length2, new NaturalOrderComparator(mCompareDirection))
                    .compare(title1, title2, new NaturalOrderComparator(0))
                    .result();
        }
    }

    /**
     * Folders first, then by the extension the item itself reports, then by the base name that
     * FilenameUtils takes from the item name; for example, "report.v2.pdf" yields the base name
     * "report.v2".
     */
    public static class IRemoteTypeComparator implements Comparator<QsyncItem> {
        private int mCompareDirection;

        public IRemoteTypeComparator(int type) {
            mCompareDirection = type;
        }

        @Override
        public int compare(QsyncItem song1, QsyncItem song2) {
            String suffix1 = song1.getExtension();
            String suffix2 = song2.getExtension();
            String title1 = org.apache.commons.io.FilenameUtils.getBaseName(song1.getName());
            String title2 = org.apache.commons.io.FilenameUtils.getBaseName(song2.getName());
            return ComparisonChain.start()
                    .compareTrueFirst(song1.isFolderType(), song2.isFolderType())
                    .compare(suffix1, suffix2, new NaturalOrderComparator(mCompareDirection))
                    .compare(title1, title2, new NaturalOrderComparator(0))
                    .result();
        }
    }

    /**
     * Local counterpart of the time ordering; no folder flag is checked, so folders and files are
     * mixed by time and then ordered by text.
     */
    public static class ILocalTimeComparator implements Comparator<IconifiedText> {
        private int mCompareDirection;

        public ILocalTimeComparator(int type) {
            mCompareDirection = type;
        }

        @Override
        public int compare(IconifiedText song1, IconifiedText song2) {
            String year1 = song1.getTime();
            String year2 = song2.getTime();
            String title1 = song1.getText();
            String title2 = song2.getText();

            return ComparisonChain.start()
                    .compare(year1, year2, new NaturalOrderComparator(mCompareDirection))
                    .compare(title1, title2, new NaturalOrderComparator(0))
                    .result();
        }
    }

    /**
     * Local size ordering on the info string, which is parsed like the remote size but with its
     * own null check.
     */
    public static class ILocalSizeComparator implements Comparator<IconifiedText> {
        private int mCompareDirection;

        public ILocalSizeComparator(int type) {
            mCompareDirection = type;
        }

        @Override
        public int compare(IconifiedText song1, IconifiedText song2) {
            // A null or empty info string counts as size 0. Non-empty info must
            // parse as a long.
            long length1 = (song1.getInfo() == null || song1.getInfo().isEmpty()) ? 0L : Long.parseLong(song1.getInfo());
            long length2 = (song2.getInfo() == null || song2.getInfo().isEmpty()) ? 0L : Long.parseLong(song2.getInfo());
            String title1 = song1.getText();
            String title2 = song2.getText();

            return ComparisonChain.start()
                    .compare(length1, length2, new NaturalOrderComparator(mCompareDirection))
                    .compare(title1, title2, new NaturalOrderComparator(0))
                    .result();
        }
    }

    /**
     * Unlike the remote type comparator, this one derives the extension from the text with
     * FilenameUtils, so "a.tar.gz" sorts under "gz" with the base name "a.tar".
     */
    public static class ILocalTypeComparator implements Comparator<IconifiedText> {
        private int mCompareDirection;

        public ILocalTypeComparator(int type) {
            mCompareDirection = type;
        }

        @Override
        public int compare(IconifiedText song1, IconifiedText song2) {
            String suffix1 = FilenameUtils.getExtension(song1.getText());
            String suffix2 = FilenameUtils.getExtension(song2.getText());
            String title1 = FilenameUtils.getBaseName(song1.getText());
            String title2 = FilenameUtils.getBaseName(song2.getText());

            return ComparisonChain.start()
                    .compare(suffix1, suffix2, new NaturalOrderComparator(mCompareDirection))
                    .compare(title1, title2, new NaturalOrderComparator(0))
                    .result();
        }
    }
}
