/*
 * Holds a key, an index and a validity flag that starts false.
 */
package com.meituan.mmp.lib.resume;

public class ResumeItem {
  public String key;
  public int index;
  public boolean valid = false;
}
