/*
 * Base screen for passport activities. onCreate applies the theme, registers the exception monitor
 * and starts services, then lets subclasses hook in via prepareData and then prepareView.
 * Arguments are kept in ArgumentManager under the activity's hashCode. onSaveInstanceState stores
 * that hashCode, a recreated instance moves the entries to its own key, and finish removes them.
 */
package com.meituan.passport;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.RestrictTo;
import android.support.v7.app.AppCompatActivity;

import com.meituan.passport.base.argument.ArgumentManager;
import com.meituan.passport.base.argument.ArgumentStore;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.meituan.passport.service.ServiceManager;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class BaseActivity extends AppCompatActivity {

    private BackPressHandler backPressHandler;
    private ArgumentStore argumentStore;
    Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, which is where Android expects setTheme to be called.
        this.applyTheme();
        ExceptionMonitor.register(this);
        ServiceManager.getInstance().init(this.getApplicationContext());
        final int currentHashCode = this.hashCode();
        // A recreated instance has a new hashCode. For example, a saved value of 12345 and a
        // current value of 67890 move the arguments from key "12345" to "67890".
        if (savedInstanceState != null && savedInstanceState.get("hashCode") != null) {
            int originalHashCode = savedInstanceState.getInt("hashCode", currentHashCode);
            ArgumentManager.getInstance().moveArguments(Integer.toString(originalHashCode), Integer.toString(this.hashCode()));
        }
        // Runs after the move, so restored arguments are included in this instance's store.
        this.argumentStore = new ArgumentStore(this.getClass().getName());
        this.argumentStore.setArguments(ArgumentManager.getInstance().getArguments(Integer.toString(this.hashCode())));
        this.backPressHandler = new BackPressHandler();
        if (getIntent() != null) {
            this.extras = getIntent().getExtras();
        }
        super.onCreate(savedInstanceState);
        // Subclass hooks run after super.onCreate and after extras is read, so they can use both.
        this.prepareData(savedInstanceState);
        this.prepareView(savedInstanceState);
        this.resetFontScale(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Any Throwable from restoring state is swallowed, so the activity keeps running without
        // the restored state.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Throwable e) {
            // Failures while restoring state are ignored.
        }

    }

    protected void prepareData(Bundle savedInstanceState) {

    }

    protected void prepareView(Bundle savedInstanceState) {

    }

    protected void applyTheme() {
        setTheme(R.style.PassportTheme);
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour runs only when the handler returns false.
        if (!this.backPressHandler.handle()) {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Arguments are dropped only on finish. A recreation without finish keeps them so the next
        // instance can move them.
        ArgumentManager.getInstance().removeArguments(Integer.toString(this.hashCode()));
        super.finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("hashCode", this.hashCode());
        super.onSaveInstanceState(outState);
    }

    private void resetFontScale(Context ctx) {
        try {
            Resources res = ctx.getResources();
            Configuration config = res.getConfiguration();
            // Forces fontScale to 1 so the system font-size setting does not resize text. Any
            // failure is ignored.
            if (config.fontScale != 1) {
                config.fontScale = 1;
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
        } catch (Throwable t) {

        }
    }
}
