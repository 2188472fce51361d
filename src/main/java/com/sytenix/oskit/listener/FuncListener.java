package com.sytenix.oskit.listener;

import com.sytenix.oskit.model.Function;

/**
 * Tap on an entry of the function panel.
 */
public interface FuncListener {
    /**
     * The tapped entry is handed back whole, so no index lookup is needed.
     */
    void onClick(Function function);
}
