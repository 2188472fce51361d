package com.dalvetia.ecrnfunlib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}
}
