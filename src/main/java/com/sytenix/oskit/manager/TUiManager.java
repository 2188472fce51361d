package com.sytenix.oskit.manager;

import android.view.View;

import com.sytenix.oslib.model.message.OnlineMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Rows the host app draws itself: an event name registered here is shown with the host's layout
 * and filled by its UIProvider.
 */
public class TUiManager {
    /**
     * Static, so registrations last for the whole process and are shared by every chat screen.
     */
    private static final Map<String, UIConfig> configs = new HashMap<>();

    public static void addUIConfig(String event, UIConfig config) {
        // Registering the same event again replaces the earlier config.
        configs.put(event, config);
    }

    public static boolean hasUiConfig(String event) {
        // A null event always reports false, even if a config was stored under a null key.
        return event != null && configs.containsKey(event);
    }

    public static UIConfig getUIConfig(String event) {
        return configs.get(event);
    }

    public static UIConfig getUiConfigByLayoutId(int layoutId) {
        // Linear scan in HashMap order, so if several configs share a layout id, which one is
        // returned is unspecified.
        for (UIConfig config : configs.values()) {
            if (config.getLayoutId() == layoutId) {
                return config;
            }
        }
        // Null when no registered config uses this layout.
        return null;
    }

    public interface UIProvider {
        void initView(View itemView);

        void update(OnlineMessage message);
    }

    public static class UIConfig {
        private final int layoutId;
        private final UIProvider provider;

        public UIConfig(int layoutId, UIProvider provider) {
            this.layoutId = layoutId;
            this.provider = provider;
        }

        public int getLayoutId() {
            return layoutId;
        }

        public UIProvider getProvider() {
            return provider;
        }
    }
}
