/*
 * Shared AppCompat base for this package's activities; it adds no behavior of its own.
 */
package com.meituan.retail.tide;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
