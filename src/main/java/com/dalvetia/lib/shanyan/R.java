package com.dalvetia.lib.shanyan;

        public final class R {
          private R() {
          }

          public static final class color {
            public static int purple_200 = 2131100356;

            public static int purple_500 = 2131100357;

            public static int purple_700 = 2131100358;

            public static int sy_lib_black = 2131100388;

            public static int sy_lib_white = 2131100389;

            public static int teal_200 = 2131100390;

            public static int teal_700 = 2131100391;

            private color() {
            }
          }

          public static final class drawable {
            public static int icon_checkbox_check = 2131230904;

            public static int icon_checkbox_uncheck = 2131230905;

            public static int login_demo_auth_bt_cus_a = 2131230909;

            public static int login_demo_auth_bt_cus_e = 2131230910;

            public static int login_demo_check_cus = 2131230911;

            public static int login_demo_dialog_bg_one = 2131230912;

            public static int login_demo_qq = 2131230913;

            public static int login_demo_return_bg = 2131230914;

            public static int login_demo_uncheck_cus = 2131230915;

            public static int login_demo_weibo = 2131230916;

            public static int login_demo_weixin = 2131230917;

            public static int shape_sy_darkgray_22 = 2131231206;

            public static int shape_sy_gray_22 = 2131231207;

            public static int shape_sy_white_6 = 2131231208;

            private drawable() {
            }
          }

          public static final class id {
            public static int login_demo_other_tv = 2131362323;

            public static int login_demo_qq = 2131362324;

            public static int login_demo_qq_bt = 2131362325;

            public static int login_demo_relative = 2131362326;

            public static int login_demo_title = 2131362327;

            public static int login_demo_view = 2131362328;

            public static int login_demo_view1 = 2131362329;

            public static int login_demo_weibo = 2131362330;

            public static int login_demo_weibo_bt = 2131362331;

            public static int login_demo_weixin = 2131362332;

            public static int login_demo_weixin_bt = 2131362333;

            public static int shanyan_view_navigationbar_back = 2131362595;

            public static int shanyan_view_navigationbar_back_root = 2131362596;

            public static int shanyan_view_navigationbar_title = 2131362598;

            public static int shanyan_view_privacy_layout = 2131362603;

            public static int shanyan_view_shanyan_navigationbar_root = 2131362605;

            public static int sy_init_privace_refuse = 2131362665;

            public static int sy_init_privacy_agree = 2131362666;

            public static int sy_init_privacy_content = 2131362667;

            public static int sy_init_privacy_title = 2131362668;

            public static int webview = 2131362942;

            private id() {
            }
          }

          public static final class layout {
            public static int activity_web = 2131558441;

            public static int dialog_sy_init_privacy = 2131558478;

            public static int login_demo_other_cus_a = 2131558604;

            public static int login_demo_other_login_item_a = 2131558605;

            public static int login_demo_other_login_item_b = 2131558606;

            private layout() {
            }
          }

          public static final class mipmap {
            public static int login_demo_icon = 2131689514;

            private mipmap() {
            }
          }

          public static final class string {
            public static int lib_name = 2131886397;

            public static int lib_sy_privacy_content = 2131886398;

            private string() {
            }
          }

          public static final class style {
            public static int CustomDialog = 2131951915;

            public static int Dialog = 2131951916;

            public static int dialogStyle = 2131952768;

            private style() {
            }
          }
        }
