package com.sankuai.meituan.switchtestenv;

import android.icu.text.Transliterator;

/**
 * Spells the Chinese characters of a text in lower-case pinyin without tones, through the platform's ICU
 * transliterator, and drops the spaces it puts between syllables: "订单服务" gives "dingdanfuwu". Null gives null.
 */
class PinyinConverter {
    private static Transliterator transliterator;

    static synchronized String toPinyin(String text) {
        if (text == null) {
            return null;
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return transliterator.transliterate(text).replaceAll("\\s+", "");
    }
}
