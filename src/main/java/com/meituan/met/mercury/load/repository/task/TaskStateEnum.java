package com.meituan.met.mercury.load.repository.task;

public enum TaskStateEnum {
    UNSTART, WORKING, SUCCESS, FAIL
}
