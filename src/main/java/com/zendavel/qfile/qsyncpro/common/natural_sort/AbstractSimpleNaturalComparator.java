package com.zendavel.qfile.qsyncpro.common.natural_sort;

import java.util.Comparator;

/**
 * This comparator helps compare two android objects in the case the object
 * consists strings containing digits. For example: [1, 2, 10] will be
 * sorted normally instead: [1, 10, 2].
 *
 */
abstract class AbstractSimpleNaturalComparator<T extends CharSequence> implements Comparator<T>
{

    /**
     * Orders two non-digit characters; the subclass decides whether case matters.
     */
    abstract int compareChars(final char char1, final char char2);

    /**
     * Compares two objects
     *
     * @param object1 the first object used for comparison
     * @param object2 the second object used for comparison
     * @return a negative integer, zero, or a positive integer as the first
     * argument is less than, equal to, or greater than the second.
     */
    public int compare(T object1, T object2) {

        int l1 = object1.length();
        int l2 = object2.length();
        int i1 = 0;
        int i2 = 0;

        // Digit runs compare by numeric value, so "a10" sorts after "a2". Every other position
        // falls through to compareChars.
        while ((i1 < l1) && (i2 < l2)) {
            final char ch1 = object1.charAt(i1++);
            final char ch2 = object2.charAt(i2++);
            final boolean digit1 = isDigit(ch1);
            final boolean digit2 = isDigit(ch2);

            if (digit1 && !digit2) {
                // If only the first char is a digit, than it is smaller
                return -1;
            } else  if (!digit1 && digit2) {
                // If only the second char is a digit, than it is smaller
                return 1;
            } else if (digit1 || digit2) {
                // Reads the whole digit run, so leading zeros drop out: "007" and "7" are equal
                // here and scanning continues. Runs past the long range wrap around.
                long long1 = parse(ch1);
                while (i1 < l1) {
                    final char datachar = object1.charAt(i1);
                    if (!isDigit(datachar)) {
                        break;
                    }
                    i1++;
                    long1 = (long1 * 10) + parse(datachar);
                }

                long long2 = parse(ch2);
                while (i2 < l2) {
                    final char extChar = object2.charAt(i2);
                    if (!isDigit(extChar)) {
                        break;
                    }
                    i2++;
                    long2 = (long2 * 10) + parse(extChar);
                }

                if (long1 != long2) {
                    // return the longs if they are defferent,
                    // otherwise continue as usual
                    return compareUnsigned(long1, long2);
                }
            } else {
                final int charCmp = compareChars(ch1, ch2);
                if (charCmp != 0) {
                    return charCmp;
                }
            }
        }

        // When one string is a prefix of the other, the longer one sorts last, e.g. "ab" before
        // "abc".
        if (i1 < l1) {
            return 1;
        } else if (i2 < l2) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Adding Long.MIN_VALUE flips the sign bit, so the signed comparison orders the values as
     * unsigned.
     */
    private static int compareUnsigned(long x, long y) {
        return compare(x + Long.MIN_VALUE, y + Long.MIN_VALUE);
    }

    private static int compare(long x, long y) {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }

    private static boolean isDigit(char c) {
        return (('0' <= c) & (c <= '9'));
    }

    private static long parse(char c) {
        return c - '0';
    }
}
