package com.lanmetro.common.library.util;

import android.content.Context;

import com.zendavel.qfile.qsyncpro.common.util.FileSizeConvert;

import java.io.File;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Byte counts as text and back ("1.5 MB"), and folder sizes; see {@link FileSizeConvert}. */
public class QCL_FileSizeConvert extends FileSizeConvert {

    private static final Pattern HUMAN_SIZE = Pattern.compile("\\s*([0-9]+(?:[.,][0-9]+)?)\\s*([KMGTP]?)(?:I?B)?\\s*", Pattern.CASE_INSENSITIVE);

    public static String convertToStringRepresentation(Context context, long bytes) {
        return convertToStringRepresentation(bytes);
    }

    /** As {@link #convertToStringRepresentation(long)}, with "0 B" for nothing. */
    public static String bytesToHuman(Context context, long bytes) {
        return bytes < 1 ? "0 B" : convertToStringRepresentation(bytes);
    }

    /** "1.5 GB", "10GB", "512 K", "300" (bytes) to a byte count; 0 when it doesn't read. */
    public static long humanToByte(String size) {
        if (size == null) return 0;
        Matcher m = HUMAN_SIZE.matcher(size);
        if (!m.matches()) return 0;
        double value = Double.parseDouble(m.group(1).replace(',', '.'));
        String unit = m.group(2).toUpperCase(Locale.ROOT);
        int power = unit.isEmpty() ? 0 : "KMGTP".indexOf(unit) + 1;
        return (long) (value * Math.pow(1024, power));
    }

    /** The size of a file, or of everything below a folder. */
    public static long getFileListSize(File file) throws Exception {
        return file.isDirectory() ? getFileSize(file) : file.length();
    }
}
