/*
 * Inserts an item into a list already sorted by the given comparator and returns the index used;
 * an equal item goes right after the match found.
 */
package com.zendavel.qfile.qsyncpro.common.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CollectionsUtil
{
    public static <T> int addInOrder(final List<T> list, final T item, Comparator c)
    {
        int i = Collections.binarySearch(list, item, c);
        if(i < 0)
        {
            // binarySearch returns -(insertion point)-1 on a miss, so -3 becomes insertion point
            // 2.
            i++;
            i = -i;
        }
        else
        {
            i++;
        }
        list.add(i, item);
        return i;
    }

    private CollectionsUtil()
    {

    }
}
