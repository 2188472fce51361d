/*
 * List of Gpio entries, created empty so callers can add entries without a null check.
 */
package com.ralviren.rfidsdk4a.Model.Reader;

import java.util.ArrayList;
import java.util.List;

public class GpioParams {
    public List<Gpio> gpios = new ArrayList<>();
}
