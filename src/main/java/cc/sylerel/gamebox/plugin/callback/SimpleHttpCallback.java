/*
 * Implements every dkmHttp callback method as empty, so callers override only what they need, such
 * as onSuccess or onMessage.
 */
package cc.sylerel.gamebox.plugin.callback;

import cc.sylerel.framework.util.dkmHttp;

import org.json.JSONObject;

/**
 * 空实现，子类按需覆盖
 */
public class SimpleHttpCallback implements dkmHttp.HttpCallback {
    @Override
    public void onSuccess(JSONObject jsonObject) {
    }

    @Override
    public void onFail(JSONObject jsonObject) {
    }

    @Override
    public void onMessage(String msg) {
    }

    @Override
    public void onComplete() {
    }
}
