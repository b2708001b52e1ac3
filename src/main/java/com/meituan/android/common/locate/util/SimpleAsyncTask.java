package com.meituan.android.common.locate.util;

/**
 * A task whose background part runs on LocateThreadPool and whose result is handed back on the
 * FakeMainThread. An interrupted task hands back nothing.
 */
public abstract class SimpleAsyncTask {
    private volatile boolean interrupted;

    protected abstract Object doInBackground(Void[] params);

    protected abstract void onPostExecute(Object result);

    protected abstract void onPostException(Throwable e);

    protected void interruptAsyncTask() {
        interrupted = true;
    }

    public void execute() {
        LocateThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    final Object result = doInBackground(new Void[0]);
                    if (interrupted) {
                        return;
                    }
                    FakeMainThread.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            onPostExecute(result);
                        }
                    });
                } catch (final Throwable e) {
                    LogUtils.log(SimpleAsyncTask.class, e);
                    if (interrupted) {
                        return;
                    }
                    FakeMainThread.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            onPostException(e);
                        }
                    });
                }
            }
        });
    }
}
