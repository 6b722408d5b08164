package com.lanvelix.cbframework;

public final class R {
	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f070005;
		public static final int activity_vertical_margin=0x7f070006;
		public static final int cyberpay_fw_key_textSize=0x7f070007;
	}
	public static final class string {
		public static final int fw_security_keyboard_input_type=0x7f080023;
	}
	public static final class drawable {
		public static final int fw_bg_dialog=0x7f02009c;
		public static final int fw_kb_backspace_normal=0x7f02009d;
		public static final int fw_kb_backspace_normal_nine=0x7f02009e;
		public static final int fw_kb_backspace_selected_nine=0x7f02009f;
		public static final int fw_kb_backspace_selected_selector=0x7f0200a0;
		public static final int fw_kb_funkey_normal=0x7f0200a1;
		public static final int fw_kb_funkey_selected=0x7f0200a2;
		public static final int fw_kb_funkey_selector=0x7f0200a3;
		public static final int fw_kb_key_normal=0x7f0200a4;
		public static final int fw_kb_key_selector=0x7f0200a5;
		public static final int fw_kb_nine_backspace=0x7f0200a6;
		public static final int fw_kb_shift_normal=0x7f0200a7;
		public static final int fw_kb_shift_selected=0x7f0200a8;
		public static final int fw_kb_shift_selector=0x7f0200a9;
		public static final int fw_keyboard_backspace=0x7f0200aa;
		public static final int fw_qrcode_scan_line=0x7f0200ab;
		public static final int fw_select_left=0x7f0200ac;
		public static final int fw_select_middle=0x7f0200ad;
		public static final int fw_select_right=0x7f0200ae;
	}
	public static final class color {
		public static final int result_view=0x7f06000b;
		public static final int viewfinder_frame=0x7f06000c;
		public static final int viewfinder_laser=0x7f06000d;
		public static final int viewfinder_mask=0x7f06000e;
		public static final int possible_result_points=0x7f06000f;
		public static final int keyboard_bg=0x7f060010;
		public static final int keyboard_char_main_bg=0x7f060011;
		public static final int keyboard_char_btn_bg=0x7f060012;
		public static final int keyboard_num_gong_splitline_bg=0x7f060013;
		public static final int maskColor=0x7f060014;
		public static final int frameColor=0x7f060015;
	}
	public static final class raw {
		public static final int cbframework_cert=0x7f050001;
		public static final int cbframework_config=0x7f050002;
		public static final int cbframework_datamapping=0x7f050003;
		public static final int cbframework_license=0x7f050004;
		public static final int cbframework_log=0x7f050005;
		public static final int cbframework_trustcerts=0x7f050006;
	}
	public static final class style {
		public static final int AppBaseTheme=0x7f090001;
		public static final int AppTheme=0x7f090002;
	}
}
