package com.alivc.videochat;

public final class R {

    public static final class string {
        public static final int debug_aspd = 2131689541;
        public static final int debug_audiouploadlatest = 2131689542;
        public static final int debug_basic_data = 2131689543;
        public static final int debug_bitrate_control = 2131689544;
        public static final int debug_buffersizelatest = 2131689545;
        public static final int debug_cpu = 2131689546;
        public static final int debug_drop_audioupload = 2131689547;
        public static final int debug_drop_packet = 2131689548;
        public static final int debug_drop_videoupload = 2131689549;
        public static final int debug_fps = 2131689550;
        public static final int debug_fps_videocapture = 2131689551;
        public static final int debug_fps_videoencode = 2131689552;
        public static final int debug_fps_videorender = 2131689553;
        public static final int debug_fps_videoupload = 2131689554;
        public static final int debug_function_text = 2131689555;
        public static final int debug_mem = 2131689556;
        public static final int debug_queue_audioencode = 2131689557;
        public static final int debug_queue_audioupload = 2131689558;
        public static final int debug_queue_buffer = 2131689559;
        public static final int debug_queue_videoencode = 2131689560;
        public static final int debug_queue_videorender = 2131689561;
        public static final int debug_queue_videoupload = 2131689562;
        public static final int debug_res = 2131689563;
        public static final int debug_sendtimelatest = 2131689564;
        public static final int debug_spd = 2131689565;
        public static final int debug_system_data = 2131689566;
        public static final int debug_url = 2131689567;
        public static final int debug_videouploadlatest = 2131689568;
        public static final int debug_vspd = 2131689569;

        private string() {
        }
    }

    public static final class layout {
        public static final int debug_view_big = 2131492979;
        public static final int debug_view_small = 2131492980;
        public static final int push_chart_log = 2131493021;
        public static final int push_status_log = 2131493022;

        private layout() {
        }
    }

    public static final class id {
        public static final int audio_bitrate = 2131296308;
        public static final int audio_fps = 2131296309;
        public static final int back = 2131296311;
        public static final int big_window_layout = 2131296314;
        public static final int clear = 2131296354;
        public static final int close = 2131296357;
        public static final int close_relative = 2131296358;
        public static final int cpu_change = 2131296364;
        public static final int current_cpu = 2131296365;
        public static final int current_mem = 2131296367;
        public static final int data_list = 2131296370;
        public static final int diagram_list = 2131296381;
        public static final int log_check = 2131296786;
        public static final int mem_change = 2131296803;
        public static final int opera_button = 2131296829;
        public static final int preview_button = 2131296841;
        public static final int pts = 2131296849;
        public static final int push_button = 2131296858;
        public static final int push_chart_log = 2131296859;
        public static final int push_status_log = 2131296860;
        public static final int small_window_layout = 2131297117;
        public static final int stop = 2131297141;
        public static final int text = 2131297156;
        public static final int video_bitrate = 2131297524;
        public static final int video_fps = 2131297525;

        private id() {
        }
    }

    public static final class drawable {
        public static final int background_oval = 2131230839;
        public static final int background_rect = 2131230840;
        public static final int shape_oval_black = 2131231179;
        public static final int shape_rect_black = 2131231180;

        private drawable() {
        }
    }

    public static final class color {
        public static final int black = 2131099679;
        public static final int light_black = 2131099725;
        public static final int light_green = 2131099726;
        public static final int light_red = 2131099727;

        private color() {
        }
    }

    private R() {
    }
}
