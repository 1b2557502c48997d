/*
 * Orders objects by a string key using this package's digit-aware comparators. When the first
 * object is an instance of the configured class, the key comes from a named no-argument getter
 * called by reflection; otherwise it comes from toString. A nonzero direction swaps the arguments
 * to reverse the order.
 */
package com.zendavel.qfile.qsyncpro.common.natural_sort;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;

public class NaturalOrderComparator<T> implements Comparator<T>
{
    private Class mComparatorClass = null;
    private String mComparatorMethodName = "";
    /**
     * 0 means ascending; any other value gives descending.
     */
    private int mCompareDirection = 0;

    private boolean caseInsensitive = true;

    public NaturalOrderComparator()
    {

    }

    public NaturalOrderComparator(int compareDirection)
    {
        mCompareDirection = compareDirection;
    }

    public NaturalOrderComparator(Class comparatorClass, String comparatorMethodName, int compareDirection)
    {
        mComparatorClass = comparatorClass;
        mComparatorMethodName = comparatorMethodName;
        mCompareDirection = compareDirection;
    }

    @Override
    public int compare(T t, T t1)
    {
        String a = "";
        String b = "";
        // The getter is looked up on the first object's class and also invoked on the second
        // object, so both must expose it and return a String.
        if(mComparatorClass != null && mComparatorClass.isInstance(t))
        {
            Class objectClass = t.getClass();
            try
            {
                Method method = objectClass.getMethod(mComparatorMethodName);
                if(method != null)
                {
                    a = (String)method.invoke(t);
                    b = (String)method.invoke(t1);
                }
            }
            catch (NoSuchMethodException e)
            {
                // On a reflection failure the stack trace is printed and any key not yet read
                // stays empty, so such pairs can compare as equal.
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            a = t.toString();
            b = t1.toString();
        }

        if(caseInsensitive)
        {
            if(mCompareDirection == 0)
            {
                // Digit runs compare as numbers: "file2" against "file10" matches "file", then
                // reads 2 and 10 and returns -1.
                return CaseInsensitiveSimpleNaturalComparator.getInstance().compare(a, b);
            }
            else
            {
                return CaseInsensitiveSimpleNaturalComparator.getInstance().compare(b, a);
            }
        }
        else
        {
            if(mCompareDirection == 0)
            {
                return SimpleNaturalComparator.getInstance().compare(a, b);
            }
            else
            {
                return SimpleNaturalComparator.getInstance().compare(b, a);
            }
        }
    }
}
