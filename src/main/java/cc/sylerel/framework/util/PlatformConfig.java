/*
 * Loads SDK settings once from an assets properties file, read as UTF-8, and serves them by key.
 */
package cc.sylerel.framework.util;

import cc.sylerel.framework.utils.x;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * SDK 的配置，读自 assets/dkm_config.properties
 */
public class PlatformConfig {
    private static PlatformConfig instance = null;
    private final Properties mData = new Properties();

    /**
     * Lazily creates the single instance on the first call; synchronized so concurrent first calls
     * load it only once. If the asset is missing or unreadable, the error is logged and the
     * instance keeps no entries, so every getData returns its default.
     */
    public static synchronized PlatformConfig getInstance() {
        if (instance == null) {
            instance = new PlatformConfig();
            try (InputStream in = x.app().getAssets().open("dkm_config.properties")) {
                instance.mData.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                AKLogUtil.i("PlatformConfig: " + e);
            }
        }
        return instance;
    }

    public String getData(String key, String defaultValue) {
        return mData.getProperty(key, defaultValue);
    }
}
