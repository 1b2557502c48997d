package com.zendavel.qfile.qsyncpro.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;

public class FileSizeConvert
{
    private static final long K = 1024;
    private static final long M = K * K;
    private static final long G = M * K;
    private static final long T = G * K;

    /**
     * Converts a long value into a human readable string (in the current locale) ending with the corresponding size unit,
     * with one fraction digit.
     * <P/>
     * e.g. convertToStringRepresentation(1023);   ---> 1023.0 B
     * e.g. convertToStringRepresentation(1024);   ---> 1.0 KB
     * <P/>
     * 
     * @param bytes
     *            the number of bytes; values below 1 give "0"
     * @return the formatted size
     */
    public static String convertToStringRepresentation(final long bytes)
    {
        // Dividers run from largest to smallest, so the first one not above the value wins, e.g.
        // 1536 gives "1.5 KB" in the default locale's number format.
        final long[] dividers = new long[] { T, G, M, K, 1 };
        final String[] units = new String[] { "TB", "GB", "MB", "KB", "B" };
        // Zero and negative sizes return "0" with no unit.
        if (bytes < 1)
        {
            return "0";
        }

        String result;

        for (int i = 0; i < dividers.length; i++)
        {
            final long divider = dividers[i];
            if (bytes >= divider)
            {
                result = format(bytes, divider, units[i]);
                return result;
            }

        }

        // Reached only for bytes below 1, which already returned above, because divider 1 matches
        // everything else.
        return null;
    }

    private static String format(final long value, final long divider, final String unit)
    {
        final double result = divider > 1 ? (double)value / divider : value;
        return String.format(Locale.getDefault(), "%.1f %s", Double.valueOf(result), unit);
    }

    /**
     * this function maybe can not return correct folder size.
     * Creates the file if it does not exist.
     */
    public static long getFileSizes(File f) throws Exception
    {
        long size = 0;
        if (f.exists())
        {
            FileInputStream fis = new FileInputStream(f);
            // The size comes from File.length(), a long, not from available().
            size = f.length();
            fis.close();
        }
        else
        {
            //noinspection ResultOfMethodCallIgnored
            f.createNewFile();

        }

        return size;
    }

    /**
     * Adds up file lengths under a directory, recursing into subdirectories. A plain file, or a
     * directory that listFiles cannot read, contributes 0.
     */
    public static long getFileSize(File f) throws Exception
    {
        long size = 0;
        File[] flist = f.listFiles();
        if(flist != null)
        {
            for (int i = 0; i < flist.length; i++)
            {
                if (flist[i].isDirectory())
                {
                    size = size + getFileSize(flist[i]);
                }
                else
                {
                    size = size + flist[i].length();
                }
            }
        }

        return size;
    }
}
