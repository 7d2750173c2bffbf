/*
 * Holds resource names for the diagnostic assistant as String constants, grouped into nested
 * classes by resource kind: layouts, view ids, drawables, strings and one style. Every value here
 * is the same text as its field name, and the values are Strings rather than int ids, so code that
 * uses them must resolve each name to a resource at run time. No state or methods exist here; the
 * classes only supply names.
 */
package com.sq.diagnostic.assistant;

/**
 * Declared final so it cannot be subclassed; all constants live in the nested static classes and
 * are reached as SqR.layout.name, SqR.id.name and similar.
 */
public final class SqR {
    /**
     * Names of three dialog layouts (entrance, update log and network test); the ids, drawables
     * and strings below use the same three segments in their names.
     */
    public static class layout {
        /**
         * Only the string value exists at run time, so when adding an entry the value must match
         * the resource name exactly, even if the field is renamed.
         */
        public static final String sdk_assistant_entrance_dialog = "sdk_assistant_entrance_dialog";

        public static final String sdk_assistant_update_log_dialog = "sdk_assistant_update_log_dialog";

        public static final String sdk_assistant_network_test_dialog = "sdk_assistant_network_test_dialog";
    }

    /**
     * View names inside those layouts, grouped by the screen segment in each name.
     */
    public static class id {

        /**
         * Entrance ids name one element for each of the other two screens plus a go-back control.
         */
        public static final String fl_assistant_entrance_network_test = "fl_assistant_entrance_network_test";

        public static final String fl_assistant_entrance_update_log = "fl_assistant_entrance_update_log";

        public static final String iv_assistant_entrance_go_back = "iv_assistant_entrance_go_back";

        /**
         * Update log ids cover the reason text field, the date text with its date picker area, the
         * device id text, a copy area, the submit button and a go-back control.
         */
        public static final String et_assistant_update_log_reason_text = "et_assistant_update_log_reason_text";

        public static final String tv_assistant_update_log_date_text = "tv_assistant_update_log_date_text";

        public static final String fl_assistant_update_log_select_date = "fl_assistant_update_log_select_date";

        public static final String tv_assistant_update_log_device_id = "tv_assistant_update_log_device_id";

        public static final String iv_assistant_update_log_go_back = "iv_assistant_update_log_go_back";

        public static final String ll_assistant_update_log_copy = "ll_assistant_update_log_copy";

        public static final String btn_assistant_update_log_button = "btn_assistant_update_log_button";

        /**
         * Network test ids cover go-back, result, start, tips and copy controls and the text that
         * shows the test flow.
         */
        public static final String iv_assistant_network_test_go_back = "iv_assistant_network_test_go_back";

        public static final String btn_assistant_network_test_result = "btn_assistant_network_test_result";

        public static final String btn_assistant_network_test_start = "btn_assistant_network_test_start";

        public static final String btn_assistant_network_test_tips = "btn_assistant_network_test_tips";

        public static final String btn_assistant_network_test_copy = "btn_assistant_network_test_copy";

        public static final String tv_assistant_network_test_flow_content = "tv_assistant_network_test_flow_content";

        /**
         * This update-log entry sits after the network test group and its name uses update_fail
         * rather than update_log, so a search by the update_log segment misses it.
         */
        public static final String tv_assistant_update_fail_hint = "tv_assistant_update_fail_hint";

    }

    /**
     * Drawable names: one logo per screen, arrow icons, a circular button selector and an edit
     * text background.
     */
    public static class drawable {

        public static final String sdk_assistant_home_logo = "sdk_assistant_home_logo";

        public static final String sdk_assistant_arrows_right_ic = "sdk_assistant_arrows_right_ic";

        public static final String sdk_assistant_update_log_logo = "sdk_assistant_update_log_logo";

        public static final String sdk_assistant_bar_arrows_left_black = "sdk_assistant_bar_arrows_left_black";

        public static final String sdk_assistant_network_test_logo = "sdk_assistant_network_test_logo";

        public static final String sdk_assistant_button_circle_selector = "sdk_assistant_button_circle_selector";

        public static final String sdk_assistant_edit_text_bg = "sdk_assistant_edit_text_bg";
    }

    /**
     * String names, each prefixed by the dialog it belongs to, so the same wording in two dialogs
     * still needs two keys.
     */
    public static class string{

        public static final String sdk_assistant_entrance_dialog_title= "sdk_assistant_entrance_dialog_title";

        public static final String sdk_assistant_entrance_dialog_hint = "sdk_assistant_entrance_dialog_hint";

        public static final String sdk_assistant_entrance_dialog_network_test = "sdk_assistant_entrance_dialog_network_test";

        public static final String sdk_assistant_entrance_dialog_update_log = "sdk_assistant_entrance_dialog_update_log";


        /**
         * Update log strings cover titles, hints, date and description prompts, progress text, and
         * success, failure and unsupported messages.
         */
        public static final String sdk_assistant_update_log_dialog_copy_tips = "sdk_assistant_update_log_dialog_copy_tips";

        public static final String sdk_assistant_update_log_dialog_current_devices_id = "sdk_assistant_update_log_dialog_current_devices_id";

        public static final String sdk_assistant_update_log_dialog_hint = "sdk_assistant_update_log_dialog_hint";

        public static final String sdk_assistant_update_log_dialog_log_date = "sdk_assistant_update_log_dialog_log_date";

        public static final String sdk_assistant_update_log_dialog_log_date_hint = "sdk_assistant_update_log_dialog_log_date_hint";

        public static final String sdk_assistant_update_log_dialog_problem_description = "sdk_assistant_update_log_dialog_problem_description";

        public static final String sdk_assistant_update_log_dialog_problem_description_hint = "sdk_assistant_update_log_dialog_problem_description_hint";

        public static final String sdk_assistant_update_log_dialog_problem_description_tips = "sdk_assistant_update_log_dialog_problem_description_tips";

        public static final String sdk_assistant_update_log_dialog_progress_message = "sdk_assistant_update_log_dialog_progress_message";

        public static final String sdk_assistant_update_log_dialog_progress_title = "sdk_assistant_update_log_dialog_progress_title";

        public static final String sdk_assistant_update_log_dialog_select_date_tips = "sdk_assistant_update_log_dialog_select_date_tips";

        public static final String sdk_assistant_update_log_dialog_title= "sdk_assistant_update_log_dialog_title";

        public static final String sdk_assistant_update_log_dialog_update_fail = "sdk_assistant_update_log_dialog_update_fail";

        public static final String sdk_assistant_update_log_dialog_update_fail_no_support = "sdk_assistant_update_log_dialog_update_fail_no_support";

        public static final String sdk_assistant_update_log_dialog_update_log = "sdk_assistant_update_log_dialog_update_log";

        public static final String sdk_assistant_update_log_dialog_update_success = "sdk_assistant_update_log_dialog_update_success";

        /**
         * The _1 and _2 suffixes are part of the names; the values must keep them exactly.
         */
        public static final String sdk_assistant_update_log_dialog_update_log_fail_hint_1 = "sdk_assistant_update_log_dialog_update_log_fail_hint_1";

        public static final String sdk_assistant_update_log_dialog_update_log_fail_hint_2 = "sdk_assistant_update_log_dialog_update_log_fail_hint_2";

        /**
         * The update log and network test dialogs each have their own not_network_tips key.
         */
        public static final String sdk_assistant_update_log_dialog_not_network_tips = "sdk_assistant_update_log_dialog_not_network_tips";



        /**
         * Network test strings cover the title, result and tips text, missing-domain and
         * no-network tips, copy tips, and labels for start, restart and copy-result.
         */
        public static final String sdk_assistant_network_test_dialog_title = "sdk_assistant_network_test_dialog_title";

        public static final String sdk_assistant_network_test_dialog_test_result = "sdk_assistant_network_test_dialog_test_result";

        public static final String sdk_assistant_network_test_dialog_test_tips = "sdk_assistant_network_test_dialog_test_tips";

        public static final String sdk_assistant_network_test_dialog_not_domain_tips = "sdk_assistant_network_test_dialog_not_domain_tips";

        public static final String sdk_assistant_network_test_dialog_not_network_tips = "sdk_assistant_network_test_dialog_not_network_tips";

        public static final String sdk_assistant_network_test_dialog_copy_tips = "sdk_assistant_network_test_dialog_copy_tips";

        public static final String sdk_assistant_network_test_dialog_restart_test = "sdk_assistant_network_test_dialog_restart_test";

        public static final String sdk_assistant_network_test_dialog_start_test = "sdk_assistant_network_test_dialog_start_test";

        public static final String sdk_assistant_network_test_dialog_copy_result = "sdk_assistant_network_test_dialog_copy_result";


    }

    /**
     * Holds one theme name; unlike the other entries it is camel case, but its value still equals
     * its field name.
     */
    public static class style{

        public static final String AssistantBaseDialogTheme = "AssistantBaseDialogTheme";

    }

}
