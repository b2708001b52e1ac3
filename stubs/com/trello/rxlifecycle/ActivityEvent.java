// Stand-in for RxLifecycle's activity events (the library ships them only in an Android archive the
// build's class path does not carry): the lifecycle steps an activity publishes.
package com.trello.rxlifecycle;

public enum ActivityEvent {
    CREATE, START, RESUME, PAUSE, STOP, DESTROY
}
