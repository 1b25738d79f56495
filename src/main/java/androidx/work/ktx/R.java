package androidx.work.ktx;

public final class R {

    public static final class attr {
        public static final int alpha = 2130903079;
        public static final int coordinatorLayoutStyle = 2130903215;
        public static final int font = 2130903266;
        public static final int fontProviderAuthority = 2130903268;
        public static final int fontProviderCerts = 2130903269;
        public static final int fontProviderFetchStrategy = 2130903270;
        public static final int fontProviderFetchTimeout = 2130903271;
        public static final int fontProviderPackage = 2130903272;
        public static final int fontProviderQuery = 2130903273;
        public static final int fontStyle = 2130903274;
        public static final int fontVariationSettings = 2130903275;
        public static final int fontWeight = 2130903276;
        public static final int keylines = 2130903322;
        public static final int layout_anchor = 2130903327;
        public static final int layout_anchorGravity = 2130903328;
        public static final int layout_behavior = 2130903329;
        public static final int layout_dodgeInsetEdges = 2130903373;
        public static final int layout_insetEdge = 2130903382;
        public static final int layout_keyline = 2130903383;
        public static final int statusBarBackground = 2130903476;
        public static final int ttcIndex = 2130903574;

        private attr() {
        }
    }

    public static final class bool {
        public static final int enable_system_alarm_service_default = 2130968579;
        public static final int enable_system_job_service_default = 2130968580;
        public static final int workmanager_test_configuration = 2130968582;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034235;
        public static final int notification_icon_bg_color = 2131034236;
        public static final int ripple_material_light = 2131034249;
        public static final int secondary_text_default_material_light = 2131034251;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099726;
        public static final int compat_button_inset_vertical_material = 2131099727;
        public static final int compat_button_padding_horizontal_material = 2131099728;
        public static final int compat_button_padding_vertical_material = 2131099729;
        public static final int compat_control_corner_material = 2131099730;
        public static final int compat_notification_large_icon_max_height = 2131099731;
        public static final int compat_notification_large_icon_max_width = 2131099732;
        public static final int notification_action_icon_size = 2131099840;
        public static final int notification_action_text_size = 2131099841;
        public static final int notification_big_circle_margin = 2131099842;
        public static final int notification_content_margin_start = 2131099843;
        public static final int notification_large_icon_height = 2131099844;
        public static final int notification_large_icon_width = 2131099845;
        public static final int notification_main_column_padding_top = 2131099846;
        public static final int notification_media_narrow_margin = 2131099847;
        public static final int notification_right_icon_size = 2131099848;
        public static final int notification_right_side_padding_top = 2131099849;
        public static final int notification_small_icon_background_padding = 2131099850;
        public static final int notification_small_icon_size_as_large = 2131099851;
        public static final int notification_subtext_size = 2131099852;
        public static final int notification_top_pad = 2131099853;
        public static final int notification_top_pad_large_text = 2131099854;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165392;
        public static final int notification_bg = 2131165393;
        public static final int notification_bg_low = 2131165394;
        public static final int notification_bg_low_normal = 2131165395;
        public static final int notification_bg_low_pressed = 2131165396;
        public static final int notification_bg_normal = 2131165397;
        public static final int notification_bg_normal_pressed = 2131165398;
        public static final int notification_icon_background = 2131165399;
        public static final int notification_template_icon_bg = 2131165400;
        public static final int notification_template_icon_low_bg = 2131165401;
        public static final int notification_tile_bg = 2131165402;
        public static final int notify_panel_notification_icon_bg = 2131165403;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131296273;
        public static final int action_divider = 2131296275;
        public static final int action_image = 2131296276;
        public static final int action_text = 2131296282;
        public static final int actions = 2131296283;
        public static final int async = 2131296293;
        public static final int blocking = 2131296299;
        public static final int bottom = 2131296300;
        public static final int chronometer = 2131296312;
        public static final int end = 2131296340;
        public static final int forever = 2131296366;
        public static final int icon = 2131296383;
        public static final int icon_group = 2131296384;
        public static final int info = 2131296403;
        public static final int italic = 2131296406;
        public static final int left = 2131296410;
        public static final int line1 = 2131296412;
        public static final int line3 = 2131296413;
        public static final int none = 2131296430;
        public static final int normal = 2131296431;
        public static final int notification_background = 2131296432;
        public static final int notification_main_column = 2131296433;
        public static final int notification_main_column_container = 2131296434;
        public static final int right = 2131296457;
        public static final int right_icon = 2131296458;
        public static final int right_side = 2131296459;
        public static final int start = 2131296511;
        public static final int tag_transition_group = 2131296519;
        public static final int tag_unhandled_key_event_manager = 2131296520;
        public static final int tag_unhandled_key_listeners = 2131296521;
        public static final int text = 2131296523;
        public static final int text2 = 2131296524;
        public static final int time = 2131296548;
        public static final int title = 2131296549;
        public static final int top = 2131296552;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361807;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131492919;
        public static final int notification_action_tombstone = 2131492920;
        public static final int notification_template_custom_big = 2131492927;
        public static final int notification_template_icon_group = 2131492928;
        public static final int notification_template_part_chronometer = 2131492932;
        public static final int notification_template_part_time = 2131492933;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131689571;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755285;
        public static final int TextAppearance_Compat_Notification_Info = 2131755286;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755288;
        public static final int TextAppearance_Compat_Notification_Time = 2131755291;
        public static final int TextAppearance_Compat_Notification_Title = 2131755293;
        public static final int Widget_Compat_NotificationActionContainer = 2131755460;
        public static final int Widget_Compat_NotificationActionText = 2131755461;
        public static final int Widget_Support_CoordinatorLayout = 2131755508;

        private style() {
        }
    }

    public static final class styleable {
        public static int ColorStateListItem_alpha = 2;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color;
        public static int CoordinatorLayout_Layout_android_layout_gravity;
        public static int CoordinatorLayout_Layout_layout_anchor = 1;
        public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static int CoordinatorLayout_Layout_layout_behavior = 3;
        public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static int CoordinatorLayout_Layout_layout_keyline = 6;
        public static int CoordinatorLayout_keylines;
        public static int CoordinatorLayout_statusBarBackground = 1;
        public static int FontFamilyFont_android_font;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFetchStrategy = 2;
        public static int FontFamily_fontProviderFetchTimeout = 3;
        public static int FontFamily_fontProviderPackage = 4;
        public static int FontFamily_fontProviderQuery = 5;
        public static int GradientColorItem_android_color;
        public static int GradientColorItem_android_offset = 1;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;
        public static final int[] ColorStateListItem = {16843173, 16843551, 2130903079};
        public static final int[] CoordinatorLayout = {2130903322, 2130903476};
        public static final int[] CoordinatorLayout_Layout = {16842931, 2130903327, 2130903328, 2130903329, 2130903373, 2130903382, 2130903383};
        public static final int[] FontFamily = {2130903268, 2130903269, 2130903270, 2130903271, 2130903272, 2130903273};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903266, 2130903274, 2130903275, 2130903276, 2130903574};
        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] GradientColorItem = {16843173, 16844052};

        private styleable() {
        }
    }

    private R() {
    }
}
