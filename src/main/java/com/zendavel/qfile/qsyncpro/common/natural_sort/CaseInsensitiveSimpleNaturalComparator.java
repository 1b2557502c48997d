package com.zendavel.qfile.qsyncpro.common.natural_sort;

import java.util.Comparator;

/**
 * This comparator helps compare two android objects in the case the object
 * consists strings containing digits. For example: [1, 2, 10] will be
 * sorted normally instead: [1, 10, 2].
 *
 * This comparator is case insensitive.
 *
 */
final class CaseInsensitiveSimpleNaturalComparator<T extends CharSequence> extends AbstractSimpleNaturalComparator<T> implements Comparator<T> {

    // create a singleton instance of this android object
    private static final Comparator INSTANCE = new CaseInsensitiveSimpleNaturalComparator();

    // A private, default constructor
    private CaseInsensitiveSimpleNaturalComparator() {
    }

    /**
     * Compares two char sequences while ignoring the case.
     *
     * @param char1 the first character used for comparison
     * @param char2 the second character used for comparison
     * @return the value of char1 minus char2.
     */
    @Override
    int compareChars(char char1, char char2) {
        // Both characters are lowercased before subtracting, so 'A' and 'a' compare equal. The
        // result is the char difference, not just -1, 0 or 1.
        return Character.toLowerCase(char1) - Character.toLowerCase(char2);
    }

    /**
     * Returns the instance of this comparator
     *
     * @return the instance of this comparator
     */
    @SuppressWarnings("unchecked")
    public static <T extends CharSequence> Comparator<T> getInstance() {
        // One shared stateless instance serves every element type. The unchecked cast holds
        // because compare only calls CharSequence methods.
        return INSTANCE;
    }
}
