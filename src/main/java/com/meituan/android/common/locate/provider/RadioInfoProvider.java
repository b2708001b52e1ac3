package com.meituan.android.common.locate.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import com.meituan.android.common.locate.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the cell towers the phone sees and writes them into the network locate request.
 */
public class RadioInfoProvider {
    private final TelephonyManager telephonyManager;
    private volatile long cgiAge;

    public RadioInfoProvider(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public List<CellInfo> getCellInfos() {
        List<CellInfo> cells = new ArrayList<>();
        try {
            List<android.telephony.CellInfo> all = telephonyManager == null ? null : telephonyManager.getAllCellInfo();
            if (all == null) {
                return cells;
            }
            for (android.telephony.CellInfo info : all) {
                CellInfo cell = toCellInfo(info);
                if (cell != null) {
                    cells.add(cell);
                }
            }
            cgiAge = SystemClock.elapsedRealtime();
        } catch (Throwable e) {
            LogUtils.log(e);
        }
        return cells;
    }

    private static CellInfo toCellInfo(android.telephony.CellInfo info) {
        CellInfo cell = new CellInfo();
        if (info instanceof CellInfoLte) {
            CellIdentityLte id = ((CellInfoLte) info).getCellIdentity();
            cell.radio_type = "lte";
            cell.mcc = id.getMcc();
            cell.mnc = id.getMnc();
            cell.lac = id.getTac();
            cell.cid = id.getCi();
            cell.rss = ((CellInfoLte) info).getCellSignalStrength().getDbm();
        } else if (info instanceof CellInfoGsm) {
            CellIdentityGsm id = ((CellInfoGsm) info).getCellIdentity();
            cell.radio_type = "gsm";
            cell.mcc = id.getMcc();
            cell.mnc = id.getMnc();
            cell.lac = id.getLac();
            cell.cid = id.getCid();
            cell.rss = ((CellInfoGsm) info).getCellSignalStrength().getDbm();
        } else if (info instanceof CellInfoWcdma) {
            CellIdentityWcdma id = ((CellInfoWcdma) info).getCellIdentity();
            cell.radio_type = "wcdma";
            cell.mcc = id.getMcc();
            cell.mnc = id.getMnc();
            cell.lac = id.getLac();
            cell.cid = id.getCid();
            cell.rss = ((CellInfoWcdma) info).getCellSignalStrength().getDbm();
        } else if (info instanceof CellInfoCdma) {
            CellIdentityCdma id = ((CellInfoCdma) info).getCellIdentity();
            cell.radio_type = "cdma";
            cell.mcc = id.getSystemId();
            cell.lac = id.getNetworkId();
            cell.cid = id.getBasestationId();
            cell.rss = ((CellInfoCdma) info).getCellSignalStrength().getDbm();
        } else {
            return null;
        }
        return cell;
    }

    /** elapsedRealtime of the last read of the towers. */
    public long getCgiAge() {
        return cgiAge;
    }

    /**
     * Puts "cell_towers" into the request; each tower with a real id counts in dataValidation[0].
     */
    public void addCellInfoForLocate(JSONObject holder, List<CellInfo> cells, int[] dataValidation) throws JSONException {
        JSONArray towers = new JSONArray();
        if (cells != null) {
            for (CellInfo cell : cells) {
                if (cell.cid <= 0 || cell.cid == Integer.MAX_VALUE || cell.mcc == Integer.MAX_VALUE) {
                    continue;
                }
                JSONObject tower = new JSONObject();
                tower.put("radio_type", cell.radio_type);
                tower.put("mcc", cell.mcc);
                tower.put("mnc", cell.mnc);
                tower.put("lac", cell.lac);
                tower.put("cid", cell.cid);
                tower.put("rss", cell.rss);
                towers.put(tower);
                dataValidation[0]++;
            }
        }
        holder.put("cell_towers", towers);
    }
}
