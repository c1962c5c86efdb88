package com.teldevex.driversession;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static int ic_session_notification = 2131230986;
  }
}
