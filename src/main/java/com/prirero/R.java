package com.prirero;

public final class R {
  private R() {}

  public static final class string {
    public static int app_name = 2131886234;

    public static int wx_share_dialog_message = 2131886718;

    public static int wx_share_dialog_negative_button_text = 2131886719;

    public static int wx_share_dialog_positive_button_text = 2131886720;

    public static int wx_share_dialog_title = 2131886721;

    public static int wx_share_multi_image_service_helper = 2131886722;

    public static int wx_share_multi_image_service_label = 2131886723;

    private string() {}
  }

  public static final class xml {
    public static int provider_paths = 2132082694;

    public static int wx_share_accessibility_service_config = 2132082703;

    private xml() {}
  }
}
