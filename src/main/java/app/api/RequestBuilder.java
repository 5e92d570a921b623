package app.api;

import app.util.AppEnv;
import app.util.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the body of every backend call: the caller's params plus the common fields.
 */
public class RequestBuilder {

    /**
     * Copies params and adds userId ("" when logged out), deviceId, channel and version (int).
     * The common fields win over params of the same name.
     */
    public static Map<String, Object> build(Map<String, ?> params) {
        Map<String, Object> map = new HashMap<>();
        if (params != null) {
            map.putAll(params);
        }
        map.put("userId", AppEnv.getUserId());
        map.put("deviceId", ScreenUtils.getDeviceId());
        map.put("channel", AppEnv.getChannel());
        map.put("version", AppEnv.getVersionCode());
        return map;
    }
}
