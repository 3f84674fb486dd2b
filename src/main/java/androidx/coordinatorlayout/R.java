package androidx.coordinatorlayout;

public final class R {
  private R() {}

  public static final class attr {
    public static int coordinatorLayoutStyle = 2130968841;

    public static int keylines = 2130969093;

    public static int layout_anchor = 2130969103;

    public static int layout_anchorGravity = 2130969104;

    public static int layout_behavior = 2130969105;

    public static int layout_dodgeInsetEdges = 2130969153;

    public static int layout_insetEdge = 2130969163;

    public static int layout_keyline = 2130969164;

    public static int statusBarBackground = 2130969414;

    private attr() {}
  }

  public static final class id {
    public static int bottom = 2131296352;

    public static int end = 2131296473;

    public static int left = 2131296568;

    public static int none = 2131296657;

    public static int right = 2131296695;

    public static int start = 2131296758;

    public static int top = 2131296834;

    private id() {}
  }

  public static final class style {
    public static int Widget_Support_CoordinatorLayout = 2131821592;

    private style() {}
  }

  public static final class styleable {
    public static int CoordinatorLayout_Layout_android_layout_gravity = 0x0;

    public static int CoordinatorLayout_Layout_layout_anchor = 1;

    public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;

    public static int CoordinatorLayout_Layout_layout_behavior = 3;

    public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;

    public static int CoordinatorLayout_Layout_layout_insetEdge = 5;

    public static int CoordinatorLayout_Layout_layout_keyline = 6;

    public static int CoordinatorLayout_keylines = 0x0;

    public static int CoordinatorLayout_statusBarBackground = 1;

    public static int[] CoordinatorLayout = new int[] {
      2130969093, 2130969414
    };

    public static int[] CoordinatorLayout_Layout = new int[] {
      16842931, 2130969103, 2130969104, 2130969105, 2130969153, 2130969163, 2130969164
    };

    private styleable() {}
  }
}
