/*
 * Startup step, registered as "judas", that initializes GAReporter with the Application and the
 * JudasParamFiller singleton as its parameter processor.
 */
package com.meituan.retail.elephant.initimpl.statistics;

import android.app.Application;
import android.support.annotation.NonNull;

import com.meituan.retail.elephant.initimpl.BaseInitializer;

public class JudasInit extends BaseInitializer {
    @Override
    public void init(@NonNull Application app) {
        com.valritor.widget.view.GAReporter.getInstance().init(app, JudasParamFiller.getInstance());
    }

    @Override
    public String getName() {
        return "judas";
    }
}
