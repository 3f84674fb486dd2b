package capacitor.cordova.android.plugins;

public final class R {
  private R() {}

  public static final class drawable {
    public static int ic_action_next_item = 2131230905;

    public static int ic_action_previous_item = 2131230906;

    public static int ic_action_remove = 2131230907;

    private drawable() {}
  }

  public static final class xml {
    public static int opener_paths = 2131951619;

    private xml() {}
  }
}
