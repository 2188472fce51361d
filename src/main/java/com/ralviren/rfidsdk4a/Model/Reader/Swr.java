/*
 * Wraps one SWR reading as a string, used as the element type of SwrResult's list.
 */
package com.ralviren.rfidsdk4a.Model.Reader;

public class Swr {
    public String swr;
}
