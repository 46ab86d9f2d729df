package com.shop.assistant;

/** 自动生成的文件. 请勿修改 */
public final class R {
	public static final class anim {
		public static final int inputodown = 0x7f040000;
		public static final int loading_dialog = 0x7f040001;
		public static final int outdowntoup = 0x7f040002;
		public static final int recordtodown = 0x7f040003;
		public static final int recordtoup = 0x7f040004;
		public static final int slide_in = 0x7f040005;
		public static final int slide_out = 0x7f040006;
	}

	public static final class attr {
		public static final int backgroundColor = 0x7f01000d;
		public static final int barColor = 0x7f010003;
		public static final int barLength = 0x7f01000b;
		public static final int barWidth = 0x7f01000a;
		public static final int border_color = 0x7f01001a;
		public static final int border_inside_color = 0x7f01001c;
		public static final int border_outside_color = 0x7f01001d;
		public static final int border_thickness = 0x7f01001b;
		public static final int border_width = 0x7f010019;
		public static final int circleColor = 0x7f010008;
		public static final int delayMillis = 0x7f010007;
		public static final int foregroundColor = 0x7f01000c;
		public static final int pstsDividerColor = 0x7f010010;
		public static final int pstsDividerPadding = 0x7f010013;
		public static final int pstsIndicatorColor = 0x7f01000e;
		public static final int pstsIndicatorHeight = 0x7f010011;
		public static final int pstsScrollOffset = 0x7f010015;
		public static final int pstsShouldExpand = 0x7f010017;
		public static final int pstsTabBackground = 0x7f010016;
		public static final int pstsTabPaddingLeftRight = 0x7f010014;
		public static final int pstsTextAllCaps = 0x7f010018;
		public static final int pstsUnderlineColor = 0x7f01000f;
		public static final int pstsUnderlineHeight = 0x7f010012;
		public static final int radius = 0x7f010009;
		public static final int rimColor = 0x7f010004;
		public static final int rimWidth = 0x7f010005;
		public static final int spinSpeed = 0x7f010006;
		public static final int switchStyle = 0x7f01001e;
		public static final int text = 0x7f010000;
		public static final int textColors = 0x7f010001;
		public static final int textSizes = 0x7f010002;
		public static final int thumb = 0x7f01001f;
		/** drawable to use as the track
*/
		public static final int track = 0x7f010020;
		/** text to use when the switch is turned on
*/
		public static final int textOn = 0x7f010021;
		/** text to use when the switch is turned off
*/
		public static final int textOff = 0x7f010022;
		/** amount of padding on either side of text within the thumb
*/
		public static final int thumbTextPadding = 0x7f010023;
		/** TextAppearance style to use for text inside the thumb
*/
		public static final int switchTextAppearance = 0x7f010024;
		/** minimum width for the switch component
*/
		public static final int switchMinWidth = 0x7f010025;
		/** minimum space between track and thumb
*/
		public static final int switchPadding = 0x7f010026;
		/** 默认文本显示颜色。
*/
		public static final int textColor = 0x7f010027;
		public static final int textSize = 0x7f010028;
		public static final int textStyle = 0x7f010029;
		/**  设置定义风格的Typeface
*/
		public static final int typeface = 0x7f01002a;
		public static final int textColorHighlight = 0x7f01002b;
		public static final int textColorHint = 0x7f01002c;
		public static final int textColorLink = 0x7f01002d;
		/** 是否全部字符显示为大写。
*/
		public static final int textAllCaps = 0x7f01002e;
	}

	public static final class color {
		public static final int ashy = 0x7f06001a;
		public static final int bg_color = 0x7f060022;
		public static final int black = 0x7f060003;
		public static final int black90 = 0x7f06002d;
		public static final int black_text = 0x7f060002;
		public static final int bttj = 0x7f060030;
		public static final int check_category_bg = 0x7f060007;
		public static final int child_item_diveder = 0x7f06001e;
		public static final int customer_view_item_color = 0x7f06000e;
		public static final int dan_lan = 0x7f060035;
		public static final int dark_blue = 0x7f06002b;
		public static final int delete_button = 0x7f060008;
		public static final int dimgray = 0x7f06002e;
		public static final int dimgrey = 0x7f06001b;
		public static final int ef = 0x7f060016;
		public static final int essential_colour = 0x7f060005;
		public static final int exit_color = 0x7f060000;
		public static final int exit_default_color = 0x7f060001;
		public static final int floralwhite = 0x7f060014;
		public static final int gray = 0x7f060019;
		public static final int greens = 0x7f060032;
		public static final int group_item_bg = 0x7f06001c;
		public static final int group_item_pressed_bg = 0x7f06001d;
		public static final int help_button_view = 0x7f060023;
		public static final int help_view = 0x7f060024;
		public static final int hui = 0x7f060015;
		public static final int index_view_text_color = 0x7f06003b;
		public static final int juhuang = 0x7f060036;
		public static final int lan_lv = 0x7f060039;
		public static final int lan_mx = 0x7f06003a;
		public static final int layout_background = 0x7f06000b;
		public static final int list_item_text_pressed_bg = 0x7f06001f;
		public static final int main_tab_text_color = 0x7f06003c;
		public static final int medium_blue = 0x7f06002c;
		public static final int my_color_black = 0x7f060006;
		public static final int popview_lan = 0x7f06002a;
		public static final int possible_result_points = 0x7f060025;
		public static final int press_update_button = 0x7f06000a;
		public static final int q_huang = 0x7f060037;
		public static final int q_lan = 0x7f060038;
		public static final int qianhei = 0x7f060027;
		public static final int red = 0x7f060018;
		public static final int result_view = 0x7f060026;
		public static final int s_lan = 0x7f060034;
		public static final int sessionlist_dividerline_bg = 0x7f06000d;
		public static final int tab_background_pressed = 0x7f06000f;
		public static final int tab_text_color = 0x7f060020;
		public static final int tab_text_pressed_color = 0x7f060021;
		public static final int text_color_black = 0x7f060010;
		public static final int text_color_gray = 0x7f060012;
		public static final int text_color_grey = 0x7f060011;
		public static final int text_lan = 0x7f060033;
		public static final int titie_text_bg = 0x7f06000c;
		public static final int to_back = 0x7f060017;
		public static final int transparent_background = 0x7f060013;
		public static final int txtj = 0x7f060031;
		public static final int update_button = 0x7f060009;
		public static final int viewfinder_laser = 0x7f060028;
		public static final int viewfinder_mask = 0x7f060029;
		public static final int white = 0x7f060004;
		public static final int whitesmoke = 0x7f06002f;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f070010;
		public static final int base_padding = 0x7f07000f;
		public static final int bottom_tab_font_size = 0x7f070002;
		public static final int bottom_tab_padding_drawable = 0x7f070001;
		public static final int bottom_tab_padding_up = 0x7f070000;
		public static final int customer_view_interval_height = 0x7f070004;
		public static final int customer_view_item_height = 0x7f070008;
		public static final int customer_view_item_text_size = 0x7f070009;
		public static final int customer_view_title_height = 0x7f070005;
		public static final int customer_view_title_left = 0x7f070006;
		public static final int customer_view_title_text_size = 0x7f070007;
		public static final int itemBorderWidth = 0x7f07000e;
		public static final int itemSize = 0x7f07000d;
		public static final int person_info_edit_llt_margin_top = 0x7f07000b;
		public static final int person_info_edit_txt_margin_right = 0x7f07000a;
		public static final int s_text_size = 0x7f07000c;
		public static final int title_margin = 0x7f070003;
	}

	public static final class drawable {
		public static final int about = 0x7f020000;
		public static final int about_normal = 0x7f020001;
		public static final int about_select = 0x7f020002;
		public static final int about_selector = 0x7f020003;
		public static final int adapter_400list_item = 0x7f020004;
		public static final int add = 0x7f020005;
		public static final int add_1 = 0x7f020006;
		public static final int add_1_1 = 0x7f020007;
		public static final int add_bootom_selector = 0x7f020008;
		public static final int add_button_sy = 0x7f020009;
		public static final int add_member = 0x7f02000a;
		public static final int add_product = 0x7f02000b;
		public static final int add_search = 0x7f02000c;
		public static final int add_search_s = 0x7f02000d;
		public static final int add_search_selector = 0x7f02000e;
		public static final int add_store = 0x7f02000f;
		public static final int add_store_1 = 0x7f020010;
		public static final int add_top = 0x7f020011;
		public static final int add_top_s = 0x7f020012;
		public static final int add_top_selector = 0x7f020013;
		public static final int addgoodsplus = 0x7f020014;
		public static final int alipay_payment = 0x7f020015;
		public static final int alipay_payment68 = 0x7f020016;
		public static final int alipaylogo = 0x7f020017;
		public static final int anniu = 0x7f020018;
		public static final int anniu1 = 0x7f020019;
		public static final int anniu1_s = 0x7f02001a;
		public static final int anniu_selector = 0x7f02001b;
		public static final int arrowhead_sell = 0x7f02001c;
		public static final int background_corner = 0x7f02001d;
		public static final int bar_code = 0x7f02001e;
		public static final int bar_code1 = 0x7f02001f;
		public static final int bg_add_member = 0x7f020020;
		public static final int bg_business = 0x7f020021;
		public static final int bg_code = 0x7f020022;
		public static final int bg_search = 0x7f020023;
		public static final int bg_shop_choose = 0x7f020024;
		public static final int blue_me = 0x7f020025;
		public static final int border_shape = 0x7f020026;
		public static final int bottom_bg = 0x7f020027;
		public static final int bt_add_store_employee = 0x7f020028;
		public static final int btn_one_bg = 0x7f020029;
		public static final int button_blue_bg = 0x7f02002a;
		public static final int button_connect_style = 0x7f02002b;
		public static final int button_style = 0x7f02002c;
		public static final int cancle_bg = 0x7f02002d;
		public static final int cash_payment = 0x7f02002e;
		public static final int check_no = 0x7f02002f;
		public static final int check_yes = 0x7f020030;
		public static final int checkbox_selector = 0x7f020031;
		public static final int child_item_selector = 0x7f020032;
		public static final int choose_product = 0x7f020033;
		public static final int choose_product_s = 0x7f020034;
		public static final int close_bg = 0x7f020035;
		public static final int code_selector = 0x7f020036;
		public static final int collect1_news = 0x7f020037;
		public static final int collect2_news = 0x7f020038;
		public static final int collect_selector = 0x7f020039;
		public static final int common_tag = 0x7f02003a;
		public static final int commonlist_arrow = 0x7f02003b;
		public static final int continue_add = 0x7f02003c;
		public static final int corners = 0x7f02003d;
		public static final int currency_yuan_32 = 0x7f02003e;
		public static final int del_button_selector = 0x7f02003f;
		public static final int del_icon_normal = 0x7f020040;
		public static final int del_normal = 0x7f020041;
		public static final int del_select = 0x7f020042;
		public static final int delete_button = 0x7f020043;
		public static final int deletethefunnel = 0x7f020044;
		public static final int deletethetrash = 0x7f020045;
		public static final int dir_choose = 0x7f020046;
		public static final int dot_none = 0x7f020047;
		public static final int dot_selected = 0x7f020048;
		public static final int down_menu_normal = 0x7f020049;
		public static final int dxyx = 0x7f02004a;
		public static final int edit_2 = 0x7f02004b;
		public static final int edit_3 = 0x7f02004c;
		public static final int edit_4 = 0x7f02004d;
		public static final int edit_long = 0x7f02004e;
		public static final int edit_long_sell = 0x7f02004f;
		public static final int edittext_style = 0x7f020050;
		public static final int empty_data = 0x7f020051;
		public static final int error = 0x7f020052;
		public static final int et = 0x7f020053;
		public static final int fks = 0x7f020054;
		public static final int frame_big_sell = 0x7f020055;
		public static final int frame_long_sell = 0x7f020056;
		public static final int g_cashier = 0x7f020057;
		public static final int g_cz = 0x7f020058;
		public static final int g_dg = 0x7f020059;
		public static final int g_dh = 0x7f02005a;
		public static final int g_dx = 0x7f02005b;
		public static final int g_fx = 0x7f02005c;
		public static final int g_hb = 0x7f02005d;
		public static final int g_help = 0x7f02005e;
		public static final int g_kb = 0x7f02005f;
		public static final int g_kc = 0x7f020060;
		public static final int g_lx = 0x7f020061;
		public static final int g_new_commodity = 0x7f020062;
		public static final int g_new_member = 0x7f020063;
		public static final int g_rk = 0x7f020064;
		public static final int g_sp = 0x7f020065;
		public static final int g_tb = 0x7f020066;
		public static final int g_top = 0x7f020067;
		public static final int g_top_s = 0x7f020068;
		public static final int g_top_selector = 0x7f020069;
		public static final int gg = 0x7f02006a;
		public static final int gprinter = 0x7f02006b;
		public static final int gray_ball = 0x7f02006c;
		public static final int h_line = 0x7f02006d;
		public static final int headphoto = 0x7f02006e;
		public static final int holder_bg = 0x7f02006f;
		public static final int home_search_bg = 0x7f020070;
		public static final int hui = 0x7f020071;
		public static final int huigood = 0x7f020072;
		public static final int ic_delete = 0x7f020073;
		public static final int ic_launcher = 0x7f020074;
		public static final int ic_printer = 0x7f020075;
		public static final int ic_pulltorefresh_arrow = 0x7f020076;
		public static final int ic_pulltorefresh_arrow_up = 0x7f020077;
		public static final int icon_addpic_unfocused = 0x7f020078;
		public static final int icon_pageheight_gray = 0x7f020079;
		public static final int imageview_sy = 0x7f02007a;
		public static final int inter_set = 0x7f02007b;
		public static final int jt = 0x7f02007c;
		public static final int jump_button = 0x7f02007d;
		public static final int jump_button_l = 0x7f02007e;
		public static final int jump_button_selector = 0x7f02007f;
		public static final int launcher = 0x7f020080;
		public static final int line_top = 0x7f020081;
		public static final int line_vertical = 0x7f020082;
		public static final int list_badge = 0x7f020083;
		public static final int list_right = 0x7f020084;
		public static final int loading = 0x7f020085;
		public static final int loading_0 = 0x7f020086;
		public static final int loading_1 = 0x7f020087;
		public static final int loading_2 = 0x7f020088;
		public static final int loading_3 = 0x7f020089;
		public static final int loading_4 = 0x7f02008a;
		public static final int loading_5 = 0x7f02008b;
		public static final int loading_6 = 0x7f02008c;
		public static final int loading_7 = 0x7f02008d;
		public static final int loading_bak = 0x7f02008e;
		public static final int login_bg = 0x7f02008f;
		public static final int login_mobile = 0x7f020090;
		public static final int login_normal = 0x7f020091;
		public static final int login_pwd = 0x7f020092;
		public static final int login_select = 0x7f020093;
		public static final int loging_bt = 0x7f020094;
		public static final int magnifying = 0x7f020095;
		public static final int main_goods = 0x7f020096;
		public static final int main_member = 0x7f020097;
		public static final int main_message = 0x7f020098;
		public static final int main_my = 0x7f020099;
		public static final int main_sale = 0x7f02009a;
		public static final int member_photo = 0x7f02009b;
		public static final int member_rank = 0x7f02009c;
		public static final int member_short = 0x7f02009d;
		public static final int minus = 0x7f02009e;
		public static final int mobile = 0x7f02009f;
		public static final int moren = 0x7f0200a0;
		public static final int my_schedule = 0x7f0200a1;
		public static final int my_store = 0x7f0200a2;
		public static final int navbar = 0x7f0200a3;
		public static final int nopic = 0x7f0200a4;
		public static final int payment_alipay60 = 0x7f0200a5;
		public static final int payment_cash60 = 0x7f0200a6;
		public static final int payment_pos60 = 0x7f0200a7;
		public static final int payment_wechat60 = 0x7f0200a8;
		public static final int photo_selector = 0x7f0200a9;
		public static final int photopopwindow = 0x7f0200aa;
		public static final int pic_dir = 0x7f0200ab;
		public static final int picture_unselected = 0x7f0200ac;
		public static final int pictures_no = 0x7f0200ad;
		public static final int pictures_selected = 0x7f0200ae;
		public static final int plugin_camera_choose_back = 0x7f0200af;
		public static final int plussign = 0x7f0200b0;
		public static final int point = 0x7f0200b1;
		public static final int pos_payment = 0x7f0200b2;
		public static final int press_bg = 0x7f0200b3;
		public static final int press_get_code = 0x7f0200b4;
		public static final int press_save = 0x7f0200b5;
		public static final int print = 0x7f0200b6;
		public static final int print_normal = 0x7f0200b7;
		public static final int print_select = 0x7f0200b8;
		public static final int print_selector = 0x7f0200b9;
		public static final int progressbar = 0x7f0200ba;
		public static final int prompt__box = 0x7f0200bb;
		public static final int pull_to_refresh_arrow = 0x7f0200bc;
		public static final int pullcheck = 0x7f0200bd;
		public static final int pullcheck_shape = 0x7f0200be;
		public static final int pwd_left = 0x7f0200bf;
		public static final int record_add_selector = 0x7f0200c0;
		public static final int remind_title_bg = 0x7f0200c1;
		public static final int return_before_normal = 0x7f0200c2;
		public static final int return_before_selector = 0x7f0200c3;
		public static final int return_button = 0x7f0200c4;
		public static final int return_button_l = 0x7f0200c5;
		public static final int return_button_selector = 0x7f0200c6;
		public static final int role = 0x7f0200c7;
		public static final int row_me = 0x7f0200c8;
		public static final int sale_dian = 0x7f0200c9;
		public static final int sale_icon = 0x7f0200ca;
		public static final int save_bg = 0x7f0200cb;
		public static final int save_bg_bt = 0x7f0200cc;
		public static final int scans_sell = 0x7f0200cd;
		public static final int scans_sell_s = 0x7f0200ce;
		public static final int scans_sell_selector = 0x7f0200cf;
		public static final int search = 0x7f0200d0;
		public static final int search32 = 0x7f0200d1;
		public static final int search_news = 0x7f0200d2;
		public static final int search_sell = 0x7f0200d3;
		public static final int searchamagnifyingglass = 0x7f0200d4;
		public static final int sectorscancheckbox = 0x7f0200d5;
		public static final int selector_shape = 0x7f0200d6;
		public static final int shape_dialog = 0x7f0200d7;
		public static final int shape_file = 0x7f0200d8;
		public static final int shape_fk = 0x7f0200d9;
		public static final int shape_zhaoling = 0x7f0200da;
		public static final int share_normal = 0x7f0200db;
		public static final int share_select = 0x7f0200dc;
		public static final int share_selector = 0x7f0200dd;
		public static final int sms = 0x7f0200de;
		public static final int sms_100 = 0x7f0200df;
		public static final int sms_1000 = 0x7f0200e0;
		public static final int sms_200 = 0x7f0200e1;
		public static final int sms_50 = 0x7f0200e2;
		public static final int sms_500 = 0x7f0200e3;
		public static final int smsselecter = 0x7f0200e4;
		public static final int sou3 = 0x7f0200e5;
		public static final int splash = 0x7f0200e6;
		public static final int splash1 = 0x7f0200e7;
		public static final int splash2 = 0x7f0200e8;
		public static final int splash3 = 0x7f0200e9;
		public static final int splash4 = 0x7f0200ea;
		public static final int splash5 = 0x7f0200eb;
		public static final int splash6 = 0x7f0200ec;
		public static final int star = 0x7f0200ed;
		public static final int storespance = 0x7f0200ee;
		public static final int switch_inner_holo_dark = 0x7f0200ef;
		public static final int switch_inner_holo_light = 0x7f0200f0;
		public static final int switch_thumb_activated_holo_dark = 0x7f0200f1;
		public static final int switch_thumb_activated_holo_light = 0x7f0200f2;
		public static final int switch_thumb_disabled_holo_dark = 0x7f0200f3;
		public static final int switch_thumb_disabled_holo_light = 0x7f0200f4;
		public static final int switch_thumb_holo_dark = 0x7f0200f5;
		public static final int switch_thumb_holo_dark1 = 0x7f0200f6;
		public static final int switch_thumb_holo_light = 0x7f0200f7;
		public static final int switch_thumb_pressed_holo_dark = 0x7f0200f8;
		public static final int switch_thumb_pressed_holo_light = 0x7f0200f9;
		public static final int switch_track_holo_dark = 0x7f0200fa;
		public static final int tab_background = 0x7f0200fb;
		public static final int tab_goods_normal = 0x7f0200fc;
		public static final int tab_goods_select = 0x7f0200fd;
		public static final int tab_member_normal = 0x7f0200fe;
		public static final int tab_member_select = 0x7f0200ff;
		public static final int tab_message_normal = 0x7f020100;
		public static final int tab_message_select = 0x7f020101;
		public static final int tab_my_normal = 0x7f020102;
		public static final int tab_my_select = 0x7f020103;
		public static final int tab_sale_normal = 0x7f020104;
		public static final int tab_sale_select = 0x7f020105;
		public static final int tab_sale_selector = 0x7f020106;
		public static final int tab_storage_normal = 0x7f020107;
		public static final int tab_storage_select = 0x7f020108;
		public static final int tab_unread_bg = 0x7f020109;
		public static final int top_bar = 0x7f02010a;
		public static final int topcheck = 0x7f02010b;
		public static final int trianghui = 0x7f02010c;
		public static final int triangleontheblue = 0x7f02010d;
		public static final int txt_hui = 0x7f02010e;
		public static final int txt_lan = 0x7f02010f;
		public static final int undertheblue = 0x7f020110;
		public static final int update_button = 0x7f020111;
		public static final int upordown = 0x7f020112;
		public static final int upordown_goods = 0x7f020113;
		public static final int upordown_p = 0x7f020114;
		public static final int upordowno = 0x7f020115;
		public static final int user_exit = 0x7f020116;
		public static final int user_head = 0x7f020117;
		public static final int username_left = 0x7f020118;
		public static final int usernfo_bt_selector = 0x7f020119;
		public static final int usernfo_onclick = 0x7f02011a;
		public static final int vieworder = 0x7f02011b;
		public static final int wechat = 0x7f02011c;
		public static final int wechat_payment = 0x7f02011d;
		public static final int wechat_payment60 = 0x7f02011e;
		public static final int wepaylogo = 0x7f02011f;
		public static final int xlistview_arrow = 0x7f020120;
		public static final int zfb = 0x7f020121;
		public static final int zhaoling = 0x7f020122;
	}

	public static final class id {
		public static final int MemberBirthday = 0x7f080213;
		public static final int about_us = 0x7f0801ee;
		public static final int act_goods_brand = 0x7f0800a5;
		public static final int actv_member_name = 0x7f0800cd;
		public static final int actv_sku_name = 0x7f0800d0;
		public static final int addMessage = 0x7f080216;
		public static final int addShare = 0x7f080015;
		public static final int addSubmit = 0x7f0800c2;
		public static final int add_catalog_title = 0x7f080097;
		public static final int add_g = 0x7f0801fd;
		public static final int add_goods_Layout = 0x7f08004c;
		public static final int add_member = 0x7f0801d0;
		public static final int add_product = 0x7f0801cf;
		public static final int auto_focus = 0x7f080000;
		public static final int bold = 0x7f08000d;
		public static final int btAdd = 0x7f080042;
		public static final int btBack = 0x7f080013;
		public static final int btBarcode = 0x7f0801c6;
		public static final int btBarcodeMember = 0x7f0801c7;
		public static final int btBarcodeWholesale = 0x7f0801c8;
		public static final int btBluetoothScan = 0x7f08010b;
		public static final int btBluetoothSettings = 0x7f080174;
		public static final int btCancel = 0x7f0801c9;
		public static final int btClearing = 0x7f0800d4;
		public static final int btConnect = 0x7f08007a;
		public static final int btFullYear = 0x7f080195;
		public static final int btHalfYear = 0x7f080194;
		public static final int btMonth = 0x7f080193;
		public static final int btOk = 0x7f080116;
		public static final int btPay = 0x7f0801ec;
		public static final int btPrint = 0x7f080037;
		public static final int btQRCode = 0x7f0801c3;
		public static final int btQRCodeMember = 0x7f0801c4;
		public static final int btQRCodeWholesale = 0x7f0801c5;
		public static final int btSave = 0x7f080036;
		public static final int btScreening = 0x7f0800e1;
		public static final int btSubtract = 0x7f080043;
		public static final int btTestConnect = 0x7f080175;
		public static final int bt_add_goods = 0x7f0800d2;
		public static final int bt_add_member = 0x7f0800bc;
		public static final int bt_add_rank = 0x7f0800c1;
		public static final int bt_add_store = 0x7f0801f6;
		public static final int bt_add_store_info = 0x7f080179;
		public static final int bt_addgoods = 0x7f0800aa;
		public static final int bt_addmember = 0x7f0800bd;
		public static final int bt_already_validatecode = 0x7f0801d4;
		public static final int bt_barcode = 0x7f08009f;
		public static final int bt_cancle = 0x7f080249;
		public static final int bt_catalog_sava = 0x7f080099;
		public static final int bt_choose_category = 0x7f080071;
		public static final int bt_confirm = 0x7f0800f9;
		public static final int bt_email_sava = 0x7f080228;
		public static final int bt_employee_info_save = 0x7f080226;
		public static final int bt_getcode = 0x7f08023f;
		public static final int bt_jia = 0x7f08004a;
		public static final int bt_jian = 0x7f080048;
		public static final int bt_login = 0x7f080170;
		public static final int bt_message_favor = 0x7f0801f5;
		public static final int bt_name_sava = 0x7f080242;
		public static final int bt_photograph = 0x7f080247;
		public static final int bt_picture = 0x7f080248;
		public static final int bt_pwd_save = 0x7f080246;
		public static final int bt_register = 0x7f0801d6;
		public static final int bt_save_mobile = 0x7f080240;
		public static final int bt_select = 0x7f08013f;
		public static final int bt_series_add = 0x7f0800bb;
		public static final int bt_series_addGoods = 0x7f0800a9;
		public static final int bt_sex_sava = 0x7f08024d;
		public static final int bt_shaoyidan = 0x7f0800cf;
		public static final int bt_storeInfo_save = 0x7f0800ec;
		public static final int bt_store_employee_info = 0x7f08017b;
		public static final int bt_updatagoods = 0x7f0800ac;
		public static final int bt_update_member = 0x7f0800be;
		public static final int btn_add = 0x7f080045;
		public static final int btn_barcode = 0x7f080020;
		public static final int btn_cancel_scan = 0x7f0800f1;
		public static final int btn_confirm = 0x7f080064;
		public static final int btn_query = 0x7f080022;
		public static final int button_scan = 0x7f080106;
		public static final int cb_auditsubmit = 0x7f08006d;
		public static final int cb_containsubmit = 0x7f08006c;
		public static final int cb_invalid_value = 0x7f0800b9;
		public static final int check = 0x7f0800c7;
		public static final int checkAll = 0x7f0800c8;
		public static final int checkStore = 0x7f0800cb;
		public static final int checkStoreVO = 0x7f0800ca;
		public static final int child_textView = 0x7f0800f2;
		public static final int choose = 0x7f0801eb;
		public static final int choose_product = 0x7f0801ce;
		public static final int ck_employee_one = 0x7f080157;
		public static final int ck_employee_three = 0x7f080159;
		public static final int ck_employee_two = 0x7f080158;
		public static final int color = 0x7f080258;
		public static final int contactsTextView = 0x7f08017c;
		public static final int content = 0x7f080079;
		public static final int contentTextView = 0x7f0801fc;
		public static final int count = 0x7f080094;
		public static final int customerViewName = 0x7f0800b0;
		public static final int customerViewName1 = 0x7f0800e6;
		public static final int customerViewName2 = 0x7f0800e9;
		public static final int customerViewRemind1 = 0x7f080156;
		public static final int customerViewRightArrow2 = 0x7f0801fa;
		public static final int customer_ViewRemind_DianYuan = 0x7f08011a;
		public static final int customer_boss = 0x7f08011c;
		public static final int customer_store_name = 0x7f0801fb;
		public static final int customer_view_icon_layout = 0x7f0800af;
		public static final int decode = 0x7f080001;
		public static final int decode_failed = 0x7f080002;
		public static final int decode_succeeded = 0x7f080003;
		public static final int delete = 0x7f0801cc;
		public static final int desc_op_tv = 0x7f0801a6;
		public static final int discount = 0x7f080095;
		public static final int edit_catalog = 0x7f080098;
		public static final int edit_code = 0x7f08023e;
		public static final int edit_newphone = 0x7f08023d;
		public static final int email_edit = 0x7f080227;
		public static final int empty_layout = 0x7f08011e;
		public static final int encode_failed = 0x7f080004;
		public static final int encode_succeeded = 0x7f080005;
		public static final int etBrief = 0x7f0800c3;
		public static final int etChange = 0x7f080034;
		public static final int etIntegralDeduction = 0x7f0800c0;
		public static final int etIpAddress = 0x7f080114;
		public static final int etKey = 0x7f080085;
		public static final int etKeyWord = 0x7f080201;
		public static final int etPayg = 0x7f080032;
		public static final int etPointsdeduction = 0x7f08002d;
		public static final int etPortNumber = 0x7f080115;
		public static final int etPriceMode = 0x7f080029;
		public static final int etPrivilege = 0x7f08002a;
		public static final int etRealprice = 0x7f08002f;
		public static final int etReceivable = 0x7f080027;
		public static final int etSize = 0x7f08015b;
		public static final int etUsers = 0x7f0800e0;
		public static final int et_Integral_rule = 0x7f0800bf;
		public static final int et_Repwd = 0x7f0801d5;
		public static final int et_add_info_address = 0x7f0800e7;
		public static final int et_add_info_cardcode = 0x7f0800e8;
		public static final int et_add_info_telephonenumber = 0x7f0800ea;
		public static final int et_employee_info_name = 0x7f080225;
		public static final int et_employee_telephonenumber = 0x7f080224;
		public static final int et_goods_buy_price = 0x7f0800a1;
		public static final int et_goods_color = 0x7f0800a6;
		public static final int et_goods_model = 0x7f0800a7;
		public static final int et_goods_name = 0x7f0800a0;
		public static final int et_member = 0x7f080197;
		public static final int et_member_birthday = 0x7f0800b5;
		public static final int et_member_mobile = 0x7f0800ae;
		public static final int et_member_name = 0x7f0800b1;
		public static final int et_member_price = 0x7f0800a3;
		public static final int et_member_wxh = 0x7f0800b6;
		public static final int et_num = 0x7f080049;
		public static final int et_pwd = 0x7f08016e;
		public static final int et_remark = 0x7f0800eb;
		public static final int et_search_goods = 0x7f0800f4;
		public static final int et_stock_price = 0x7f0800a4;
		public static final int et_store_info_name = 0x7f0800e4;
		public static final int et_username = 0x7f08016d;
		public static final int et_userphone = 0x7f0801d2;
		public static final int et_validatecode = 0x7f0801d3;
		public static final int et_wholesale_price = 0x7f0800a2;
		public static final int goods_category_one_menu_listView = 0x7f08008d;
		public static final int goods_category_two_menu_listView = 0x7f08004f;
		public static final int goods_search_editText = 0x7f080063;
		public static final int goods_top_category = 0x7f08004e;
		public static final int grid = 0x7f0800c4;
		public static final int groupTextView = 0x7f08008f;
		public static final int group_textView = 0x7f08014a;
		public static final int grv = 0x7f0801a7;
		public static final int gvSms = 0x7f0801e3;
		public static final int gv_business = 0x7f0801fe;
		public static final int holder = 0x7f0801cb;
		public static final int id_bottom_ly = 0x7f080152;
		public static final int id_choose_dir = 0x7f080153;
		public static final int id_dir_item_count = 0x7f08015f;
		public static final int id_dir_item_image = 0x7f08015d;
		public static final int id_dir_item_name = 0x7f08015e;
		public static final int id_gridView = 0x7f080151;
		public static final int id_item_image = 0x7f080148;
		public static final int id_item_select = 0x7f080149;
		public static final int id_list_dir = 0x7f08015c;
		public static final int id_total_count = 0x7f080154;
		public static final int imPoster = 0x7f0800db;
		public static final int image = 0x7f08014c;
		public static final int imageLeft = 0x7f080039;
		public static final int imageUrl = 0x7f080077;
		public static final int image_error = 0x7f08014d;
		public static final int image_slide_page = 0x7f08008a;
		public static final int img = 0x7f080088;
		public static final int imgContent = 0x7f0801a4;
		public static final int img_main_tab_sliding_user_icon = 0x7f0801f1;
		public static final int indicator = 0x7f080150;
		public static final int italic = 0x7f08000e;
		public static final int item_catalog_delete = 0x7f080259;
		public static final int item_check = 0x7f0800fa;
		public static final int item_employee_delete = 0x7f08025a;
		public static final int item_employee_update = 0x7f08025b;
		public static final int item_goods_delete = 0x7f08025c;
		public static final int item_goods_update = 0x7f08025d;
		public static final int item_member_delete = 0x7f08025e;
		public static final int item_member_update = 0x7f08025f;
		public static final int item_store_delete = 0x7f080260;
		public static final int item_store_update = 0x7f080261;
		public static final int iv = 0x7f08019f;
		public static final int ivCode = 0x7f080083;
		public static final int ivCodeNum = 0x7f080084;
		public static final int ivOperationItem = 0x7f080173;
		public static final int iv_Feedback = 0x7f0801f2;
		public static final int iv_Right = 0x7f080215;
		public static final int iv_add_goods = 0x7f0800d1;
		public static final int iv_arrow_email = 0x7f08023b;
		public static final int iv_arrow_mobilePhone = 0x7f080234;
		public static final int iv_arrow_pwd = 0x7f08022f;
		public static final int iv_catagory = 0x7f08014b;
		public static final int iv_goodsimg = 0x7f08003c;
		public static final int iv_head = 0x7f08016c;
		public static final int iv_img = 0x7f080016;
		public static final int iv_info_area = 0x7f080236;
		public static final int iv_info_email = 0x7f080239;
		public static final int iv_info_mobilePhone = 0x7f080232;
		public static final int iv_main_icon = 0x7f0801e4;
		public static final int iv_name = 0x7f08022d;
		public static final int iv_person_info_head = 0x7f08022c;
		public static final int iv_user_head = 0x7f08022a;
		public static final int l1 = 0x7f0800c5;
		public static final int l2 = 0x7f0800c6;
		public static final int lChange = 0x7f080033;
		public static final int lPayg = 0x7f080031;
		public static final int lPointsdeduction = 0x7f08002c;
		public static final int lSize = 0x7f08010d;
		public static final int launch_product_query = 0x7f080006;
		public static final int layout_circle_images = 0x7f08008c;
		public static final int lin_shao = 0x7f0800ce;
		public static final int linearLayout1 = 0x7f080035;
		public static final int linear_record = 0x7f080160;
		public static final int linear_slect = 0x7f0800d6;
		public static final int listFavorite = 0x7f0801a1;
		public static final int listMember = 0x7f08019a;
		public static final int listMessage = 0x7f080076;
		public static final int listOrder = 0x7f0801df;
		public static final int list_add_goods = 0x7f080140;
		public static final int list_choose_product = 0x7f0800f8;
		public static final int list_employee_info = 0x7f08017d;
		public static final int list_inventory = 0x7f080203;
		public static final int list_record = 0x7f0800d5;
		public static final int list_store = 0x7f080024;
		public static final int list_store_info = 0x7f0801f8;
		public static final int list_vip_info = 0x7f08020f;
		public static final int ll = 0x7f0800f6;
		public static final int llDianZhang1 = 0x7f0800e5;
		public static final int llEthernet = 0x7f080113;
		public static final int ll_Wechat = 0x7f080188;
		public static final int ll_all = 0x7f080184;
		public static final int ll_bow = 0x7f080126;
		public static final int ll_bow2 = 0x7f080129;
		public static final int ll_goods = 0x7f08001f;
		public static final int ll_is_sendsms = 0x7f0800b7;
		public static final int ll_mobile = 0x7f080185;
		public static final int ll_mobile_birthday = 0x7f080123;
		public static final int ll_name_sex = 0x7f080121;
		public static final int ll_number = 0x7f080189;
		public static final int ll_search = 0x7f080196;
		public static final int ll_series_addGoods = 0x7f0800a8;
		public static final int ll_sms = 0x7f080186;
		public static final int ll_store = 0x7f0801ef;
		public static final int ll_text = 0x7f08012d;
		public static final int ll_updatagoods = 0x7f0800ab;
		public static final int ll_wx = 0x7f080182;
		public static final int ll_xlist_sum = 0x7f080130;
		public static final int llmember_add = 0x7f0800ba;
		public static final int loading = 0x7f08014e;
		public static final int loading_dialog_img = 0x7f080169;
		public static final int loading_dialog_txt = 0x7f08016a;
		public static final int login = 0x7f08016f;
		public static final int lv = 0x7f080101;
		public static final int lvGap = 0x7f08011f;
		public static final int lvList = 0x7f0801db;
		public static final int lvNewDevices = 0x7f08010a;
		public static final int lvOperateList = 0x7f08010c;
		public static final int lvPairedDevices = 0x7f080108;
		public static final int lvSize = 0x7f0801ac;
		public static final int lv_memberwhere = 0x7f08019d;
		public static final int lv_orderform = 0x7f080059;
		public static final int lv_ordergoods_list = 0x7f080046;
		public static final int lv_sale = 0x7f080137;
		public static final int lv_smsTemplate = 0x7f080087;
		public static final int lv_twogoods_category = 0x7f0800fc;
		public static final int main = 0x7f080229;
		public static final int member_title = 0x7f0800ad;
		public static final int monospace = 0x7f080011;
		public static final int my_user_info = 0x7f0801f0;
		public static final int name = 0x7f080091;
		public static final int name_edit = 0x7f080241;
		public static final int new_devices = 0x7f080105;
		public static final int normal = 0x7f08000c;
		public static final int notAvailable = 0x7f080202;
		public static final int num = 0x7f0800e3;
		public static final int old_edit = 0x7f080243;
		public static final int pager = 0x7f08014f;
		public static final int pagers = 0x7f08021c;
		public static final int paired_devices = 0x7f080103;
		public static final int password_edit = 0x7f080244;
		public static final int paymentLogo = 0x7f080074;
		public static final int payment_alipay = 0x7f0801ad;
		public static final int payment_cash = 0x7f0801b0;
		public static final int payment_pos = 0x7f0801af;
		public static final int payment_wechat = 0x7f0801ae;
		public static final int posterMsg = 0x7f0800dd;
		public static final int posterTitle = 0x7f0800dc;
		public static final int preview_view = 0x7f0800ee;
		public static final int price = 0x7f080093;
		public static final int progress_bar = 0x7f0801cd;
		public static final int qrcode = 0x7f080075;
		public static final int quit = 0x7f080007;
		public static final int r1 = 0x7f08007b;
		public static final int r_add_rank = 0x7f08020d;
		public static final int rbBluetooth = 0x7f080111;
		public static final int rb_all = 0x7f08006b;
		public static final int rb_business = 0x7f080209;
		public static final int rb_lastjanuary = 0x7f080069;
		public static final int rb_lastweek = 0x7f080068;
		public static final int rb_member = 0x7f08020a;
		public static final int rb_message = 0x7f080207;
		public static final int rb_my = 0x7f08020b;
		public static final int rb_penalty_type_no = 0x7f08024c;
		public static final int rb_penalty_type_program = 0x7f08024b;
		public static final int rb_sale = 0x7f080208;
		public static final int rb_sex_man = 0x7f0800b3;
		public static final int rb_sex_woman = 0x7f0800b4;
		public static final int rb_thisyear = 0x7f08006a;
		public static final int reBusiness = 0x7f0801a3;
		public static final int re_password_edit = 0x7f080245;
		public static final int relativeLayout1 = 0x7f0801a0;
		public static final int relatop = 0x7f080012;
		public static final int remind_pwd = 0x7f080172;
		public static final int restart_preview = 0x7f080008;
		public static final int return_scan_result = 0x7f080009;
		public static final int rg = 0x7f080206;
		public static final int rgPort = 0x7f080110;
		public static final int rg_penalty_member = 0x7f0800b2;
		public static final int rg_penalty_type_value = 0x7f08024a;
		public static final int rg_sreening = 0x7f080067;
		public static final int rl = 0x7f080089;
		public static final int rlPrint = 0x7f08009b;
		public static final int rlSetting = 0x7f0800fe;
		public static final int rlSize = 0x7f080100;
		public static final int rl_btm = 0x7f0801f7;
		public static final int rl_chose_category = 0x7f08009c;
		public static final int rl_close = 0x7f0801f9;
		public static final int rl_goods_tab = 0x7f08013e;
		public static final int rl_head = 0x7f08016b;
		public static final int rl_info = 0x7f080221;
		public static final int rl_statement = 0x7f08021f;
		public static final int rl_title = 0x7f080038;
		public static final int rl_type_list = 0x7f08006e;
		public static final int rt_iv_list = 0x7f080023;
		public static final int sale_employee_name = 0x7f080191;
		public static final int sale_goods_name = 0x7f08018f;
		public static final int sale_goods_price = 0x7f080190;
		public static final int sans = 0x7f08000f;
		public static final int scrollView1 = 0x7f0800c9;
		public static final int search_book_contents_failed = 0x7f08000a;
		public static final int search_book_contents_succeeded = 0x7f08000b;
		public static final int search_editText = 0x7f08020e;
		public static final int serif = 0x7f080010;
		public static final int set_employee_title = 0x7f080223;
		public static final int size = 0x7f080257;
		public static final int smsNum = 0x7f0801e7;
		public static final int smsPrice = 0x7f0801e9;
		public static final int specifications = 0x7f080092;
		public static final int store_employee_job2 = 0x7f08011d;
		public static final int store_employee_job3 = 0x7f08011b;
		public static final int store_employee_job4 = 0x7f080119;
		public static final int store_info_save = 0x7f08015a;
		public static final int store_search_editText = 0x7f080021;
		public static final int storename = 0x7f080155;
		public static final int subhead = 0x7f080217;
		public static final int tCashier = 0x7f0801b5;
		public static final int tCollect = 0x7f080218;
		public static final int tDelte = 0x7f0801a9;
		public static final int tNewCommodity = 0x7f0801b7;
		public static final int tNewMember = 0x7f0801b9;
		public static final int tSMS = 0x7f0801bb;
		public static final int tShopfor = 0x7f0801ba;
		public static final int t_name = 0x7f080161;
		public static final int t_num = 0x7f080162;
		public static final int t_point = 0x7f08021e;
		public static final int t_price = 0x7f080163;
		public static final int t_total = 0x7f0800e2;
		public static final int textView1 = 0x7f080014;
		public static final int timeDate = 0x7f0801a8;
		public static final int title = 0x7f080078;
		public static final int title1 = 0x7f080050;
		public static final int title2 = 0x7f080051;
		public static final int titleName = 0x7f0801a2;
		public static final int title_name = 0x7f0801d1;
		public static final int title_new_devices = 0x7f080104;
		public static final int title_paired_devices = 0x7f080102;
		public static final int total_price = 0x7f080096;
		public static final int tv = 0x7f0800ed;
		public static final int tv1 = 0x7f0801e6;
		public static final int tv2 = 0x7f0801e8;
		public static final int tv3 = 0x7f0801ea;
		public static final int tvAdd = 0x7f0800d9;
		public static final int tvAlipay = 0x7f0801b2;
		public static final int tvAmount = 0x7f0801de;
		public static final int tvBack = 0x7f08001e;
		public static final int tvBrand = 0x7f080081;
		public static final int tvBusiness = 0x7f0801a5;
		public static final int tvBuyTime = 0x7f0801e0;
		public static final int tvCancel = 0x7f0801e5;
		public static final int tvCard = 0x7f0801d9;
		public static final int tvCash = 0x7f0801b1;
		public static final int tvClearingform = 0x7f080026;
		public static final int tvCode = 0x7f080204;
		public static final int tvColor = 0x7f08003f;
		public static final int tvConfirm = 0x7f08010f;
		public static final int tvDH = 0x7f0801bd;
		public static final int tvDZ = 0x7f0801bc;
		public static final int tvDel = 0x7f08003b;
		public static final int tvDetail = 0x7f08004b;
		public static final int tvDiscountprice = 0x7f0801c0;
		public static final int tvFavorable = 0x7f0801dd;
		public static final int tvFixedprice = 0x7f0801bf;
		public static final int tvGZH = 0x7f0801be;
		public static final int tvGap = 0x7f08010e;
		public static final int tvInfo = 0x7f080176;
		public static final int tvIntegral = 0x7f0801da;
		public static final int tvJump = 0x7f08008b;
		public static final int tvMemberprice = 0x7f0801c1;
		public static final int tvMoney = 0x7f080205;
		public static final int tvName = 0x7f08007c;
		public static final int tvNewDevices = 0x7f080109;
		public static final int tvNo = 0x7f080044;
		public static final int tvNum = 0x7f0800d8;
		public static final int tvOrderList = 0x7f0801e2;
		public static final int tvPairedDevices = 0x7f080107;
		public static final int tvPoint = 0x7f0801dc;
		public static final int tvPortInfo = 0x7f080112;
		public static final int tvPrice = 0x7f08007f;
		public static final int tvPriceMode = 0x7f080028;
		public static final int tvRulePrice = 0x7f080082;
		public static final int tvSMSremaining = 0x7f0800df;
		public static final int tvSetting = 0x7f0800ff;
		public static final int tvSettlementprice = 0x7f080025;
		public static final int tvSize = 0x7f08007e;
		public static final int tvSmsNum = 0x7f0800de;
		public static final int tvState = 0x7f0801e1;
		public static final int tvStore = 0x7f0800cc;
		public static final int tvSwipingCard = 0x7f0801b4;
		public static final int tvTime = 0x7f0801d8;
		public static final int tvTitle = 0x7f0801d7;
		public static final int tvTradeAmount = 0x7f080073;
		public static final int tvUsable = 0x7f08002e;
		public static final int tvWeChat = 0x7f0801b3;
		public static final int tvWholesaleprice = 0x7f0801c2;
		public static final int tv_Brand = 0x7f080054;
		public static final int tv_Countnumber = 0x7f0801aa;
		public static final int tv_Integral = 0x7f08018c;
		public static final int tv_Introduction = 0x7f08001b;
		public static final int tv_Money = 0x7f0801ab;
		public static final int tv_Time = 0x7f080055;
		public static final int tv_add_catagory = 0x7f08004d;
		public static final int tv_add_goods = 0x7f080141;
		public static final int tv_add_member = 0x7f080210;
		public static final int tv_add_topcatalog = 0x7f08008e;
		public static final int tv_add_twocatalog = 0x7f0800fd;
		public static final int tv_addgoods = 0x7f080053;
		public static final int tv_amount = 0x7f080167;
		public static final int tv_associater_info_id = 0x7f080212;
		public static final int tv_associater_info_name = 0x7f080211;
		public static final int tv_associater_info_rank = 0x7f080214;
		public static final int tv_basic = 0x7f080120;
		public static final int tv_birthday = 0x7f08019c;
		public static final int tv_brand = 0x7f080080;
		public static final int tv_catalog_title = 0x7f0800fb;
		public static final int tv_chose_category = 0x7f08009d;
		public static final int tv_code = 0x7f080061;
		public static final int tv_color = 0x7f080062;
		public static final int tv_commit_ordergooods = 0x7f08005b;
		public static final int tv_confirm = 0x7f080192;
		public static final int tv_contactway = 0x7f08001d;
		public static final int tv_copyright_infor = 0x7f080018;
		public static final int tv_count = 0x7f080072;
		public static final int tv_countMoney = 0x7f080058;
		public static final int tv_countNumber = 0x7f080057;
		public static final int tv_date = 0x7f080165;
		public static final int tv_day = 0x7f080219;
		public static final int tv_delete = 0x7f08018d;
		public static final int tv_emails_tmp = 0x7f08023a;
		public static final int tv_employee_name = 0x7f080117;
		public static final int tv_employee_phone = 0x7f080118;
		public static final int tv_favorable = 0x7f080168;
		public static final int tv_goodsAmount = 0x7f08005f;
		public static final int tv_goodsSize = 0x7f080060;
		public static final int tv_goods_Bar_code = 0x7f08009e;
		public static final int tv_goods_brand = 0x7f080128;
		public static final int tv_goods_category = 0x7f080127;
		public static final int tv_goods_code = 0x7f080125;
		public static final int tv_goods_color = 0x7f08012a;
		public static final int tv_goods_delete = 0x7f080138;
		public static final int tv_goods_list_code = 0x7f080144;
		public static final int tv_goods_list_color = 0x7f080145;
		public static final int tv_goods_list_name = 0x7f080142;
		public static final int tv_goods_list_price = 0x7f080143;
		public static final int tv_goods_list_size = 0x7f080146;
		public static final int tv_goods_list_state = 0x7f080147;
		public static final int tv_goods_name = 0x7f080122;
		public static final int tv_goods_price = 0x7f080124;
		public static final int tv_goods_size = 0x7f08012b;
		public static final int tv_goods_title = 0x7f08009a;
		public static final int tv_goods_update = 0x7f080139;
		public static final int tv_goodscode = 0x7f08005c;
		public static final int tv_goodscolor = 0x7f08005d;
		public static final int tv_goodsnumber = 0x7f080041;
		public static final int tv_goodsprice = 0x7f08005e;
		public static final int tv_goodsstyle = 0x7f08003d;
		public static final int tv_head_store_name = 0x7f080177;
		public static final int tv_head_tmp = 0x7f08022b;
		public static final int tv_help = 0x7f08001c;
		public static final int tv_invalid_name = 0x7f0800b8;
		public static final int tv_iscommit = 0x7f080056;
		public static final int tv_main_name = 0x7f0801ff;
		public static final int tv_main_tab_sliding_user_address = 0x7f0801f4;
		public static final int tv_main_tab_sliding_user_name = 0x7f0801f3;
		public static final int tv_member = 0x7f08021d;
		public static final int tv_member_birthday = 0x7f080181;
		public static final int tv_member_id = 0x7f08019b;
		public static final int tv_member_mobile = 0x7f080180;
		public static final int tv_member_name = 0x7f08017e;
		public static final int tv_member_sex = 0x7f08017f;
		public static final int tv_member_wx = 0x7f080183;
		public static final int tv_money = 0x7f080135;
		public static final int tv_month = 0x7f08021b;
		public static final int tv_name = 0x7f080017;
		public static final int tv_name_tmp = 0x7f080233;
		public static final int tv_namesort = 0x7f080066;
		public static final int tv_nonewver = 0x7f08001a;
		public static final int tv_not_read_number = 0x7f08020c;
		public static final int tv_num = 0x7f080166;
		public static final int tv_number = 0x7f080136;
		public static final int tv_order_delete = 0x7f08005a;
		public static final int tv_person_info_area = 0x7f080238;
		public static final int tv_person_info_email = 0x7f08023c;
		public static final int tv_person_info_mobilePhone = 0x7f080235;
		public static final int tv_person_info_name = 0x7f08022e;
		public static final int tv_person_info_password = 0x7f080231;
		public static final int tv_phone = 0x7f0800d7;
		public static final int tv_price = 0x7f080040;
		public static final int tv_pricesort = 0x7f080065;
		public static final int tv_pwd_tmp = 0x7f080230;
		public static final int tv_pwd_tmp7 = 0x7f080237;
		public static final int tv_register = 0x7f080171;
		public static final int tv_sai = 0x7f0800f3;
		public static final int tv_sale_dit = 0x7f080133;
		public static final int tv_sale_money = 0x7f08012f;
		public static final int tv_sale_number = 0x7f08012e;
		public static final int tv_sale_remind = 0x7f08012c;
		public static final int tv_salemoney = 0x7f08013c;
		public static final int tv_salenumber = 0x7f08013d;
		public static final int tv_saletime = 0x7f08013a;
		public static final int tv_screen = 0x7f080200;
		public static final int tv_search = 0x7f080199;
		public static final int tv_select = 0x7f080198;
		public static final int tv_size = 0x7f08007d;
		public static final int tv_smsTemplate = 0x7f0800da;
		public static final int tv_sms_item = 0x7f0801ed;
		public static final int tv_sms_title = 0x7f080086;
		public static final int tv_stock_money = 0x7f080132;
		public static final int tv_stocksurplus = 0x7f080131;
		public static final int tv_store_name = 0x7f08017a;
		public static final int tv_storespance = 0x7f080178;
		public static final int tv_style = 0x7f080047;
		public static final int tv_times = 0x7f08018a;
		public static final int tv_title = 0x7f0800f0;
		public static final int tv_total_cost = 0x7f08018b;
		public static final int tv_type = 0x7f080134;
		public static final int tv_type_name = 0x7f080222;
		public static final int tv_type_selected = 0x7f080070;
		public static final int tv_typesale = 0x7f08013b;
		public static final int tv_update = 0x7f08018e;
		public static final int tv_vieworders = 0x7f08003a;
		public static final int tv_week = 0x7f08021a;
		public static final int tv_wnere = 0x7f08019e;
		public static final int tv_xx = 0x7f080187;
		public static final int tvamount = 0x7f080220;
		public static final int tvgoodsnumber = 0x7f08003e;
		public static final int type_list = 0x7f08006f;
		public static final int user_photo = 0x7f080090;
		public static final int v1 = 0x7f0800f5;
		public static final int v2 = 0x7f0800f7;
		public static final int vLine = 0x7f0801b6;
		public static final int vLine1 = 0x7f0801b8;
		public static final int vPayg = 0x7f080030;
		public static final int vPoint = 0x7f08002b;
		public static final int v_h = 0x7f080164;
		public static final int version_update = 0x7f080019;
		public static final int view_content = 0x7f0801ca;
		public static final int viewfinder_view = 0x7f0800ef;
		public static final int vl = 0x7f0800d3;
		public static final int webview_newpage = 0x7f080052;
		public static final int xlistview_footer_content = 0x7f08024e;
		public static final int xlistview_footer_hint_textview = 0x7f080250;
		public static final int xlistview_footer_progressbar = 0x7f08024f;
		public static final int xlistview_header_arrow = 0x7f080255;
		public static final int xlistview_header_content = 0x7f080251;
		public static final int xlistview_header_hint_textview = 0x7f080253;
		public static final int xlistview_header_progressbar = 0x7f080256;
		public static final int xlistview_header_text = 0x7f080252;
		public static final int xlistview_header_time = 0x7f080254;
	}

	public static final class layout {
		public static final int activity_aboutus = 0x7f030000;
		public static final int activity_addneworder = 0x7f030001;
		public static final int activity_clearing = 0x7f030002;
		public static final int activity_commodity_infor = 0x7f030003;
		public static final int activity_commodity_infor_item = 0x7f030004;
		public static final int activity_contactway = 0x7f030005;
		public static final int activity_deltesales = 0x7f030006;
		public static final int activity_goodscategory = 0x7f030007;
		public static final int activity_newpage = 0x7f030008;
		public static final int activity_ordergoods_infor = 0x7f030009;
		public static final int activity_ordergoods_infor_item = 0x7f03000a;
		public static final int activity_ordergoods_item = 0x7f03000b;
		public static final int activity_ordergoods_list = 0x7f03000c;
		public static final int activity_ordergoodscreening = 0x7f03000d;
		public static final int activity_orderplacingmeeting = 0x7f03000e;
		public static final int activity_paymentqrcode = 0x7f03000f;
		public static final int activity_poster = 0x7f030010;
		public static final int activity_poster_item = 0x7f030011;
		public static final int activity_printpreview = 0x7f030012;
		public static final int activity_share = 0x7f030013;
		public static final int activity_smstemplate = 0x7f030014;
		public static final int activity_splash = 0x7f030015;
		public static final int activity_topcategory = 0x7f030016;
		public static final int adapter_400list_group = 0x7f030017;
		public static final int adapter_inventoryout_list_group = 0x7f030018;
		public static final int adapter_inventoryout_list_item = 0x7f030019;
		public static final int add_catagory = 0x7f03001a;
		public static final int add_goods_infor = 0x7f03001b;
		public static final int add_member_infor = 0x7f03001c;
		public static final int add_member_rank = 0x7f03001d;
		public static final int add_message = 0x7f03001e;
		public static final int add_message_storevo_item = 0x7f03001f;
		public static final int add_sale = 0x7f030020;
		public static final int add_sale_item = 0x7f030021;
		public static final int add_sale_popup = 0x7f030022;
		public static final int add_sms = 0x7f030023;
		public static final int add_storage = 0x7f030024;
		public static final int add_storage_item = 0x7f030025;
		public static final int add_storage_popup = 0x7f030026;
		public static final int add_store_infor = 0x7f030027;
		public static final int auto_complete_text_view_item = 0x7f030028;
		public static final int bluetooth_device_name_item = 0x7f030029;
		public static final int camera = 0x7f03002a;
		public static final int child_item_layout = 0x7f03002b;
		public static final int choose_product = 0x7f03002c;
		public static final int choose_product_item = 0x7f03002d;
		public static final int chose_twocatalog = 0x7f03002e;
		public static final int device_client = 0x7f03002f;
		public static final int device_list = 0x7f030030;
		public static final int device_name = 0x7f030031;
		public static final int dialog_bluetooth_list = 0x7f030032;
		public static final int dialog_port = 0x7f030033;
		public static final int dialog_port_configuration = 0x7f030034;
		public static final int employee_infor_item = 0x7f030035;
		public static final int empty_layout = 0x7f030036;
		public static final int gap = 0x7f030037;
		public static final int gap_item = 0x7f030038;
		public static final int goods_infor = 0x7f030039;
		public static final int goods_infor_item = 0x7f03003a;
		public static final int goods_list = 0x7f03003b;
		public static final int goods_list_item = 0x7f03003c;
		public static final int grid_item = 0x7f03003d;
		public static final int group_item_layout = 0x7f03003e;
		public static final int image_detail_fragment = 0x7f03003f;
		public static final int image_detail_pager = 0x7f030040;
		public static final int img_grid = 0x7f030041;
		public static final int invitingstaff = 0x7f030042;
		public static final int leyinsizedialog = 0x7f030043;
		public static final int list_dir = 0x7f030044;
		public static final int list_dir_item = 0x7f030045;
		public static final int list_record_item = 0x7f030046;
		public static final int list_record_item_header = 0x7f030047;
		public static final int loading_dialog = 0x7f030048;
		public static final int login = 0x7f030049;
		public static final int main_screen_list_item = 0x7f03004a;
		public static final int manager_store_infor = 0x7f03004b;
		public static final int member_infor = 0x7f03004c;
		public static final int member_infor_item = 0x7f03004d;
		public static final int member_screening = 0x7f03004e;
		public static final int member_screening_item = 0x7f03004f;
		public static final int member_screening_window = 0x7f030050;
		public static final int member_screening_window_item = 0x7f030051;
		public static final int message_img_item = 0x7f030052;
		public static final int messagefavorite = 0x7f030053;
		public static final int messagefavorite_item = 0x7f030054;
		public static final int orderplacingmeeting_item = 0x7f030055;
		public static final int pagesize = 0x7f030056;
		public static final int pagesize_item = 0x7f030057;
		public static final int payment_item = 0x7f030058;
		public static final int popview_clearingform = 0x7f030059;
		public static final int popview_gj_item = 0x7f03005a;
		public static final int popview_item = 0x7f03005b;
		public static final int popview_label = 0x7f03005c;
		public static final int popview_settlementprice = 0x7f03005d;
		public static final int pring_dialog = 0x7f03005e;
		public static final int privatelisting_delete_merge = 0x7f03005f;
		public static final int progressbar = 0x7f030060;
		public static final int record_item = 0x7f030061;
		public static final int record_item_window = 0x7f030062;
		public static final int register = 0x7f030063;
		public static final int shopping_list = 0x7f030064;
		public static final int shopping_list_item = 0x7f030065;
		public static final int sms_orderlist = 0x7f030066;
		public static final int sms_orderlist_item = 0x7f030067;
		public static final int sms_package = 0x7f030068;
		public static final int sms_package_item = 0x7f030069;
		public static final int sms_payment = 0x7f03006a;
		public static final int smstemp_item = 0x7f03006b;
		public static final int store_infor = 0x7f03006c;
		public static final int store_item = 0x7f03006d;
		public static final int stylespinner = 0x7f03006e;
		public static final int tab_business = 0x7f03006f;
		public static final int tab_business_item = 0x7f030070;
		public static final int tab_inventory = 0x7f030071;
		public static final int tab_inventory_item = 0x7f030072;
		public static final int tab_main = 0x7f030073;
		public static final int tab_member = 0x7f030074;
		public static final int tab_member_item = 0x7f030075;
		public static final int tab_message = 0x7f030076;
		public static final int tab_message_item = 0x7f030077;
		public static final int tab_sale = 0x7f030078;
		public static final int tab_sale_detail = 0x7f030079;
		public static final int tab_sale_detail_item = 0x7f03007a;
		public static final int tab_sale_fragment = 0x7f03007b;
		public static final int tab_sale_type_list_popup = 0x7f03007c;
		public static final int tab_storage = 0x7f03007d;
		public static final int upadte_employee_info = 0x7f03007e;
		public static final int user_emailedit = 0x7f03007f;
		public static final int user_infor = 0x7f030080;
		public static final int user_mobilephoneedit = 0x7f030081;
		public static final int user_nameedit = 0x7f030082;
		public static final int user_passwordedit = 0x7f030083;
		public static final int user_photoedit = 0x7f030084;
		public static final int user_sexedit = 0x7f030085;
		public static final int xlistview_footer = 0x7f030086;
		public static final int xlistview_header = 0x7f030087;
	}

	public static final class menu {
		public static final int catalogm_set_menu = 0x7f0b0000;
		public static final int employee_set_menu = 0x7f0b0001;
		public static final int goods_set_menu = 0x7f0b0002;
		public static final int member_set_menu = 0x7f0b0003;
		public static final int store_set_menu = 0x7f0b0004;
	}

	public static final class raw {
		public static final int beep = 0x7f050000;
		public static final int shop_assistant = 0x7f050001;
	}

	public static final class string {
		public static final int add = 0x7f09000e;
		public static final int add_employee = 0x7f090061;
		public static final int add_goods_catagory = 0x7f0900ae;
		public static final int add_member = 0x7f09008c;
		public static final int add_notice_pic = 0x7f09001a;
		public static final int add_one_catagory = 0x7f0900ad;
		public static final int add_ordergooods = 0x7f0900da;
		public static final int add_pic_flyer = 0x7f090018;
		public static final int add_product = 0x7f09008b;
		public static final int add_sms = 0x7f09000f;
		public static final int add_storage = 0x7f090028;
		public static final int add_store = 0x7f090054;
		public static final int add_store_messages = 0x7f090016;
		public static final int address = 0x7f0900d1;
		public static final int app_name = 0x7f090000;
		public static final int bluetooth = 0x7f0900bc;
		public static final int bluetooth_address = 0x7f0900cb;
		public static final int bluetooth_device_list = 0x7f0900c5;
		public static final int bluetooth_is_not_enabled = 0x7f0900ca;
		public static final int brand = 0x7f0900ee;
		public static final int bt_add_goods = 0x7f0900a5;
		public static final int bt_close = 0x7f0900a9;
		public static final int bt_picture = 0x7f0900a8;
		public static final int button_eais_save = 0x7f0900a2;
		public static final int button_save = 0x7f0900a1;
		public static final int button_scan = 0x7f0900e2;
		public static final int change = 0x7f090100;
		public static final int check_all = 0x7f09001c;
		public static final int choose_membership = 0x7f090015;
		public static final int choose_product = 0x7f09008a;
		public static final int choose_store = 0x7f090017;
		public static final int clearing = 0x7f090024;
		public static final int clearing_ = 0x7f090025;
		public static final int clearingform = 0x7f090102;
		public static final int coal_passer = 0x7f0900e4;
		public static final int collect = 0x7f0900f9;
		public static final int color_model = 0x7f0900ec;
		public static final int common_tag = 0x7f0900f7;
		public static final int confirm = 0x7f090029;
		public static final int connect = 0x7f0900cd;
		public static final int connect_printer = 0x7f0900e9;
		public static final int connecting = 0x7f0900cc;
		public static final int cut = 0x7f0900cf;
		public static final int cut_the_hand = 0x7f0900e5;
		public static final int cutting = 0x7f0900d5;
		public static final int d_address = 0x7f0900fa;
		public static final int default_ip_address = 0x7f0900be;
		public static final int default_port_number = 0x7f0900c0;
		public static final int delete = 0x7f090089;
		public static final int desc_shrinkup = 0x7f090001;
		public static final int desc_spread = 0x7f090002;
		public static final int detail = 0x7f09002f;
		public static final int dollar = 0x7f090031;
		public static final int edit_goods_category = 0x7f0900af;
		public static final int edit_reach = 0x7f0900a6;
		public static final int employee_boss = 0x7f090062;
		public static final int employee_dy = 0x7f090064;
		public static final int employee_dz = 0x7f090063;
		public static final int employee_name = 0x7f090066;
		public static final int employee_phone = 0x7f090065;
		public static final int employee_role = 0x7f090067;
		public static final int gap = 0x7f0900c4;
		public static final int go_back = 0x7f09000c;
		public static final int goods_add = 0x7f09008d;
		public static final int goods_brand = 0x7f090097;
		public static final int goods_catagory_title = 0x7f0900aa;
		public static final int goods_catalog_add = 0x7f0900ac;
		public static final int goods_category = 0x7f09008e;
		public static final int goods_chose_cate = 0x7f090098;
		public static final int goods_code = 0x7f090090;
		public static final int goods_color = 0x7f090095;
		public static final int goods_edit_brand = 0x7f0900a0;
		public static final int goods_edit_code = 0x7f09009a;
		public static final int goods_edit_color = 0x7f09009e;
		public static final int goods_edit_name = 0x7f090099;
		public static final int goods_edit_price = 0x7f09009b;
		public static final int goods_edit_size = 0x7f09009f;
		public static final int goods_infor = 0x7f090076;
		public static final int goods_member_price = 0x7f09009c;
		public static final int goods_money = 0x7f0900a3;
		public static final int goods_name = 0x7f09008f;
		public static final int goods_price = 0x7f090091;
		public static final int goods_sale = 0x7f0900a4;
		public static final int goods_size = 0x7f090096;
		public static final int goods_wholesale_price = 0x7f09009d;
		public static final int gprinter001 = 0x7f0900d3;
		public static final int gzh = 0x7f0900fc;
		public static final int halfyear_have_buy = 0x7f0900f4;
		public static final int img_null = 0x7f09000b;
		public static final int information_collection = 0x7f090010;
		public static final int init_port_info = 0x7f0900d2;
		public static final int input_code_or_name = 0x7f090021;
		public static final int input_member_mobilephone_number = 0x7f090020;
		public static final int ip_address = 0x7f0900bd;
		public static final int issue = 0x7f090014;
		public static final int line = 0x7f0900b1;
		public static final int load_full = 0x7f09000a;
		public static final int login_pwd = 0x7f090048;
		public static final int member_basic = 0x7f090077;
		public static final int member_birthday = 0x7f09006c;
		public static final int member_call_phone = 0x7f09007d;
		public static final int member_delete = 0x7f090087;
		public static final int member_hint_name = 0x7f09006f;
		public static final int member_hint_phone = 0x7f090070;
		public static final int member_hint_wx = 0x7f090071;
		public static final int member_infor = 0x7f090075;
		public static final int member_name = 0x7f090069;
		public static final int member_phone = 0x7f09006a;
		public static final int member_price = 0x7f090092;
		public static final int member_sale_count = 0x7f090080;
		public static final int member_sale_integer = 0x7f090082;
		public static final int member_sale_money = 0x7f090081;
		public static final int member_sale_remind = 0x7f090083;
		public static final int member_send_sms = 0x7f09007e;
		public static final int member_send_wx = 0x7f09007f;
		public static final int member_sex = 0x7f09006b;
		public static final int member_sms = 0x7f09006e;
		public static final int member_store_Integer = 0x7f090074;
		public static final int member_store_name = 0x7f090072;
		public static final int member_title = 0x7f090068;
		public static final int member_tv_Integral = 0x7f090086;
		public static final int member_tv_birthday = 0x7f09007b;
		public static final int member_tv_name = 0x7f090078;
		public static final int member_tv_phone = 0x7f09007a;
		public static final int member_tv_sex = 0x7f090079;
		public static final int member_tv_times = 0x7f090084;
		public static final int member_tv_total_cost = 0x7f090085;
		public static final int member_tv_wx = 0x7f09007c;
		public static final int member_update = 0x7f090088;
		public static final int member_wx = 0x7f09006d;
		public static final int message_management = 0x7f0900e3;
		public static final int month = 0x7f09002c;
		public static final int month_have_buy = 0x7f0900f3;
		public static final int my = 0x7f090035;
		public static final int my_close = 0x7f090038;
		public static final int my_collection = 0x7f090036;
		public static final int my_email = 0x7f090041;
		public static final int my_head = 0x7f09003a;
		public static final int my_infor = 0x7f090039;
		public static final int my_name = 0x7f09003b;
		public static final int my_phone = 0x7f09003d;
		public static final int my_pwd = 0x7f09003c;
		public static final int my_sex = 0x7f09003e;
		public static final int my_store = 0x7f090037;
		public static final int new_orders = 0x7f090073;
		public static final int none_bluetooth_device_found = 0x7f0900c8;
		public static final int none_found = 0x7f0900e1;
		public static final int none_paired = 0x7f0900c6;
		public static final int number = 0x7f0900de;
		public static final int number_restrictions = 0x7f0900f0;
		public static final int ok = 0x7f0900c1;
		public static final int one = 0x7f0900f1;
		public static final int one_catalog_title = 0x7f0900ab;
		public static final int order_selection = 0x7f0900dd;
		public static final int ordergooods_infortitle = 0x7f0900db;
		public static final int ordergooods_listtitle = 0x7f0900d7;
		public static final int ordergooods_namesort = 0x7f0900d9;
		public static final int ordergooods_pricesort = 0x7f0900d8;
		public static final int ordering_business = 0x7f090105;
		public static final int orders_for_the_commodity_click_to_edit = 0x7f0900e7;
		public static final int page_size = 0x7f0900c3;
		public static final int payg = 0x7f0900ff;
		public static final int payment_alipay = 0x7f09010a;
		public static final int payment_cash = 0x7f090108;
		public static final int payment_config = 0x7f090106;
		public static final int payment_pos = 0x7f09010b;
		public static final int payment_wechat = 0x7f090109;
		public static final int phone = 0x7f0900fb;
		public static final int piece = 0x7f090032;
		public static final int please_enter_the_content = 0x7f090013;
		public static final int please_member_phone_number = 0x7f0900f6;
		public static final int pointsdeduction = 0x7f090101;
		public static final int port = 0x7f0900d0;
		public static final int port_configuration = 0x7f0900c2;
		public static final int port_number = 0x7f0900bf;
		public static final int port_parameters_is_not_save = 0x7f0900d6;
		public static final int port_parameters_wrong = 0x7f0900d4;
		public static final int poster = 0x7f090019;
		public static final int preview = 0x7f0900e8;
		public static final int price = 0x7f0900ed;
		public static final int print = 0x7f090023;
		public static final int print_score = 0x7f0900ef;
		public static final int printing_goods = 0x7f0900f2;
		public static final int privilege = 0x7f090026;
		public static final int product_name = 0x7f0900ea;
		public static final int pull_to_refresh_footer_pull_label = 0x7f090004;
		public static final int pull_to_refresh_footer_refreshing_label = 0x7f090008;
		public static final int pull_to_refresh_footer_release_label = 0x7f090006;
		public static final int pull_to_refresh_pull_label = 0x7f090003;
		public static final int pull_to_refresh_refreshing_label = 0x7f090007;
		public static final int pull_to_refresh_release_label = 0x7f090005;
		public static final int realprice = 0x7f0900fe;
		public static final int receivable = 0x7f0900fd;
		public static final int register_moblie = 0x7f090047;
		public static final int remember_single = 0x7f09001d;
		public static final int resigter_tilte = 0x7f090051;
		public static final int sale = 0x7f09002d;
		public static final int save = 0x7f090022;
		public static final int scan = 0x7f0900bb;
		public static final int scan_code_entry = 0x7f090104;
		public static final int scan_code_payment = 0x7f090107;
		public static final int scaning = 0x7f0900c9;
		public static final int scanning = 0x7f0900df;
		public static final int screen = 0x7f0900b0;
		public static final int select_bluetooth_device = 0x7f0900c7;
		public static final int select_device = 0x7f0900e0;
		public static final int send = 0x7f090011;
		public static final int setting = 0x7f0900ce;
		public static final int settlementprice = 0x7f090103;
		public static final int sex_man = 0x7f09003f;
		public static final int sex_woman = 0x7f090040;
		public static final int share = 0x7f090012;
		public static final int size_chart = 0x7f0900eb;
		public static final int sms_payment = 0x7f09001f;
		public static final int sms_recharge = 0x7f09001e;
		public static final int sms_template = 0x7f0900f8;
		public static final int soft_update_cancel = 0x7f0900b8;
		public static final int soft_update_info = 0x7f0900b4;
		public static final int soft_update_later = 0x7f0900b6;
		public static final int soft_update_no = 0x7f0900b2;
		public static final int soft_update_title = 0x7f0900b3;
		public static final int soft_update_updatebtn = 0x7f0900b5;
		public static final int soft_updating = 0x7f0900b7;
		public static final int statistics = 0x7f090030;
		public static final int stock = 0x7f09000d;
		public static final int stock_price = 0x7f090094;
		public static final int store_account = 0x7f090057;
		public static final int store_address = 0x7f090056;
		public static final int store_employee = 0x7f090060;
		public static final int store_hint_acount = 0x7f09005c;
		public static final int store_hint_address = 0x7f09005b;
		public static final int store_hint_name = 0x7f09005a;
		public static final int store_hint_phone = 0x7f09005d;
		public static final int store_hint_remark = 0x7f09005e;
		public static final int store_name = 0x7f090055;
		public static final int store_phone = 0x7f090058;
		public static final int store_remark = 0x7f090059;
		public static final int store_space = 0x7f09005f;
		public static final int submitordergooods_name = 0x7f0900dc;
		public static final int switch_added = 0x7f09010e;
		public static final int switch_off = 0x7f09010d;
		public static final int switch_on = 0x7f09010c;
		public static final int switch_stock = 0x7f09010f;
		public static final int take_photo = 0x7f0900a7;
		public static final int temporary_non_store = 0x7f09001b;
		public static final int the_total_amount_of_paidin = 0x7f090027;
		public static final int this_commodity_no_size = 0x7f0900e6;
		public static final int title_other_devices = 0x7f0900ba;
		public static final int title_paired_devices = 0x7f0900b9;
		public static final int today = 0x7f09002a;
		public static final int user_editText_email = 0x7f09004c;
		public static final int user_editText_new_mobile = 0x7f090046;
		public static final int user_editText_newpwd = 0x7f09004e;
		public static final int user_editText_oldpwd = 0x7f09004d;
		public static final int user_editText_set_newRepwd = 0x7f09004f;
		public static final int user_editText_ycode = 0x7f090049;
		public static final int user_edit_email_title = 0x7f09004b;
		public static final int user_edit_mobile_tiltle = 0x7f090045;
		public static final int user_edit_pwd_title = 0x7f090044;
		public static final int user_edit_sex_title = 0x7f090043;
		public static final int user_get_ycode = 0x7f09004a;
		public static final int user_name_title = 0x7f090034;
		public static final int user_name_ts = 0x7f090042;
		public static final int user_remind_pwd = 0x7f090053;
		public static final int user_register = 0x7f090050;
		public static final int user_login = 0x7f090052;
		public static final int viewpager_indicator = 0x7f090033;
		public static final int volume = 0x7f09002e;
		public static final int week = 0x7f09002b;
		public static final int wholesale_price = 0x7f090093;
		public static final int xlistview_header_last_time = 0x7f090009;
		public static final int year_have_buy = 0x7f0900f5;
	}

	public static final class style {
		public static final int AnimationFade = 0x7f0a0023;
		public static final int AppBaseTheme = 0x7f0a0004;
		/**
        Application theme.
    */
		public static final int AppTheme = 0x7f0a0005;
		/**  switch style   
*/
		public static final int ComputeSwitch = 0x7f0a0000;
		public static final int Person_info_date_value = 0x7f0a0020;
		public static final int Person_info_edit_gray_line = 0x7f0a001f;
		public static final int Person_info_edit_gray_line_head_tail = 0x7f0a001e;
		public static final int Person_info_edit_iv_arrow = 0x7f0a001d;
		public static final int Person_info_edit_rlt = 0x7f0a001c;
		public static final int Switch = 0x7f0a0001;
		public static final int TextAppearance = 0x7f0a0002;
		public static final int Transparent = 0x7f0a0029;
		public static final int add_bootom_selector = 0x7f0a0015;
		public static final int add_top = 0x7f0a0013;
		public static final int anim_popup_dir = 0x7f0a0022;
		public static final int anim_record = 0x7f0a0024;
		public static final int app_theme = 0x7f0a0006;
		public static final int btn_back_style = 0x7f0a0018;
		public static final int btn_back_title_style = 0x7f0a0019;
		public static final int content_textview = 0x7f0a001b;
		public static final int copyright_infor = 0x7f0a000f;
		public static final int default_listview_feed_style = 0x7f0a0017;
		public static final int default_listview_style = 0x7f0a0016;
		public static final int dialog_router = 0x7f0a0008;
		public static final int edit_view = 0x7f0a0028;
		public static final int g_top = 0x7f0a0014;
		public static final int goods_Text = 0x7f0a0003;
		public static final int layout_full = 0x7f0a0009;
		public static final int layout_vertical = 0x7f0a000a;
		public static final int loading_dialog = 0x7f0a0021;
		public static final int login_checkbox = 0x7f0a000c;
		public static final int login_edit_style = 0x7f0a0007;
		public static final int main_tab_bottom = 0x7f0a000b;
		public static final int save_button = 0x7f0a0027;
		public static final int tab_record_add = 0x7f0a0025;
		public static final int tab_sale = 0x7f0a0026;
		public static final int title_style = 0x7f0a000d;
		public static final int title_style_center = 0x7f0a0010;
		public static final int top_center = 0x7f0a000e;
		public static final int tv_back = 0x7f0a0012;
		public static final int tv_style_center = 0x7f0a0011;
		public static final int view_gray_line = 0x7f0a001a;
	}

	public static final class styleable {
		public static final int[] CircleImageView = {
			0x7f010019, 0x7f01001a
		};
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#border_width}
          attribute's value can be found in the {@link #CircleImageView} array.
        */
		public static final int CircleImageView_border_width = 0;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#border_color}
          attribute's value can be found in the {@link #CircleImageView} array.
        */
		public static final int CircleImageView_border_color = 1;
		public static final int[] PagerSlidingTabStrip = {
			0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011,
			0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015,
			0x7f010016, 0x7f010017, 0x7f010018
		};
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#pstsIndicatorColor}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
        */
		public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#pstsUnderlineColor}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
        */
		public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#pstsDividerColor}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
        */
		public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#pstsIndicatorHeight}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
        */
		public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#pstsUnderlineHeight}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
        */
		public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#pstsDividerPadding}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
        */
		public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#pstsTabPaddingLeftRight}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
        */
		public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#pstsScrollOffset}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
        */
		public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#pstsTabBackground}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
        */
		public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#pstsShouldExpand}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
        */
		public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#pstsTextAllCaps}
          attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
        */
		public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
		public static final int[] PieProgress = {
			0x7f01000c, 0x7f01000d
		};
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#foregroundColor}
          attribute's value can be found in the {@link #PieProgress} array.
        */
		public static final int PieProgress_foregroundColor = 0;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#backgroundColor}
          attribute's value can be found in the {@link #PieProgress} array.
        */
		public static final int PieProgress_backgroundColor = 1;
		public static final int[] ProgressWheel = {
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
			0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
			0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b
		};
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#text}
          attribute's value can be found in the {@link #ProgressWheel} array.
        */
		public static final int ProgressWheel_text = 0;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#textColors}
          attribute's value can be found in the {@link #ProgressWheel} array.
        */
		public static final int ProgressWheel_textColors = 1;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#textSizes}
          attribute's value can be found in the {@link #ProgressWheel} array.
        */
		public static final int ProgressWheel_textSizes = 2;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#barColor}
          attribute's value can be found in the {@link #ProgressWheel} array.
        */
		public static final int ProgressWheel_barColor = 3;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#rimColor}
          attribute's value can be found in the {@link #ProgressWheel} array.
        */
		public static final int ProgressWheel_rimColor = 4;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#rimWidth}
          attribute's value can be found in the {@link #ProgressWheel} array.
        */
		public static final int ProgressWheel_rimWidth = 5;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#spinSpeed}
          attribute's value can be found in the {@link #ProgressWheel} array.
        */
		public static final int ProgressWheel_spinSpeed = 6;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#delayMillis}
          attribute's value can be found in the {@link #ProgressWheel} array.
        */
		public static final int ProgressWheel_delayMillis = 7;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#circleColor}
          attribute's value can be found in the {@link #ProgressWheel} array.
        */
		public static final int ProgressWheel_circleColor = 8;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#radius}
          attribute's value can be found in the {@link #ProgressWheel} array.
        */
		public static final int ProgressWheel_radius = 9;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#barWidth}
          attribute's value can be found in the {@link #ProgressWheel} array.
        */
		public static final int ProgressWheel_barWidth = 10;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#barLength}
          attribute's value can be found in the {@link #ProgressWheel} array.
        */
		public static final int ProgressWheel_barLength = 11;
		public static final int[] Switch = {
			0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022,
			0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026
		};
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#thumb}
          attribute's value can be found in the {@link #Switch} array.
        */
		public static final int Switch_thumb = 0;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#track}
          attribute's value can be found in the {@link #Switch} array.
        */
		public static final int Switch_track = 1;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#textOn}
          attribute's value can be found in the {@link #Switch} array.
        */
		public static final int Switch_textOn = 2;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#textOff}
          attribute's value can be found in the {@link #Switch} array.
        */
		public static final int Switch_textOff = 3;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#thumbTextPadding}
          attribute's value can be found in the {@link #Switch} array.
        */
		public static final int Switch_thumbTextPadding = 4;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#switchTextAppearance}
          attribute's value can be found in the {@link #Switch} array.
        */
		public static final int Switch_switchTextAppearance = 5;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#switchMinWidth}
          attribute's value can be found in the {@link #Switch} array.
        */
		public static final int Switch_switchMinWidth = 6;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#switchPadding}
          attribute's value can be found in the {@link #Switch} array.
        */
		public static final int Switch_switchPadding = 7;
		public static final int[] Switch_Style = {
			0x7f01001e
		};
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#switchStyle}
          attribute's value can be found in the {@link #Switch_Style} array.
        */
		public static final int Switch_Style_switchStyle = 0;
		public static final int[] TextAppearance = {
			0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a,
			0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e
		};
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#textColorHighlight}
          attribute's value can be found in the {@link #TextAppearance} array.
        */
		public static final int TextAppearance_textColorHighlight = 4;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#textColorHint}
          attribute's value can be found in the {@link #TextAppearance} array.
        */
		public static final int TextAppearance_textColorHint = 5;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#textColorLink}
          attribute's value can be found in the {@link #TextAppearance} array.
        */
		public static final int TextAppearance_textColorLink = 6;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#textAllCaps}
          attribute's value can be found in the {@link #TextAppearance} array.
        */
		public static final int TextAppearance_textAllCaps = 7;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#textColor}
          attribute's value can be found in the {@link #TextAppearance} array.
        */
		public static final int TextAppearance_textColor = 0;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#textSize}
          attribute's value can be found in the {@link #TextAppearance} array.
        */
		public static final int TextAppearance_textSize = 1;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#textStyle}
          attribute's value can be found in the {@link #TextAppearance} array.
        */
		public static final int TextAppearance_textStyle = 2;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#typeface}
          attribute's value can be found in the {@link #TextAppearance} array.
        */
		public static final int TextAppearance_typeface = 3;
		public static final int[] roundedimageview = {
			0x7f01001b, 0x7f01001c, 0x7f01001d
		};
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#border_inside_color}
          attribute's value can be found in the {@link #roundedimageview} array.
        */
		public static final int roundedimageview_border_inside_color = 1;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#border_outside_color}
          attribute's value can be found in the {@link #roundedimageview} array.
        */
		public static final int roundedimageview_border_outside_color = 2;
		/**
          <p>This symbol is the offset where the {@link com.shop.assistant.R.attr#border_thickness}
          attribute's value can be found in the {@link #roundedimageview} array.
        */
		public static final int roundedimageview_border_thickness = 0;
	}
}
