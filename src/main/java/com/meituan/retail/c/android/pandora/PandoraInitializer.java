package com.meituan.retail.c.android.pandora;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the app's creators by phase. initTasks() adds them; within a phase they run in the order
 * added.
 */
public abstract class PandoraInitializer<T extends PandoraApplication> {

    private final T application;
    final List<AbsCreator> earlyCreators = new ArrayList<>();
    final List<AbsCreator> bootCreators = new ArrayList<>();
    final List<AbsCreator> lateCreators = new ArrayList<>();
    final List<AbsCreator> deferredCreators = new ArrayList<>();

    public PandoraInitializer(T application) {
        this.application = application;
    }

    protected T getApplication() {
        return application;
    }

    protected abstract void initTasks();

    protected void addEarlyCreator(AbsCreator creator) {
        earlyCreators.add(creator);
    }

    protected void addBootCreator(AbsCreator creator) {
        bootCreators.add(creator);
    }

    protected void addLateCreator(AbsCreator creator) {
        lateCreators.add(creator);
    }

    protected void addDeferredCreator(AbsCreator creator) {
        deferredCreators.add(creator);
    }
}
