package com.zendavel.qfile.qsyncpro.common.natural_sort;

import java.util.Comparator;

/**
 * This comparator helps compare two android objects in the case the object
 * consists strings containing digits. For example: [1, 2, 10] will be
 * sorted normally instead: [1, 10, 2].
 *
 * This comparator is case sensitive.
 *
 */
final class SimpleNaturalComparator<T extends CharSequence> extends AbstractSimpleNaturalComparator<T> implements Comparator<T> {

    // create a singleton instance of this android object
    private static final Comparator INSTANCE = new SimpleNaturalComparator();

    // A private, default constructor
    private SimpleNaturalComparator() {
    }

    /**
     * Compares two char sequences.
     *
     * @param char1 the first character used for comparison
     * @param char2 the second character used for comparison
     * @return the value of char1 minus char2.
     */
    @Override
    int compareChars(char char1, char char2) {
        // Raw UTF-16 difference, so uppercase sorts before lowercase, e.g. 'Z' (90) before 'a'
        // (97).
        return char1 - char2;
    }

    /**
     * Returns the instance of this comparator
     *
     * @return the instance of this comparator
     */
    @SuppressWarnings("unchecked")
    public static <T extends CharSequence> Comparator<T> getInstance() {
        // One shared stateless singleton. The unchecked cast holds because only CharSequence
        // methods are called.
        return INSTANCE;
    }

}
