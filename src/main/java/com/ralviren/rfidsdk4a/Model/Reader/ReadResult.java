/*
 * Read entries with a separately stored count; the list starts empty.
 */
package com.ralviren.rfidsdk4a.Model.Reader;

import java.util.ArrayList;
import java.util.List;

public class ReadResult {
    public Integer count;
    public List<ReadData> readData = new ArrayList<>();
}
