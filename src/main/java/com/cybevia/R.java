package com.cybevia;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f040003;
        public static final int mediacontroller_bg=0x7f040002;
        public static final int mediacontroller_bg_pressed=0x7f040001;
        public static final int red=0x7f040004;
        public static final int transparent=0x7f040000;
        public static final int white=0x7f040005;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
    }
    public static final class drawable {
        public static final int back_bg=0x7f020000;
        public static final int back_nor=0x7f020001;
        public static final int back_sel=0x7f020002;
        public static final int delete_bg=0x7f020003;
        public static final int delete_nor=0x7f020004;
        public static final int delete_sel=0x7f020005;
        public static final int fileback_bg=0x7f020006;
        public static final int files_bg=0x7f020007;
        public static final int files_nor=0x7f020008;
        public static final int files_sel=0x7f020009;
        public static final int filesbg=0x7f02000a;
        public static final int filesphoto_bg=0x7f02000b;
        public static final int filesrecord_bg=0x7f02000c;
        public static final int help_1=0x7f02000d;
        public static final int help_bg=0x7f02000e;
        public static final int help_btn=0x7f02000f;
        public static final int help_sel=0x7f020010;
        public static final int ic_launcher=0x7f020011;
        public static final int icon=0x7f020012;
        public static final int login_bg=0x7f020013;
        public static final int mainbg=0x7f020014;
        public static final int mediacontroller_bg=0x7f020015;
        public static final int mediacontroller_button=0x7f020016;
        public static final int mediacontroller_pause=0x7f020017;
        public static final int mediacontroller_pause01=0x7f020018;
        public static final int mediacontroller_pause02=0x7f020019;
        public static final int mediacontroller_pause_button=0x7f02001a;
        public static final int mediacontroller_play=0x7f02001b;
        public static final int mediacontroller_play01=0x7f02001c;
        public static final int mediacontroller_play02=0x7f02001d;
        public static final int mediacontroller_play_button=0x7f02001e;
        public static final int photo_nor=0x7f02001f;
        public static final int photo_sel=0x7f020020;
        public static final int play_btn=0x7f020021;
        public static final int record_bg=0x7f020022;
        public static final int return_nor=0x7f020023;
        public static final int return_sel=0x7f020024;
        public static final int scrubber_control_disabled_holo=0x7f020025;
        public static final int scrubber_control_focused_holo=0x7f020026;
        public static final int scrubber_control_normal_holo=0x7f020027;
        public static final int scrubber_control_pressed_holo=0x7f020028;
        public static final int scrubber_control_selector_holo=0x7f020029;
        public static final int scrubber_primary_holo=0x7f02002a;
        public static final int scrubber_progress_horizontal_holo_dark=0x7f02002b;
        public static final int scrubber_secondary_holo=0x7f02002c;
        public static final int scrubber_track_holo_dark=0x7f02002d;
        public static final int select_nor=0x7f02002e;
        public static final int select_sel=0x7f02002f;
        public static final int selecticon=0x7f020030;
        public static final int showphoto=0x7f020031;
        public static final int showphoto_nor=0x7f020032;
        public static final int showphoto_sel=0x7f020033;
        public static final int showvideo=0x7f020034;
        public static final int showvideo_nor=0x7f020035;
        public static final int showvideo_sel=0x7f020036;
        public static final int snapshot_bg=0x7f020037;
        public static final int start_bg=0x7f020038;
        public static final int start_btn=0x7f020039;
        public static final int video_nor=0x7f02003a;
        public static final int video_sel=0x7f02003b;
        public static final int wifi0=0x7f02003c;
        public static final int wifi1=0x7f02003d;
        public static final int wifi2=0x7f02003e;
        public static final int wifi3=0x7f02003f;
        public static final int wifi4=0x7f020040;
        public static final int wifistate=0x7f020041;
    }
    public static final class id {
        public static final int aircraftlayout=0x7f090011;
        public static final int back=0x7f090002;
        public static final int check_image=0x7f090008;
        public static final int delete=0x7f090005;
        public static final int files=0x7f090014;
        public static final int flag_image=0x7f090009;
        public static final int helpiconv=0x7f090001;
        public static final int introduce_view=0x7f09000a;
        public static final int mediacontroller_play_pause=0x7f09000b;
        public static final int mediacontroller_time_current=0x7f09000c;
        public static final int mediacontroller_time_total=0x7f09000d;
        public static final int mediacontroller_seekbar=0x7f09000e;
        public static final int mediacontroller_file_name=0x7f09000f;
        public static final int sView=0x7f090010;
        public static final int photo_files_grid_view=0x7f090006;
        public static final int photoicon=0x7f090003;
        public static final int select=0x7f090004;
        public static final int snapshot_image=0x7f090007;
        public static final int record=0x7f090013;
        public static final int starticonv=0x7f090000;
        public static final int take_photo=0x7f090012;
        public static final int wifi=0x7f090015;
        public static final int record_time=0x7f090016;
        public static final int surface_view=0x7f090017;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int filesphoto=0x7f030001;
        public static final int imagelayout=0x7f030002;
        public static final int introduce=0x7f030003;
        public static final int mediacontroller=0x7f030004;
        public static final int start=0x7f030005;
        public static final int vitamio_mediacontroller=0x7f030006;
        public static final int vitamio_videoview=0x7f030007;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int MediaController_Text=0x7f050011;
        public static final int VideoView_error_button=0x7f05000b;
        public static final int VideoView_error_text_invalid_progressive_playback=0x7f050009;
        public static final int VideoView_error_text_unknown=0x7f05000a;
        public static final int VideoView_error_title=0x7f050008;
        public static final int action_settings=0x7f05000f;
        public static final int app_name=0x7f05000d;
        public static final int hello_world=0x7f05000e;
        public static final int mediacontroller_play_pause=0x7f05000c;
        public static final int permission_group_tools_description=0x7f050003;
        public static final int permission_group_tools_label=0x7f050002;
        public static final int permission_receive_messages_description=0x7f050005;
        public static final int permission_receive_messages_label=0x7f050004;
        public static final int permission_write_providers_description=0x7f050007;
        public static final int permission_write_providers_label=0x7f050006;
        public static final int time=0x7f050010;
        public static final int vitamio_init_decoders=0x7f050001;
        public static final int vitamio_library_app_name=0x7f050000;
    }
    public static final class style {
        public static final int MediaController_SeekBar=0x7f060000;
        public static final int MediaController_Text=0x7f060001;
        public static final int theme_fullScreen=0x7f060002;
    }
}
