/*
 * Collects filter conditions by field and renders them as "&filter=" query parameters, each
 * condition percent-encoded with Uri.encode. addFilter stores a raw operator-and-value pair that
 * toString formats later. addDoubleConditionFilter stores two already formatted parameters and
 * marks the field in doubleCondition, so toString appends it as is. A field holds one entry at a
 * time, so a later call of either kind replaces the earlier one.
 */
package com.zendavel.qfile.qne;

import android.net.Uri;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class QneListFilters {
    /**
     * Source-retention string sets that let lint check field and operator arguments; they have no
     * effect at run time.
     */
    @StringDef({NAME, TYPE, OWNER_NAME, GROUP_NAME, EXTENSION_NAME, SIZE, MODIFY_TIME, CONTENT_TYPE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Field {}
    @StringDef({EQUAL, LESS, LESS_OR_EQUAL, GREATER, GREATER_OR_EQUAL, SUBSTRING})
    @Retention(RetentionPolicy.SOURCE)
    @interface Operator {}

    public final static String NAME = "name";
    public final static String TYPE = "type";
    public final static String OWNER_NAME = "owner_name";
    public final static String GROUP_NAME = "group_name";
    public final static String EXTENSION_NAME = "extension_name";
    public final static String SIZE = "size";
    public final static String MODIFY_TIME = "modify_time";
    public final static String CONTENT_TYPE = "content_type";

    public final static String EQUAL = "==";
    public final static String LESS = "<";
    public final static String LESS_OR_EQUAL = "<=";
    public final static String GREATER = ">";
    public final static String GREATER_OR_EQUAL = ">=";
    public final static String SUBSTRING = "~=";
    public static String FIlTER_FORMAT_STRING = "&filter=";

    /**
     * Insertion order decides parameter order; replacing a field's value keeps its first position.
     */
    Map<String,String> paraMap = new LinkedHashMap<>();
    Set<String> doubleCondition = new HashSet<>();

    /**
     * Null or empty values are ignored. addFilter(SIZE, GREATER, "100") renders as
     * "&filter=size%3E100".
     */
    public void addFilter(@Field String field, @Operator String operator, String value){
        if(value!=null && !value.isEmpty()) {
            // Clearing the mark makes toString format this plain value instead of appending it
            // raw.
            doubleCondition.remove(field);
            paraMap.put(field, operator+value);
        }
    }

    /**
     * Only null values are rejected, so empty strings still produce parameters. MODIFY_TIME with
     * ">=" "1" and "<" "5" stores "&filter=modify_time%3E%3D1&filter=modify_time%3C5".
     */
    public void addDoubleConditionFilter(@Field String field, @Operator String operator1, String value1, @Operator String operator2, String value2){
        if(value1==null || value2==null)
            return;
        doubleCondition.add(field);
        String filter1 =formatFilterString(field, operator1 + value1);
        String filter2 =formatFilterString(field, operator2 + value2);
        paraMap.put(field, filter1+filter2);
    }

    @Override
    public String toString(){
        if(paraMap==null)
            return "";
        StringBuilder stringBuilder = new StringBuilder();
        for(Map.Entry<String,String> entry:paraMap.entrySet()){
            if(doubleCondition.contains(entry.getKey())) { //condition is already formatted
                stringBuilder.append(entry.getValue());
            }else {
                stringBuilder.append(formatFilterString(entry.getKey(), entry.getValue()));
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Uri.encode escapes the operator characters, so "=" becomes "%3D" while "~" is left as is.
     */
    private String formatFilterString(String field, String queryCondition){
        return FIlTER_FORMAT_STRING+ Uri.encode(field + queryCondition);

    }

}
