package com.dalvetia.wxshare;

public final class R {
  private R() {}
}
