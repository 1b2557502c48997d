/*
 * Wraps names in File objects, sorts them with QCL_NaturalOrderComparator reading each name
 * through getName, and checks the resulting names. The int passed to sorted goes to the comparator
 * as its order; the second assertion shows 1 sorts descending.
 */
package com.lanmetro.common.library.comparator.naturalSort;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The folder picker's natural order (1 < 5 < 10 < 50 < 100). */
public class QCL_NaturalOrderComparatorTest {

    private static List<String> sorted(int order, String... names) {
        List<File> files = new ArrayList<>();
        for (String n : names) files.add(new File(n));
        files.sort(new QCL_NaturalOrderComparator(File.class, "getName", order));
        List<String> out = new ArrayList<>();
        for (File f : files) out.add(f.getName());
        return out;
    }

    @Test
    public void numbersCompareByValueAndLettersIgnoreCase() {
        // x2 comes before x05 and x05 before x10 because digit runs compare by value (2 < 5 < 10),
        // and x10 comes before x10b.
        assertEquals(Arrays.asList("a", "B", "x2", "x05", "x10", "x10b", "x100"),
                sorted(0, "x100", "x10b", "B", "x05", "x10", "a", "x2"));
        assertEquals(Arrays.asList("10", "9", "1"), sorted(1, "9", "1", "10"));
    }
}
