/*
 * SWR readings with a primitive count that defaults to zero, and an initially empty list.
 */
package com.ralviren.rfidsdk4a.Model.Reader;

import java.util.ArrayList;
import java.util.List;

public class SwrResult {
    public int antNum;
    public List<Swr> swrs = new ArrayList<>();
}
