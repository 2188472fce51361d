package com.galletix;

public final class R {
  private R() {}
}
