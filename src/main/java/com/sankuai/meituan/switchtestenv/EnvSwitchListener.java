package com.sankuai.meituan.switchtestenv;

/**
 * 环境切换监听接口
 */
public interface EnvSwitchListener {
    /**
     * 当环境切换或清除时调用
     *
     * @param envClear 是否清理历史环境的残留信息
     */
    void onSwitched(boolean envClear);
}
