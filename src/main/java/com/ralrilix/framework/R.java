package com.ralrilix.framework;

public final class R {
    public static final class attr {
        public static final int activeDot=2130771970;
        public static final int animationDuration=2130771983;
        public static final int autoLoad=2130771976;
        public static final int buttonBackground=2130771980;
        public static final int buttonIcon=2130771981;
        public static final int closedHandle=2130771990;
        public static final int content=2130771986;
        public static final int dotCount=2130771969;
        public static final int dotDrawable=2130771971;
        public static final int dotSpacing=2130771972;
        public static final int dotType=2130771974;
        public static final int gdPageIndicatorStyle=2130771968;
        public static final int gravity=2130771973;
        public static final int handle=2130771985;
        public static final int imageUrl=2130771975;
        public static final int linearFlying=2130771987;
        public static final int openedHandle=2130771989;
        public static final int position=2130771984;
        public static final int progress=2130771979;
        public static final int progressDrawable=2130771977;
        public static final int test=2130771978;
        public static final int thumbDrawable=2130771982;
        public static final int weight=2130771988;
    }
    public static final class drawable {
        public static final int audio_player_button=2130837506;
        public static final int audio_player_button_bg=2130837507;
        public static final int audio_player_button_play=2130837508;
        public static final int audio_player_button_stop=2130837509;
        public static final int audio_player_icon=2130837510;
        public static final int audio_player_progress=2130837511;
        public static final int audio_player_seekbar_bg=2130837512;
        public static final int balloon_overlay_bg_selector=2130837513;
        public static final int balloon_overlay_close=2130837514;
        public static final int balloon_overlay_focused=2130837515;
        public static final int balloon_overlay_unfocused=2130837516;
        public static final int facebook_icon=2130837545;
        public static final int gd_page_indicator_dot_focused=2130837551;
        public static final int gd_page_indicator_dot_normal=2130837552;
        public static final int gd_page_indicator_dot_normal_focused=2130837553;
        public static final int gd_page_indicator_dot_normal_normal=2130837554;
        public static final int gd_page_indicator_dot_normal_pressed=2130837555;
        public static final int gd_page_indicator_dot_normal_small=2130837556;
        public static final int gd_page_indicator_dot_pressed=2130837557;
        public static final int gd_page_indicator_dot_selected=2130837558;
        public static final int gd_page_indicator_dot_selected_focused=2130837559;
        public static final int gd_page_indicator_dot_selected_normal=2130837560;
        public static final int gd_page_indicator_dot_selected_pressed=2130837561;
        public static final int gd_page_indicator_dot_selected_small=2130837562;
        public static final int page_indicator_dot=2130837691;
        public static final int progress_vertical=2130837797;
        public static final int seek_thumb=2130837807;
        public static final int seek_thumb_normal=2130837808;
        public static final int seek_thumb_pressed=2130837809;
        public static final int seek_thumb_selected=2130837810;
    }
    public static final class id {
        public static final int balloon_inner_layout=2131099731;
        public static final int balloon_item_picture=2131099735;
        public static final int balloon_item_snippet=2131099733;
        public static final int balloon_item_title=2131099732;
        public static final int balloon_main_layout=2131099730;
        public static final int bottom=2131099649;
        public static final int center=2131099654;
        public static final int center_horizontal=2131099653;
        public static final int center_vertical=2131099652;
        public static final int close_img_button=2131099734;
        public static final int label=2131099729;
        public static final int left=2131099650;
        public static final int multiple=2131099656;
        public static final int playButton=2131099727;
        public static final int right=2131099651;
        public static final int seekBar=2131099728;
        public static final int single=2131099655;
        public static final int top=2131099648;
    }
    public static final class layout {
        public static final int audio_player=2130903056;
        public static final int balloon_overlay=2130903057;
        public static final int balloon_picture_overlay=2130903058;
    }
    public static final class string {
        public static final int error=2131165186;
        public static final int information=2131165185;
        public static final int intent_no_browser=2131165194;
        public static final int lang=2131165184;
        public static final int not_available=2131165188;
        public static final int not_available_in_version=2131165189;
        public static final int ok=2131165187;
        public static final int share_framework=2131165190;
        public static final int tag_id=2131165191;
        public static final int tag_name=2131165192;
        public static final int tag_type=2131165193;
    }
    public static final class style {
        public static final int AudioProgressBarHorizontal=2131230721;
        public static final int PageIndicator=2131230720;
    }
    public static final class styleable {
        public static final int[] PageIndicator={
            2130771969, 2130771970, 2130771971, 2130771972,
            2130771973, 2130771974
        };
        public static final int PageIndicator_activeDot=1;
        public static final int PageIndicator_dotCount=0;
        public static final int PageIndicator_dotDrawable=2;
        public static final int PageIndicator_dotSpacing=3;
        public static final int PageIndicator_dotType=5;
        public static final int PageIndicator_gravity=4;
        public static final int[] ProgressBar={
            16843039, 16843040, 16843062, 16843063,
            16843064, 16843068, 16843071, 16843072
        };
        public static final int ProgressBar_android_max=2;
        public static final int ProgressBar_android_maxHeight=1;
        public static final int ProgressBar_android_maxWidth=0;
        public static final int ProgressBar_android_minHeight=7;
        public static final int ProgressBar_android_minWidth=6;
        public static final int ProgressBar_android_progress=3;
        public static final int ProgressBar_android_progressDrawable=5;
        public static final int ProgressBar_android_secondaryProgress=4;
        public static final int[] PzAudioPlayer={
            2130771979, 2130771980, 2130771981, 2130771982
        };
        public static final int PzAudioPlayer_buttonBackground=1;
        public static final int PzAudioPlayer_buttonIcon=2;
        public static final int PzAudioPlayer_progress=0;
        public static final int PzAudioPlayer_thumbDrawable=3;
        public static final int[] PzDownloadImageView={
            2130771975, 2130771976, 2130771977, 2130771978
        };
        public static final int PzDownloadImageView_autoLoad=1;
        public static final int PzDownloadImageView_imageUrl=0;
        public static final int PzDownloadImageView_progressDrawable=2;
        public static final int PzDownloadImageView_test=3;
        public static final int[] PzMultiSlidingPanel={
            2130771983, 2130771984, 2130771985, 2130771986,
            2130771987, 2130771988, 2130771989, 2130771990
        };
        public static final int PzMultiSlidingPanel_animationDuration=0;
        public static final int PzMultiSlidingPanel_closedHandle=7;
        public static final int PzMultiSlidingPanel_content=3;
        public static final int PzMultiSlidingPanel_handle=2;
        public static final int PzMultiSlidingPanel_linearFlying=4;
        public static final int PzMultiSlidingPanel_openedHandle=6;
        public static final int PzMultiSlidingPanel_position=1;
        public static final int PzMultiSlidingPanel_weight=5;
        public static final int[] SeekBar={
            16843074, 16843075
        };
        public static final int SeekBar_android_thumb=0;
        public static final int SeekBar_android_thumbOffset=1;
        public static final int[] Theme={
            16842803
        };
        public static final int Theme_android_disabledAlpha=0;
    }
}
