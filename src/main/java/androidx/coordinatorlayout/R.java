package androidx.coordinatorlayout;

public final class R {

    public static final class attr {
        public static int coordinatorLayoutStyle = 2130968908;
        public static int keylines = 2130969187;
        public static int layout_anchor = 2130969198;
        public static int layout_anchorGravity = 2130969199;
        public static int layout_behavior = 2130969200;
        public static int layout_dodgeInsetEdges = 2130969249;
        public static int layout_insetEdge = 2130969259;
        public static int layout_keyline = 2130969260;
        public static int statusBarBackground = 2130969622;

        private attr() {
        }
    }

    public static final class id {
        public static int bottom = 2131361910;
        public static int end = 2131362057;
        public static int left = 2131362284;
        public static int none = 2131362415;
        public static int right = 2131362511;
        public static int start = 2131362642;
        public static int top = 2131362760;

        private id() {
        }
    }

    public static final class style {
        public static int Widget_Support_CoordinatorLayout = 2131952764;

        private style() {
        }
    }

    public static final class styleable {
        public static int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static int CoordinatorLayout_Layout_layout_anchor = 1;
        public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static int CoordinatorLayout_Layout_layout_behavior = 3;
        public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static int CoordinatorLayout_Layout_layout_keyline = 6;
        public static int CoordinatorLayout_keylines = 0;
        public static int CoordinatorLayout_statusBarBackground = 1;
        public static int[] CoordinatorLayout = {2130969187, 2130969622};
        public static int[] CoordinatorLayout_Layout = {16842931, 2130969198, 2130969199, 2130969200, 2130969249, 2130969259, 2130969260};

        private styleable() {
        }
    }

    private R() {
    }
}
