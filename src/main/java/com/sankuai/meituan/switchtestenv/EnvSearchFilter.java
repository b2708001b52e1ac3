/*
 * Filters environment module rows by a search term. For a null or empty term, filterEnvs returns
 * the given list itself. Otherwise it converts the term with PinyinConverter.toPinyin and keeps,
 * in order, each row that matchEnv accepts. Matching is a case-insensitive substring test: the URL
 * fields are checked against the converted term, and the module name is checked against the
 * converted term (after converting the name too) and against the raw term.
 */
package com.sankuai.meituan.switchtestenv;

import android.text.TextUtils;

import com.sankuai.meituan.switchtestenv.EnvSwitchManager.ModuleEnvItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于按检索词过滤环境设置的数据列表
 */
class EnvSearchFilter {

    /**
     * 提供的单一过滤方法，检索词为空时返回全量数据
     */
    static List<ModuleEnvItem> filterEnvs(CharSequence searchText, List<ModuleEnvItem> allEnvs) {
        // searchText 为 null 时直接返回全量数据
        if (searchText == null) {
            return allEnvs;
        }

        // 为空字符串时直接返回全量数据
        String searchString = searchText.toString();
        if (TextUtils.isEmpty(searchString)) {
            return allEnvs;
        }

        // The term is converted once here rather than once per row.
        String pinyinSearchString = PinyinConverter.toPinyin(searchString);
        List<ModuleEnvItem> filteredList = new ArrayList<>();
        // A null or empty list with a non-empty term yields a new empty list.
        if (allEnvs != null && allEnvs.size() > 0) {
            for (ModuleEnvItem item : allEnvs) {
                if (matchEnv(item, pinyinSearchString, searchString)) {
                    filteredList.add(item);
                }
            }
        }

        return filteredList;
    }

    /**
     * Null rows never match, and the checks stop at the first field that contains the term.
     */
    private static boolean matchEnv(ModuleEnvItem item, String pinyinSearchString, String searchString) {
        if (item == null) {
            return false;
        }

        // 环境地址
        if (containsIgnoreCase(pinyinSearchString, item.envHttpUrl)) {
            return true;
        }
        if (containsIgnoreCase(pinyinSearchString, item.envHttpsUrl)) {
            return true;
        }
        if (containsIgnoreCase(pinyinSearchString, item.prodHttpUrl)) {
            return true;
        }
        if (containsIgnoreCase(pinyinSearchString, item.prodHttpsUrl)) {
            return true;
        }
        if (containsIgnoreCase(pinyinSearchString, item.effectUrl)) {
            return true;
        }

        // 组件名称，拼音检索
        if (matchText(pinyinSearchString, item.moduleName)) {
            return true;
        }
        // 组件名称，连接检索
        if (containsIgnoreCase(searchString, item.moduleName)) {
            return true;
        }

        return false;
    }

    private static boolean matchText(String pinyinSearchString, String originString) {
        if (containsIgnoreCase(pinyinSearchString, PinyinConverter.toPinyin(originString))) {
            return true;
        }

        return false;
    }

    /**
     * A null or empty value on either side counts as no match, so a row with missing fields is
     * simply tested on its other fields.
     */
    private static boolean containsIgnoreCase(String searchString, String originString) {
        if (TextUtils.isEmpty(searchString) || TextUtils.isEmpty(originString)) {
            return false;
        }

        return originString.toLowerCase().contains(searchString.toLowerCase());
    }
}
