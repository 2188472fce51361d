package com.sytenix.oskit.listener;

import com.sytenix.oslib.model.bean.LabeInfo;

/**
 * Tap on a label row.
 */
public interface LabelListener {
    /**
     * position is the tapped row's index, given together with its label.
     */
    void onClick(LabeInfo label, int position);
}
