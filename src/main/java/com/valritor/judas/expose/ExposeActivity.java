package com.valritor.judas.expose;

/**
 * Marks an activity whose views are tracked for exposure.
 */
public interface ExposeActivity {
}
