package com.meituan.passport.base.argument;

import android.os.Bundle;

/**
 * The arguments one page (by name) works with.
 */
public class ArgumentStore {
    private final String name;
    private Bundle arguments = new Bundle();

    public ArgumentStore(String name) {
        this.name = name;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments == null ? new Bundle() : arguments;
    }
}
