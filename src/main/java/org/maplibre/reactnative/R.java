package org.maplibre.reactnative;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static int default_marker = 2131230867;

    public static int empty = 2131230873;

    public static int empty_drawable = 2131230874;
  }
}
