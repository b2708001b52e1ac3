package com.meituan.android.paybase.activity;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.meituan.android.paybase.common.utils.BackPressHandler;

/**
 * Base of the pay screens (an action bar activity). Back goes first to a visible fragment that
 * handles it: ignored while that fragment is busy, consumed when it handles it.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BackPressHandler && fragment.isVisible()) {
                BackPressHandler handler = (BackPressHandler) fragment;
                if (handler.isBusy() || handler.onBackPressed()) {
                    return;
                }
            }
        }
        super.onBackPressed();
    }
}
