/*
 * Success-only callback carrying the OnlineSetting; it has no error path.
 */
package com.sytenix.oslib.listener;

import com.sytenix.oslib.model.bean.OnlineSetting;

public interface SettingCallback {
    void onSuccess(OnlineSetting setting);
}
