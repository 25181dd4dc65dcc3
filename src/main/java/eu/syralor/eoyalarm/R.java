package eu.syralor.eoyalarm;

public final class R {
    public static final class array {
        public static final int days_of_week=0x7f050000;
        public static final int days_of_week_short=0x7f050001;
        public static final int ringtone_list_preference=0x7f050003;
        public static final int ringtone_preference=0x7f050002;
    }
    public static final class attr {
        public static final int defaultValue=0x7f010002;
        public static final int endRange=0x7f010001;
        public static final int maxValue=0x7f010003;
        public static final int startRange=0x7f010000;
        public static final int wrap=0x7f010004;
    }
    public static final class drawable {
        public static final int alarm=0x7f020000;
        public static final int alarm_checked=0x7f020001;
        public static final int alarm_checked_hover=0x7f020002;
        public static final int alarm_normal=0x7f020003;
        public static final int alarm_normal_hover=0x7f020004;
        public static final int alarmon=0x7f020005;
        public static final int bg_freezing=0x7f020006;
        public static final int bg_info=0x7f020007;
        public static final int bg_normal=0x7f020008;
        public static final int bg_snow=0x7f020009;
        public static final int bg_splash=0x7f02000a;
        public static final int checkbox=0x7f02000b;
        public static final int clock=0x7f02000c;
        public static final int clockback=0x7f02000d;
        public static final int clockback_big=0x7f02000e;
        public static final int clockback_small=0x7f02000f;
        public static final int clockfront=0x7f020010;
        public static final int clockfront_big=0x7f020011;
        public static final int clocknumberview=0x7f020012;
        public static final int frame_1=0x7f020013;
        public static final int frame_10=0x7f020014;
        public static final int frame_11=0x7f020015;
        public static final int frame_12=0x7f020016;
        public static final int frame_13=0x7f020017;
        public static final int frame_2=0x7f020018;
        public static final int frame_3=0x7f020019;
        public static final int frame_4=0x7f02001a;
        public static final int frame_5=0x7f02001b;
        public static final int frame_6=0x7f02001c;
        public static final int frame_7=0x7f02001d;
        public static final int frame_8=0x7f02001e;
        public static final int frame_9=0x7f02001f;
        public static final int freezing_button=0x7f020020;
        public static final int freezing_focused=0x7f020021;
        public static final int freezing_normal=0x7f020022;
        public static final int freezing_pressed=0x7f020023;
        public static final int hopeless_checkbox=0x7f020024;
        public static final int hopeless_checked=0x7f020025;
        public static final int hopeless_checked_hover=0x7f020026;
        public static final int hopeless_normal=0x7f020027;
        public static final int hopeless_normal_hover=0x7f020028;
        public static final int horizontal_numberpicker_down_btn=0x7f020029;
        public static final int horizontal_numberpicker_down_disabled=0x7f02002a;
        public static final int horizontal_numberpicker_down_disabled_focused=0x7f02002b;
        public static final int horizontal_numberpicker_down_normal=0x7f02002c;
        public static final int horizontal_numberpicker_down_pressed=0x7f02002d;
        public static final int horizontal_numberpicker_down_selected=0x7f02002e;
        public static final int horizontal_numberpicker_input=0x7f02002f;
        public static final int horizontal_numberpicker_input_disabled=0x7f020030;
        public static final int horizontal_numberpicker_input_normal=0x7f020031;
        public static final int horizontal_numberpicker_input_pressed=0x7f020032;
        public static final int horizontal_numberpicker_input_selected=0x7f020033;
        public static final int horizontal_numberpicker_up_btn=0x7f020034;
        public static final int horizontal_numberpicker_up_disabled=0x7f020035;
        public static final int horizontal_numberpicker_up_disabled_focused=0x7f020036;
        public static final int horizontal_numberpicker_up_normal=0x7f020037;
        public static final int horizontal_numberpicker_up_pressed=0x7f020038;
        public static final int horizontal_numberpicker_up_selected=0x7f020039;
        public static final int ic_dialog_time=0x7f02003a;
        public static final int ic_launcher=0x7f02003b;
        public static final int ic_menu_refresh=0x7f02003c;
        public static final int ic_stat_notify=0x7f02003d;
        public static final int lowertable=0x7f02003e;
        public static final int shade=0x7f02003f;
        public static final int snowing_button=0x7f020040;
        public static final int snowing_focused=0x7f020041;
        public static final int snowing_normal=0x7f020042;
        public static final int snowing_pressed=0x7f020043;
        public static final int splash_animation=0x7f020044;
        public static final int timepicker_down_btn=0x7f020045;
        public static final int timepicker_down_disabled=0x7f020046;
        public static final int timepicker_down_disabled_focused=0x7f020047;
        public static final int timepicker_down_normal=0x7f020048;
        public static final int timepicker_down_pressed=0x7f020049;
        public static final int timepicker_down_selected=0x7f02004a;
        public static final int timepicker_input=0x7f02004b;
        public static final int timepicker_input_disabled=0x7f02004c;
        public static final int timepicker_input_normal=0x7f02004d;
        public static final int timepicker_input_pressed=0x7f02004e;
        public static final int timepicker_input_selected=0x7f02004f;
        public static final int timepicker_up_btn=0x7f020050;
        public static final int timepicker_up_disabled=0x7f020051;
        public static final int timepicker_up_disabled_focused=0x7f020052;
        public static final int timepicker_up_normal=0x7f020053;
        public static final int timepicker_up_pressed=0x7f020054;
        public static final int timepicker_up_selected=0x7f020055;
        public static final int title_splash=0x7f020056;
    }
    public static final class id {
        public static final int alarm=0x7f070001;
        public static final int alarmHour=0x7f070002;
        public static final int alarmMinute=0x7f070003;
        public static final int alarmon=0x7f070008;
        public static final int bg=0x7f070000;
        public static final int btn_close=0x7f070004;
        public static final int btn_freezing=0x7f070009;
        public static final int btn_hopeless=0x7f07000d;
        public static final int btn_info=0x7f070007;
        public static final int btn_snowing=0x7f07000b;
        public static final int clockView=0x7f070014;
        public static final int decrement=0x7f070011;
        public static final int freezingmin=0x7f07000a;
        public static final int imageView1=0x7f070006;
        public static final int increment=0x7f07000f;
        public static final int lowerpart=0x7f07000e;
        public static final int pref_num_picker=0x7f070012;
        public static final int scroll=0x7f070005;
        public static final int snowingmin=0x7f07000c;
        public static final int splash_anim=0x7f070013;
        public static final int timepicker_input=0x7f070010;
    }
    public static final class layout {
        public static final int alarm_alert=0x7f030000;
        public static final int info=0x7f030001;
        public static final int main=0x7f030002;
        public static final int number_picker=0x7f030003;
        public static final int number_picker_pref=0x7f030004;
        public static final int splash=0x7f030005;
    }
    public static final class raw {
        public static final int car_horn=0x7f040000;
        public static final int car_ice_scraping=0x7f040001;
        public static final int car_slipping=0x7f040002;
        public static final int car_starting=0x7f040003;
    }
    public static final class string {
        public static final int alarm_cancelled=0x7f060014;
        public static final int alarm_checking_weather=0x7f060017;
        public static final int alarm_dismiss=0x7f06001a;
        public static final int alarm_freezing=0x7f060015;
        public static final int alarm_no_weather=0x7f060019;
        public static final int alarm_normal=0x7f060018;
        public static final int alarm_service_finished=0x7f060021;
        public static final int alarm_service_started=0x7f060020;
        public static final int alarm_snowing=0x7f060016;
        public static final int alarm_turned_off=0x7f060013;
        public static final int alarm_turned_on=0x7f060012;
        public static final int app_name=0x7f060000;
        public static final int close=0x7f060004;
        public static final int day_concat=0x7f06001c;
        public static final int default_label=0x7f06001b;
        public static final int default_ringtone=0x7f060002;
        public static final int dialog_cancel=0x7f060010;
        public static final int dialog_set_number=0x7f06000f;
        public static final int every_day=0x7f06001d;
        public static final int info_title=0x7f060007;
        public static final int minutes=0x7f060011;
        public static final int never=0x7f06001e;
        public static final int off=0x7f06000e;
        public static final int on=0x7f06000d;
        public static final int preferences_title=0x7f060006;
        public static final int repeat=0x7f06000a;
        public static final int ringtone=0x7f06000b;
        public static final int set_alarm=0x7f060003;
        public static final int set_alarm_title=0x7f060005;
        public static final int splash_screen=0x7f060001;
        public static final int time=0x7f060009;
        public static final int turn_alarm_on=0x7f060008;
        public static final int vibrate=0x7f06000c;
        public static final int weather_url=0x7f06001f;
    }
    public static final class styleable {
        public static final int[] numberpicker={ 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004 };
        public static final int numberpicker_defaultValue=2;
        public static final int numberpicker_endRange=1;
        public static final int numberpicker_maxValue=3;
        public static final int numberpicker_startRange=0;
        public static final int numberpicker_wrap=4;
    }
}
