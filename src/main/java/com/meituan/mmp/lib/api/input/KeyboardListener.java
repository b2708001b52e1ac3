package com.meituan.mmp.lib.api.input;

public interface KeyboardListener {
    void onKeyboardHeightChange(int keyboardHeight, int phoneHeight);

    /**
     * A layout pass that left the keyboard height as it was.
     */
    void onKeyboardHeightChangeNoop();
}
