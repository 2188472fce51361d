package com.solbevio;

public final class R {
  private R() {}
}
