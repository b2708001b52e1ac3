/*
 * Query for findPage. cid must be non-empty for a search, and key decides how many pages are
 * checked. findPage overwrites mode before each search.
 */
package com.meituan.android.common.statistics.pageinfo;

import com.meituan.android.common.statistics.InnerDataBuilder.DataKeyUtils;

import org.json.JSONObject;

public class PageParams
{
    public String cid;
    public String key;
    public int mode;
    public int status;
    
    public PageParams() {
        this.mode = 1;
        this.status = 0;
    }
    
    public PageParams(final JSONObject jsonObject) {
        this.mode = 1;
        this.status = 0;
        if (jsonObject != null) {
            this.cid = jsonObject.optString("val_cid");
            this.key = DataKeyUtils.getKey(jsonObject);
        }
    }
    
    public void setCid(final String cid) {
        this.cid = cid;
    }
}
