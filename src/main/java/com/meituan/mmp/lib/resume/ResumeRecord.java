/*
 * Holds a name, an array of ResumeItem entries and an integer size that is kept apart from the
 * array.
 */
package com.meituan.mmp.lib.resume;

public class ResumeRecord {
  public String name;
  public ResumeItem[] items;
  public int size;
}
