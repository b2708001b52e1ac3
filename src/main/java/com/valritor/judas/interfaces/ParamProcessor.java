package com.valritor.judas.interfaces;

import java.util.Map;

/**
 * Adds the app's common labels to each tracked event before it is sent.
 */
public interface ParamProcessor {
    void process(Map params);
}
