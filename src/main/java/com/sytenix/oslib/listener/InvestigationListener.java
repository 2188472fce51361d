/*
 * Single callback that reports whether a satisfaction survey applies, as a boolean.
 */
package com.sytenix.oslib.listener;

public interface InvestigationListener {
    void isInvestigation(boolean investigation);
}
