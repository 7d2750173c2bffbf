package com.sq.diagnostic.assistant;

public final class R {
    private R() {
    }

    public static final class drawable {
        /**
         * 右箭头图标的
         */
        public static final int sdk_assistant_arrows_right_ic = 0x7f060017;
        /**
         * 左箭头图标的
         */
        public static final int sdk_assistant_bar_arrows_left_black = 0x7f060018;
        /**
         * 按钮背景Selector
         */
        public static final int sdk_assistant_button_circle_selector = 0x7f060019;
        /**
         * 输入EditText背景
         */
        public static final int sdk_assistant_edit_text_bg = 0x7f06001a;
        /**
         * 助理首页Logo
         */
        public static final int sdk_assistant_home_logo = 0x7f06001b;
        /**
         * 网络测试Logo
         */
        public static final int sdk_assistant_network_test_logo = 0x7f06001c;
        /**
         * 上报日志Logo
         */
        public static final int sdk_assistant_update_log_logo = 0x7f06001d;

        private drawable() {
        }
    }

    public static final class id {
        /**
         * 网络测试复制按钮的
         */
        public static final int btn_assistant_network_test_copy = 0x7f07001b;
        /**
         * 网络测试结果按钮的
         */
        public static final int btn_assistant_network_test_result = 0x7f07001c;
        /**
         * 网络测试开始按钮的
         */
        public static final int btn_assistant_network_test_start = 0x7f07001d;
        public static final int btn_assistant_network_test_tips = 0x7f07001e;
        /**
         * 上报日志按钮的
         */
        public static final int btn_assistant_update_log_button = 0x7f07001f;
        /**
         * 上报日志报错EditText的
         */
        public static final int et_assistant_update_log_reason_text = 0x7f07004a;
        /**
         * 网络测试的
         */
        public static final int fl_assistant_entrance_network_test = 0x7f070054;
        /**
         * 上报日志的
         */
        public static final int fl_assistant_entrance_update_log = 0x7f070055;
        /**
         * 上报日志选择日期的
         */
        public static final int fl_assistant_update_log_select_date = 0x7f070056;
        /**
         * 入口对话框退出按钮的
         */
        public static final int iv_assistant_entrance_go_back = 0x7f07006e;
        /**
         * 网络测试返回按钮的
         */
        public static final int iv_assistant_network_test_go_back = 0x7f07006f;
        /**
         * 上报日志返回按钮的
         */
        public static final int iv_assistant_update_log_go_back = 0x7f070070;
        /**
         * 上报日志复制按钮的
         */
        public static final int ll_assistant_update_log_copy = 0x7f070087;
        /**
         * 网络测试日志流程的
         */
        public static final int tv_assistant_network_test_flow_content = 0x7f070153;
        /**
         * 上报日志状态提示TextView的
         */
        public static final int tv_assistant_update_fail_hint = 0x7f070154;
        /**
         * 上报日志日期TextView的
         */
        public static final int tv_assistant_update_log_date_text = 0x7f070155;
        /**
         * 上报日志设备ID的
         */
        public static final int tv_assistant_update_log_device_id = 0x7f070156;

        private id() {
        }
    }

    public static final class layout {
        /**
         * 入口对话框的
         */
        public static final int sdk_assistant_entrance_dialog = 0x7f090012;
        /**
         * 网络测试对话框的
         */
        public static final int sdk_assistant_network_test_dialog = 0x7f090013;
        /**
         * 上报日志对话框的
         */
        public static final int sdk_assistant_update_log_dialog = 0x7f090014;

        private layout() {
        }
    }

    public static final class string {
        /**
         * 操作提示的
         */
        public static final int sdk_assistant_entrance_dialog_hint = 0x7f0a009d;
        /**
         * 网络测试的
         */
        public static final int sdk_assistant_entrance_dialog_network_test = 0x7f0a009e;
        public static final int sdk_assistant_entrance_dialog_title = 0x7f0a009f;
        /**
         * 上报日志的
         */
        public static final int sdk_assistant_entrance_dialog_update_log = 0x7f0a00a0;
        public static final int sdk_assistant_network_test_dialog_copy_result = 0x7f0a00a1;
        /**
         * 复制按钮的
         */
        public static final int sdk_assistant_network_test_dialog_copy_tips = 0x7f0a00a2;
        public static final int sdk_assistant_network_test_dialog_not_domain_tips = 0x7f0a00a3;
        public static final int sdk_assistant_network_test_dialog_not_network_tips = 0x7f0a00a4;
        public static final int sdk_assistant_network_test_dialog_restart_test = 0x7f0a00a5;
        public static final int sdk_assistant_network_test_dialog_start_test = 0x7f0a00a6;
        public static final int sdk_assistant_network_test_dialog_test_result = 0x7f0a00a7;
        public static final int sdk_assistant_network_test_dialog_test_tips = 0x7f0a00a8;
        public static final int sdk_assistant_network_test_dialog_title = 0x7f0a00a9;
        public static final int sdk_assistant_update_log_dialog_copy_tips = 0x7f0a00aa;
        public static final int sdk_assistant_update_log_dialog_current_devices_id = 0x7f0a00ab;
        public static final int sdk_assistant_update_log_dialog_hint = 0x7f0a00ac;
        /**
         * 日志日期的
         */
        public static final int sdk_assistant_update_log_dialog_log_date = 0x7f0a00ad;
        /**
         * 日志日期hint的
         */
        public static final int sdk_assistant_update_log_dialog_log_date_hint = 0x7f0a00ae;
        public static final int sdk_assistant_update_log_dialog_not_network_tips = 0x7f0a00af;
        public static final int sdk_assistant_update_log_dialog_problem_description = 0x7f0a00b0;
        public static final int sdk_assistant_update_log_dialog_problem_description_hint = 0x7f0a00b1;
        public static final int sdk_assistant_update_log_dialog_problem_description_tips = 0x7f0a00b2;
        public static final int sdk_assistant_update_log_dialog_progress_message = 0x7f0a00b3;
        public static final int sdk_assistant_update_log_dialog_progress_title = 0x7f0a00b4;
        public static final int sdk_assistant_update_log_dialog_select_date_tips = 0x7f0a00b5;
        /**
         * 上报日志对话框的
         */
        public static final int sdk_assistant_update_log_dialog_title = 0x7f0a00b6;
        /**
         * 上传日志失败的
         */
        public static final int sdk_assistant_update_log_dialog_update_fail = 0x7f0a00b7;
        /**
         * 当前SDK不支持上传日志的
         */
        public static final int sdk_assistant_update_log_dialog_update_fail_no_support = 0x7f0a00b8;
        /**
         * 上报日志的
         */
        public static final int sdk_assistant_update_log_dialog_update_log = 0x7f0a00b9;
        public static final int sdk_assistant_update_log_dialog_update_log_fail_hint_1 = 0x7f0a00ba;
        public static final int sdk_assistant_update_log_dialog_update_log_fail_hint_2 = 0x7f0a00bb;
        /**
         * 上传日志成功的
         */
        public static final int sdk_assistant_update_log_dialog_update_success = 0x7f0a00bc;

        private string() {
        }
    }

    public static final class style {
        /**
         * 助理对话框基础定义样式的
         */
        public static final int AssistantBaseDialogTheme = 0x7f0b0000;

        private style() {
        }
    }
}
