/*
 * Decides whether a dispatched event payload is delivered. Each criterion applies only when its
 * collection is non-null and non-empty, and all applied criteria must hold. matches reads the
 * name, cid, bid, network type, auto flag and label object from the payload's "evs" object, then
 * tests the criteria in order. It returns false at the first one that fails.
 */
package com.meituan.android.common.statistics.dispatcher;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * 事件分发的命令
 */
public class EventFilter {

    public HashSet<String> eventNames = null;
    public HashSet<String> categories;
    public HashSet<String> cids;
    public HashSet<String> bids;
    public HashSet<String> labelKeys;
    /**
     * These are compared against String.valueOf of integer fields, so entries must be decimal
     * strings such as "1".
     */
    public ArrayList<String> networkTypes;
    public ArrayList<String> autoFlags;

    public EventFilter(HashSet<String> categories, HashSet<String> eventNames, HashSet<String> cids, HashSet<String> bids,
                       HashSet<String> labelKeys, ArrayList<String> networkTypes, ArrayList<String> autoFlags) {
        this.categories = categories;
        this.eventNames = eventNames;
        this.cids = cids;
        this.bids = bids;
        this.labelKeys = labelKeys;
        this.networkTypes = networkTypes;
        this.autoFlags = autoFlags;
    }

    public boolean matches(String category, JSONObject event) {
        if (event == null) {
            return false;
        }
        // Expects the "evs" object that DispatchManager.dispatch builds. The reads below use it
        // without a null check.
        JSONObject data = event.optJSONObject("evs");
        String eventName = data.optString("nm", "");
        String m_cid = data.optString("val_cid", "");
        String m_bid = data.optString("val_bid", "");
        // A missing "nt" counts as 1 and a missing "isauto" as 0. So an event without "nt" passes
        // a networkTypes filter of ["1"].
        int nt = data.optInt("nt", 1);
        int isauto = data.optInt("isauto");
        JSONObject lables = null;
        try {
            // getJSONObject throws when "val_lab" is absent or not an object. The exception is
            // caught and lables stays null, which fails any labelKeys criterion and has no effect
            // otherwise.
            lables = data.getJSONObject("val_lab");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Example: with categories {"a"} and no other criteria, category "b" returns false here,
        // while "a" reaches the end and returns true.
        if (categories != null && categories.size() > 0) {
            if (!categories.contains(category)) {
                return false;
            }
        }
        if (eventNames != null && eventNames.size() > 0) {
            if (!eventNames.contains(eventName)) {
                return false;
            }
        }
        if (cids != null && cids.size() > 0) {
            if (!cids.contains(m_cid)) {
                return false;
            }
        }
        if (bids != null && bids.size() > 0) {
            if (!bids.contains(m_bid)) {
                return false;
            }
        }
        if (networkTypes != null && networkTypes.size() > 0) {
            if (!networkTypes.contains(String.valueOf(nt))) {
                return false;
            }
        }
        if (autoFlags != null && autoFlags.size() > 0) {
            if (!autoFlags.contains(String.valueOf(isauto))) {
                return false;
            }
        }
        // One present key is enough: labelKeys {"x","y"} with val_lab {"y":1} returns true. This
        // check comes last, so true is returned only after every other criterion has passed.
        if (labelKeys != null && labelKeys.size() > 0) {
            if (lables != null) {
                for (String key : labelKeys) {
                    if (lables.has(key)) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return true;
        }
    }

}
