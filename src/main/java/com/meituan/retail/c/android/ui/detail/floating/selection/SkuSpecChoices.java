package com.meituan.retail.c.android.ui.detail.floating.selection;

import java.io.Serializable;

/**
 * One choice of a goods spec or process service, as the server sends it.
 */
public class SkuSpecChoices implements Serializable {
    /** The choice's text, e.g. "500g" or "cut into cubes". */
    public String attrValue;
}
