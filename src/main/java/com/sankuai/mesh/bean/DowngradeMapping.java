package com.sankuai.mesh.bean;

import java.util.HashMap;

/**
 * One target of a downgrade: the mesh call made instead, and the renaming of the original call's
 * parameters (original name to target name).
 */
public class DowngradeMapping {
    public String scheme;
    public HashMap<String, String> convert;
}
