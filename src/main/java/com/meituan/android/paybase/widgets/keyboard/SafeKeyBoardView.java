package com.meituan.android.paybase.widgets.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.meituan.android.paybase.R;

/**
 * The payment keyboard: digits 0-9 and delete, drawn by CustomKeyboardView. It is not a system
 * input method, so nothing typed reaches other apps; key previews are off and a finger sliding
 * across keys types nothing.
 */
public class SafeKeyBoardView extends LinearLayout implements KeyboardView.OnKeyboardActionListener {

    public interface OnKeyClickListener {
        void onDigitClick(String digit);

        void onDeleteClick();
    }

    private final CustomKeyboardView keyboardView;
    private OnKeyClickListener listener;

    public SafeKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.paybase__safe_keyboard, this, true);
        keyboardView = (CustomKeyboardView) findViewById(R.id.paybase__keyboard_view);
        keyboardView.setKeyboard(new Keyboard(context, R.xml.paybase__keyboard_number));
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(this);
        keyboardView.setOnTouchListener(KeyboardTouchListener.getInstance());
    }

    public void setListener(OnKeyClickListener listener) {
        this.listener = listener;
    }

    /** The keyboard's touch filter: a move is swallowed, so only where a touch starts and ends counts. */
    static boolean access$4400(View view, MotionEvent event) {
        return event.getActionMasked() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        if (listener == null) {
            return;
        }
        if (primaryCode >= '0' && primaryCode <= '9') {
            listener.onDigitClick(String.valueOf((char) primaryCode));
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
            listener.onDeleteClick();
        }
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
