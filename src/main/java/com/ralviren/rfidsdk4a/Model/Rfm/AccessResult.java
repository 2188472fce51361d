/*
 * Holds a count plus a list of AccessResultItem; the list starts empty rather than null.
 */
package com.ralviren.rfidsdk4a.Model.Rfm;

import java.util.ArrayList;
import java.util.List;

public class AccessResult {
    public Integer count;
    public List<AccessResultItem> accessResultItemList = new ArrayList<>();
}
