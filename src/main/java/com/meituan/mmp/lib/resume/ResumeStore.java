/*
 * Process-wide singleton that maps ids to the resume stacks of app instances;
 * ResumeSession.restore reads a stack back by the same id.
 */
package com.meituan.mmp.lib.resume;

import com.meituan.mmp.lib.AppInstance;

import java.util.HashMap;
import java.util.Stack;

public class ResumeStore {
  private static final ResumeStore INSTANCE = new ResumeStore();

  public static ResumeStore getInstance() {
    return INSTANCE;
  }

  protected HashMap<String, Stack<ResumeRecord>> stacks = new HashMap<>();

  public void save(AppInstance instance, String id) {
    Stack<ResumeRecord> stack = instance.getResumeStack();
    // The map holds the stack object the instance returned, and any earlier stack under this id is
    // replaced.
    getInstance().stacks.put(id, stack);
  }

  public void remove(String id) {
    getInstance().stacks.remove(id);
  }
}
