package com.calverex.smart.personal.setting.plug;

public final class R {

    public static final class array {
        public static int region = 2130903060;

        public static int region_iw = 2130903061;

        public static int region_value = 2130903062;
    }

    public static final class bool {
        public static int enable_color_change = 2131034144;
    }

    public static final class color {
    }

    public static final class drawable {
        public static int account_setting_geo_icon = 2131231226;

        public static int account_setting_smart_icon = 2131231249;

        public static int account_setting_voice_icon = 2131231250;

        public static int personal_default_logo_bg = 2131231326;

        public static int t_loading = 2131232283;

        public static int thingsdk_drawable_cell_checkbox_selector = 2131234527;

        public static int thingsdk_drawable_checkbox_selector = 2131234536;
    }

    public static final class id {
        public static int Account = 2131361819;

        public static int Region = 2131361871;

        public static int Setting = 2131362264;

        public static int Voice = 2131362437;

        public static int alert = 2131362548;

        public static int alert_text = 2131362870;

        public static int alert_title = 2131362954;

        public static int apiSceneList = 2131363024;

        public static int appFreeFlow = 2131363398;

        public static int arrow = 2131363414;

        public static int bottom_area = 2131363504;

        public static int button = 2131363628;

        public static int center_line = 2131363943;

        public static int chinese_light = 2131364073;

        public static int custom_switch = 2131364309;

        public static int cvSwitch = 2131364492;

        public static int deviceShareRork = 2131364495;

        public static int dialog_custom_dialog_content_layout = 2131364527;

        public static int dialog_custom_layout = 2131364606;

        public static int dmp_public_default_custom_dialog_title = 2131364707;

        public static int dmp_public_default_custom_loading_root_layout = 2131364717;

        public static int englishTV = 2131364758;

        public static int english_light = 2131364852;

        public static int feed_back_temp = 2131364963;

        public static int global_switch = 2131365564;

        public static int hold_container = 2131365565;

        public static int img_arrow = 2131365841;

        public static int instruction = 2131366297;

        public static int itemBtn = 2131366315;

        public static int itemIcon = 2131366317;

        public static int iv_avatar = 2131366468;

        public static int linear_item_adapter_layout = 2131366581;

        public static int list_item_des = 2131366639;

        public static int list_view = 2131366663;

        public static int logout = 2131366670;

        public static int mainRecycleview = 2131366740;

        public static int overSea = 2131366785;

        public static int personal_activity_password_alert_content = 2131366814;

        public static int pinzi = 2131366833;

        public static int public_status_bar_layout = 2131367173;

        public static int right_arrow = 2131367274;

        public static int rl_main = 2131367307;

        public static int rl_picture = 2131367390;

        public static int root_view = 2131367494;

        public static int rv_privacy_guide = 2131367665;

        public static int switch_fiance = 2131367871;

        public static int sys_account_cancellation = 2131367922;

        public static int sys_setting_root_layout = 2131367933;

        public static int sys_view_bottom = 2131368021;

        public static int sys_view_center = 2131368045;

        public static int sys_view_top = 2131368046;

        public static int tv_devices = 2131368186;

        public static int tv_instruction = 2131368193;

        public static int tv_resource_monitoring_name = 2131368726;

        public static int tv_title = 2131368738;

        public static int unit = 2131368754;

        public static int unit_center = 2131368760;
    }

    public static final class layout {
        public static int act_dialog_alert_password = 2131558858;

        public static int act_language_set = 2131558860;

        public static int act_privacy_maintain = 2131558861;

        public static int act_resource_monitoring = 2131558870;

        public static int activity_about = 2131558874;

        public static int activity_gdpr_layout = 2131559340;

        public static int dialog_custom_layout = 2131559808;

        public static int dialog_special_custom_dialog_layout = 2131559809;

        public static int dmp_public_default_custom_loading = 2131560168;

        public static int include_password_alert_view = 2131560169;

        public static int linear_item_delete = 2131560170;

        public static int linear_item_double_tv = 2131560171;

        public static int linear_item_none_tv = 2131560172;

        public static int other_setting_fragment = 2131560310;

        public static int private_delete_setting_fragment = 2131560311;

        public static int private_webview_setting_fragment = 2131560312;

        public static int setting_about_list = 2131560313;

        public static int setting_about_text_item = 2131560314;

        public static int setting_about_warm_item = 2131560317;

        public static int setting_about_warm_item2 = 2131560318;

        public static int setting_about_warm_item3 = 2131560319;

        public static int thing_setting_activity_layout = 2131560347;

        public static int vh_area_main = 2131560349;

        public static int vh_cell_item = 2131560350;

        public static int vh_function_switch = 2131560351;

        public static int vh_function_switch_new = 2131560352;

        public static int vh_function_value = 2131560353;

        public static int view_account_cancellation_fragment = 2131560361;

        public static int view_back_account_cancellation_fragment = 2131560362;

        public static int view_dark_setting_quality = 2131560363;

        public static int view_dark_setting_speed = 2131560364;

        public static int view_item_feed_back_temp = 2131560371;

        public static int viewholder_privacy_data_guidance = 2131560372;

        public static int vt_cell_main = 2131560400;

        public static int vt_natural_add_main = 2131560401;

        public static int vt_six_main = 2131560411;

        public static int vt_system_main = 2131560414;
    }

    public static final class string {
        public static int S0 = 2131962384;

        public static int Q0 = 2131962385;

        public static int about1 = 2131951663;

        public static int Commom_Bluetooth = 2131951770;

        public static int Commom_Lanuage_Cn_Or_En = 2131951771;

        public static int Commom_Tab_S_M = 2131951772;

        public static int Commom_Tap_C_F = 2131951774;

        public static int Common_Sync_View = 2131951775;

        public static int Common_Tab_D_M = 2131951776;

        public static int Common_WIFI_Hide_SSID = 2131951781;

        public static int Common_WIFI_Pwd = 2131951782;

        public static int Cvstat_Check_Version = 2131951836;

        public static int Cvstat_Rate_Cancel = 2131951843;

        public static int Dev_Timer_Ampm = 2131951904;

        public static int Dev_Timer_H24 = 2131951905;

        public static int Fail_To_Log_Out = 2131952419;

        public static int Perm_Mic_Err = 2131952653;

        public static int Perm_Modle = 2131952655;

        public static int Setting_Title = 2131952732;

        public static int Yes = 2131953187;

        public static int abs_setting = 2131953188;

        public static int account_voice_setting_next = 2131953499;

        public static int action_settings = 2131953703;

        public static int app_main_feed_back_temp = 2131954192;

        public static int app_name = 2131954314;

        public static int download = 2131954401;

        public static int download_view_refresh_btn = 2131954402;

        public static int download_view_refresh_task = 2131954403;

        public static int download_view_refresh_task2 = 2131954404;

        public static int download_view_refresh_task3 = 2131954405;

        public static int download_view_refresh_task4 = 2131954406;

        public static int download_view_refresh_task5 = 2131954407;

        public static int download_view_refresh_task6 = 2131954408;

        public static int download_view_refresh_task7 = 2131954409;

        public static int edit_btn = 2131954424;

        public static int edit_finish_btn = 2131954425;

        public static int failed = 2131954443;

        public static int feed_back_linear_dynamic_tv = 2131954444;

        public static int feed_back_linear_dynamic_tv2 = 2131954445;

        public static int feed_back_recycle_view_send_btn = 2131954449;

        public static int feed_back_recycle_view_send_btn2 = 2131954450;

        public static int feedback = 2131954452;

        public static int feedback_china_country = 2131954453;

        public static int feedback_footer = 2131954454;

        public static int feedback_footer2 = 2131954455;

        public static int feedback_footer3 = 2131954456;

        public static int loading_semicolon = 2131955134;

        public static int no = 2131956600;

        public static int prohibited_area = 2131956629;

        public static int public_app_no = 2131956631;

        public static int resource_monitoring_global_energy = 2131956638;

        public static int resource_monitoring_global_flow = 2131956659;

        public static int resource_monitoring_global_offline = 2131956763;

        public static int resource_monitoring_global_skill = 2131956776;

        public static int resource_monitoring_statistics = 2131956831;

        public static int resource_monitoring_statistics_explain_flow = 2131956836;

        public static int resource_monitoring_statistics_explain_gateway = 2131956878;

        public static int resource_monitoring_statistics_explain_name = 2131957187;

        public static int resource_monitoring_statistics_explain_title = 2131957261;

        public static int resource_monitoring_statistics_gateway = 2131957283;

        public static int resource_monitoring_vendor = 2131957284;

        public static int save = 2131957466;

        public static int scene_head_crop_cancel = 2131957489;

        public static int scene_head_crop_confirm = 2131958112;

        public static int scene_img_failed = 2131958121;

        public static int skip = 2131958158;

        public static int success = 2131958163;

        public static int t2_failed = 2131958164;

        public static int t_account_acess_camera_permission_tip = 2131958166;

        public static int t_account_acess_storage_permission_tip = 2131958169;

        public static int t_account_delete_device_confirm_tip = 2131958221;

        public static int t_account_desc_background = 2131958237;

        public static int t_account_desc_location = 2131958238;

        public static int t_account_desc_notification = 2131958239;

        public static int t_account_desc_room = 2131958240;

        public static int t_account_desc_voice = 2131958241;

        public static int t_account_log_out_dlg_msg = 2131958308;

        public static int t_account_login_register_empty_password_tip = 2131958350;

        public static int t_account_login_register_password_length_tip = 2131958352;

        public static int t_account_xm_voice_setting_tip2 = 2131958377;

        public static int t_account_xm_voice_setting_tip3 = 2131958379;

        public static int t_after_click_the_initial_pwd_was_not_be_checked_completely_reset = 2131958962;

        public static int t_after_clicking_the_signature_was_not_be_checked_completely_please_reset_the_agreement = 2131958977;

        public static int t_after_you_cancel_account_you_lose_all_devices_and_data_permanently_are_you_sure_to_delete_account = 2131958978;

        public static int t_agree_not_agree = 2131958995;

        public static int t_agree_privacy_policy = 2131958996;

        public static int t_america_and_oceana = 2131959058;

        public static int t_area_europe = 2131959083;

        public static int t_area_usa = 2131959112;

        public static int t_are_you_sure_to_log_out = 2131959137;

        public static int t_asia = 2131959157;

        public static int t_bluetooth_switch_show = 2131959158;

        public static int t_cancel_account_after_cancellation_you_cant_retrieve_this_user_permanently_are_you_sure_cancel = 2131959159;

        public static int t_cancel_account_china_after_cancellation_you_cant_retrieve_this_user_permanently_are_you_sure_cancel = 2131959160;

        public static int t_cancel_account_close = 2131959161;

        public static int t_cancel_account_confirm = 2131959162;

        public static int t_color = 2131959175;

        public static int t_cvstat_check_version_error_tip = 2131959178;

        public static int t_cvstat_check_version_price_plan = 2131959179;

        public static int t_cvstat_check_version_task_manager = 2131959184;

        public static int t_cvstat_check_version_upgrade = 2131959185;

        public static int t_cvstat_check_version_upgrade_tip = 2131959186;

        public static int t_cvstat_check_version_verson_tip = 2131959187;

        public static int t_cvstat_network_mobile_net_work = 2131959333;

        public static int t_cvstat_network_wifi = 2131959443;

        public static int t_determine_out = 2131959524;

        public static int t_dev_more_timzone_time = 2131959687;

        public static int t_discover_device_two_wifi_tip = 2131959846;

        public static int t_donnot_ask_again = 2131960161;

        public static int t_europe = 2131960191;

        public static int t_feedback_title_en = 2131960197;

        public static int t_feedback_upload_log_tip = 2131960202;

        public static int t_log_dlg_cancel = 2131960342;

        public static int t_log_dlg_ensure = 2131960379;

        public static int t_log_upload_failed = 2131960419;

        public static int t_log_upload_success = 2131960450;

        public static int t_nb_device_version_update_address = 2131960652;

        public static int t_nb_device_version_update_desc = 2131960653;

        public static int t_pls_input_psw = 2131960796;

        public static int t_ungrouped_list_select_room_title = 2131960800;

        public static int t_uninstall_app = 2131960801;

        public static int t_welcome_see_you_smart_tech_title = 2131960897;

        public static int whether_or_not_to_enable_offline_monitoring = 2131960941;

        public static int whether_or_not_to_enable_skill_monitoring = 2131960942;

        public static int why_are_those_failed = 2131960943;

        public static int wtoken = 2131960944;

        public static int you_should_know_you_can_click_click_top_right_to_enable_monitoring = 2131960945;

        public static int yu_jin = 2131960946;

        public static int zhi_wei = 2131960947;

        public static int zhong_ao = 2131960948;

        public static int zhong_bei = 2131960949;

        public static int zhong_dong = 2131960950;

        public static int zone_region_title = 2131960961;

        public static int setting_dark_mode = 2131961384;

        public static int setting_dark_mode_auto = 2131961385;

        public static int setting_dark_mode_dark = 2131961386;

        public static int setting_dark_mode_light = 2131961387;

        public static int setting_dark_mode_tip = 2131961389;

        public static int setting_privacy_title = 2131961390;

        public static int setting_privacy_tip = 2131961393;
    }

    public static final class style {
    }
}
