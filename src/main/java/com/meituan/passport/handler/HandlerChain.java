package com.meituan.passport.handler;

import java.util.ArrayList;
import java.util.List;

/**
 * A handler that passes what it can't handle to the next one. Builder links them in the order
 * added and returns the first.
 */
public abstract class HandlerChain {
    protected HandlerChain next;

    public static class Builder {
        private final List<HandlerChain> handlers = new ArrayList<>();

        public static Builder builder() {
            return new Builder();
        }

        public Builder add(HandlerChain handler) {
            handlers.add(handler);
            return this;
        }

        public HandlerChain build() {
            for (int i = 0; i + 1 < handlers.size(); i++) {
                handlers.get(i).next = handlers.get(i + 1);
            }
            return handlers.isEmpty() ? null : handlers.get(0);
        }
    }
}
