/*
 * Wraps the ResumeRecord stack that ResumeStore keeps under an id and hands records to a callback
 * one at a time, the last pushed first. Callers check hasPending and then call restoreNext, which
 * pops one record per call.
 */
package com.meituan.mmp.lib.resume;

import com.meituan.mmp.lib.interfaces.EngineBridge;

import java.util.Stack;

public class ResumeSession {

  public static abstract interface ResumeCallback {
    public abstract void onRestore(ResumeRecord record, EngineBridge bridge);
  }

  private Stack<ResumeRecord> stack;
  private ResumeSession() {
  }
  public static ResumeSession restore(String id) {
    ResumeSession ret = new ResumeSession();
    // An id with no saved stack leaves stack null, which hasPending treats as nothing pending.
    ret.stack = ResumeStore.getInstance().stacks.get(id);
    return ret;
  }

  public boolean hasPending() {
    return stack != null && !stack.isEmpty();
  }

  public void restoreNext(EngineBridge bridge, ResumeCallback cb) {
    if (!this.hasPending()) {
      return;
    }
    // Popping removes the record from the shared stack held in ResumeStore, so it is not replayed
    // by a later session for the same id.
    ResumeRecord record = stack.pop();
    // restore record
    cb.onRestore(record, bridge);
  }
}
