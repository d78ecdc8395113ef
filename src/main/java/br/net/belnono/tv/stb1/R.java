package br.net.belnono.tv.stb1;

public final class R {
    public static final class attr {
        public static final int resize_mode = 0x7f01000e;
        public static final int auto_show = 0x7f010002;
        public static final int scrubber_color = 0x7f010010;
        public static final int played_ad_marker_color = 0x7f01000a;
        public static final int default_artwork = 0x7f010006;
        public static final int buffered_color = 0x7f010004;
        public static final int scrubber_drawable = 0x7f010013;
        public static final int controller_layout_id = 0x7f010005;
        public static final int show_timeout = 0x7f010016;
        public static final int fastforward_increment = 0x7f010007;
        public static final int surface_type = 0x7f010018;
        public static final int shutter_background_color = 0x7f010017;
        public static final int use_artwork = 0x7f01001b;
        public static final int repeat_toggle_modes = 0x7f01000d;
        public static final int played_color = 0x7f01000b;
        public static final int bar_height = 0x7f010003;
        public static final int unplayed_color = 0x7f01001a;
        public static final int rewind_increment = 0x7f01000f;
        public static final int scrubber_disabled_size = 0x7f010011;
        public static final int scrubber_enabled_size = 0x7f010014;
        public static final int ad_marker_color = 0x7f010000;
        public static final int show_shuffle_button = 0x7f010015;
        public static final int touch_target_height = 0x7f010019;
        public static final int hide_on_touch = 0x7f010009;
        public static final int player_layout_id = 0x7f01000c;
        public static final int ad_marker_width = 0x7f010001;
        public static final int hide_during_ads = 0x7f010008;
        public static final int scrubber_dragged_size = 0x7f010012;
        public static final int use_controller = 0x7f01001c;
    }
    public static final class dimen {
        public static final int padding = 0x7f030004;
        public static final int button_width = 0x7f030001;
        public static final int button_height = 0x7f030000;
        public static final int exo_media_button_width = 0x7f030003;
        public static final int exo_media_button_height = 0x7f030002;
    }
    public static final class drawable {
        public static final int fastforward = 0x7f04000c;
        public static final int exo_controls_pause = 0x7f040003;
        public static final int screen = 0x7f040012;
        public static final int exo_controls_next = 0x7f040002;
        public static final int exo_controls_fastforward = 0x7f040001;
        public static final int exo_controls_repeat_one = 0x7f040008;
        public static final int rewind = 0x7f040011;
        public static final int exo_controls_repeat_off = 0x7f040007;
        public static final int previous = 0x7f040010;
        public static final int exo_controls_repeat_all = 0x7f040006;
        public static final int exo_controls_shuffle = 0x7f04000a;
        public static final int exo_controls_previous = 0x7f040005;
        public static final int exo_controls_play = 0x7f040004;
        public static final int exo_edit_mode_logo = 0x7f04000b;
        public static final int pause = 0x7f04000e;
        public static final int banner = 0x7f040000;
        public static final int play = 0x7f04000f;
        public static final int next = 0x7f04000d;
        public static final int exo_controls_rewind = 0x7f040009;
    }
    public static final class color {
        public static final int foreground_color = 0x7f020003;
        public static final int exo_edit_mode_background_color = 0x7f020002;
        public static final int accent_color = 0x7f020000;
        public static final int background_color = 0x7f020001;
    }
    public static final class id {
        public static final int exo_ffwd = 0x7f050008;
        public static final int exo_progress = 0x7f050010;
        public static final int exo_buffering = 0x7f050002;
        public static final int texture_view = 0x7f050022;
        public static final int exo_shutter = 0x7f050014;
        public static final int exo_artwork = 0x7f050001;
        public static final int exo_subtitles = 0x7f050016;
        public static final int exo_play = 0x7f05000d;
        public static final int exo_repeat_toggle = 0x7f050011;
        public static final int fixed_height = 0x7f05001b;
        public static final int one = 0x7f050020;
        public static final int exo_buttons = 0x7f050003;
        public static final int none = 0x7f05001f;
        public static final int fixed_width = 0x7f05001c;
        public static final int exo_controller = 0x7f050005;
        public static final int tv_channel = 0x7f050023;
        public static final int exo_position = 0x7f05000e;
        public static final int surface_view = 0x7f050021;
        public static final int exo_controller_placeholder = 0x7f050006;
        public static final int exo_duration = 0x7f050007;
        public static final int fit = 0x7f05001a;
        public static final int exo_next = 0x7f05000a;
        public static final int imgvLogo = 0x7f05001d;
        public static final int all = 0x7f050000;
        public static final int exo_shuffle = 0x7f050013;
        public static final int fill = 0x7f050019;
        public static final int exo_rew = 0x7f050012;
        public static final int exo_timebar = 0x7f050017;
        public static final int exo_prev = 0x7f05000f;
        public static final int exo_overlay = 0x7f05000b;
        public static final int lnTile = 0x7f05001e;
        public static final int exo_content_frame = 0x7f050004;
        public static final int exo_subtitle = 0x7f050015;
        public static final int exo_image = 0x7f050009;
        public static final int exo_title = 0x7f050018;
        public static final int exo_pause = 0x7f05000c;
    }
    public static final class string {
        public static final int exo_controls_repeat_all_description = 0x7f080007;
        public static final int exo_controls_fastforward_description = 0x7f080002;
        public static final int exo_controls_previous_description = 0x7f080006;
        public static final int exo_controls_repeat_one_description = 0x7f080009;
        public static final int activity_name = 0x7f080000;
        public static final int app_name = 0x7f080001;
        public static final int exo_controls_stop_description = 0x7f08000c;
        public static final int exo_controls_shuffle_description = 0x7f08000b;
        public static final int exo_controls_play_description = 0x7f080005;
        public static final int launcher_name = 0x7f08000d;
        public static final int exo_controls_rewind_description = 0x7f08000a;
        public static final int exo_controls_pause_description = 0x7f080004;
        public static final int exo_controls_repeat_off_description = 0x7f080008;
        public static final int exo_controls_next_description = 0x7f080003;
    }
    public static final class layout {
        public static final int exo_simple_player_view = 0x7f060002;
        public static final int exo_rounded_corners = 0x7f060001;
        public static final int menu_left = 0x7f060003;
        public static final int exo_playback_control_view = 0x7f060000;
    }
    public static final class mipmap {
        public static final int ic_launcher = 0x7f070000;
    }
    public static final class style {
        public static final int Exo = 0x7f090000;
        public static final int Exo_FastForward = 0x7f090001;
        public static final int Exo_Next = 0x7f090002;
        public static final int Exo_Pause = 0x7f090003;
        public static final int Exo_Play = 0x7f090004;
        public static final int Exo_Previous = 0x7f090005;
        public static final int Exo_Rewind = 0x7f090006;
        public static final int ExoMediaButton = 0x7f090007;
        public static final int ExoMediaButton_FastForward = 0x7f090008;
        public static final int ExoMediaButton_Next = 0x7f090009;
        public static final int ExoMediaButton_Pause = 0x7f09000a;
        public static final int ExoMediaButton_Play = 0x7f09000b;
        public static final int ExoMediaButton_Previous = 0x7f09000c;
        public static final int ExoMediaButton_Rewind = 0x7f09000d;
        public static final int ExoMediaButton_Shuffle = 0x7f09000e;
    }
    public static final class styleable {
        public static final int[] AspectRatioFrameLayout = {
            0x7f01000e
        };
        public static final int AspectRatioFrameLayout_resize_mode = 0x00000000;
        public static final int SimpleExoPlayerView_auto_show = 0x00000000;
        public static final int SimpleExoPlayerView_player_layout_id = 0x00000006;
        public static final int SimpleExoPlayerView_controller_layout_id = 0x00000001;
        public static final int SimpleExoPlayerView_resize_mode = 0x00000008;
        public static final int SimpleExoPlayerView_use_controller = 0x0000000f;
        public static final int SimpleExoPlayerView_shutter_background_color = 0x0000000c;
        public static final int SimpleExoPlayerView_default_artwork = 0x00000002;
        public static final int SimpleExoPlayerView_repeat_toggle_modes = 0x00000007;
        public static final int SimpleExoPlayerView_hide_during_ads = 0x00000004;
        public static final int SimpleExoPlayerView_use_artwork = 0x0000000e;
        public static final int SimpleExoPlayerView_hide_on_touch = 0x00000005;
        public static final int SimpleExoPlayerView_fastforward_increment = 0x00000003;
        public static final int SimpleExoPlayerView_rewind_increment = 0x00000009;
        public static final int SimpleExoPlayerView_show_shuffle_button = 0x0000000a;
        public static final int SimpleExoPlayerView_surface_type = 0x0000000d;
        public static final int SimpleExoPlayerView_show_timeout = 0x0000000b;
        public static final int[] SimpleExoPlayerView = {
            0x7f010002, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000c, 0x7f01000d,
            0x7f01000e, 0x7f01000f, 0x7f010015, 0x7f010016,
            0x7f010017, 0x7f010018, 0x7f01001b, 0x7f01001c
        };
        public static final int PlaybackControlView_show_shuffle_button = 0x00000004;
        public static final int PlaybackControlView_rewind_increment = 0x00000003;
        public static final int PlaybackControlView_fastforward_increment = 0x00000001;
        public static final int PlaybackControlView_show_timeout = 0x00000005;
        public static final int PlaybackControlView_controller_layout_id = 0x00000000;
        public static final int PlaybackControlView_repeat_toggle_modes = 0x00000002;
        public static final int[] PlaybackControlView = {
            0x7f010005, 0x7f010007, 0x7f01000d, 0x7f01000f,
            0x7f010015, 0x7f010016
        };
        public static final int DefaultTimeBar_scrubber_drawable = 0x00000009;
        public static final int DefaultTimeBar_scrubber_dragged_size = 0x00000008;
        public static final int[] DefaultTimeBar = {
            0x7f010000, 0x7f010001, 0x7f010003, 0x7f010004,
            0x7f01000a, 0x7f01000b, 0x7f010010, 0x7f010011,
            0x7f010012, 0x7f010013, 0x7f010014, 0x7f010019,
            0x7f01001a
        };
        public static final int DefaultTimeBar_scrubber_disabled_size = 0x00000007;
        public static final int DefaultTimeBar_unplayed_color = 0x0000000c;
        public static final int DefaultTimeBar_played_color = 0x00000005;
        public static final int DefaultTimeBar_ad_marker_width = 0x00000001;
        public static final int DefaultTimeBar_scrubber_enabled_size = 0x0000000a;
        public static final int DefaultTimeBar_buffered_color = 0x00000003;
        public static final int DefaultTimeBar_played_ad_marker_color = 0x00000004;
        public static final int DefaultTimeBar_scrubber_color = 0x00000006;
        public static final int DefaultTimeBar_touch_target_height = 0x0000000b;
        public static final int DefaultTimeBar_bar_height = 0x00000002;
        public static final int DefaultTimeBar_ad_marker_color = 0x00000000;
    }
	public static final class xml {
		public static final int config = 0x7f0b0000;
	}
};
