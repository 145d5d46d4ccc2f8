/*
 * Orders counties for a lettered list, first by index string, where "#" sorts after every other
 * index. Counties with the same index are then ordered by lower-cased pinyin; a missing pinyin
 * counts as empty and so comes first.
 */
package com.rm.bus100.view.letters;

import com.rm.bus100.entity.CountyInfo;

import java.util.Comparator;

/**
 * Counties by pinyin initial (letters A-Z, "#" last), then by full pinyin.
 */
public class PinyinComparator implements Comparator<CountyInfo> {

    @Override
    public int compare(CountyInfo o1, CountyInfo o2) {
        String index1 = o1.getIndexString();
        String index2 = o2.getIndexString();
        if (!index1.equals(index2)) {
            if ("#".equals(index1)) {
                return 1;
            }
            if ("#".equals(index2)) {
                return -1;
            }
            return index1.compareTo(index2);
        }
        return text(o1.getPinyin()).compareTo(text(o2.getPinyin()));
    }

    private static String text(String pinyin) {
        return pinyin == null ? "" : pinyin.toLowerCase();
    }
}
