package com.dalvetia.vod;

public final class R {
  private R() {}
}
