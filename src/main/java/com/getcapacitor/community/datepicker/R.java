package com.getcapacitor.community.datepicker;

public final class R {
  private R() {}

  public static final class style {
    public static int MateriaDarkTheme = 2131820839;

    public static int MaterialLightTheme = 2131820859;

    public static int SpinnerDarkTheme = 2131820923;

    public static int SpinnerLightTheme = 2131820924;

    private style() {}
  }
}
