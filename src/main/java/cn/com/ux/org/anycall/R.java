package cn.com.ux.org.anycall;

public final class R {

    public static final class color {
        public static final int shollow_red = 2131034480;
        public static final int info = 2131034342;
        public static final int dark_grey = 2131034204;
        public static final int warning = 2131034544;
        public static final int trans_dark_grey = 2131034515;
        public static final int success = 2131034499;
        public static final int trans_white = 2131034516;
        public static final int blue = 2131034147;
        public static final int danger = 2131034201;
        public static final int colorPrimary = 2131034190;
        public static final int trans = 2131034514;
        public static final int colorPrimaryDark = 2131034191;
        public static final int white = 2131034548;
        public static final int colorAccent = 2131034189;
        public static final int grey = 2131034306;
        public static final int primary = 2131034455;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099648;
        public static final int activity_vertical_margin = 2131099649;
    }

    public static final class drawable {
        public static final int end_session_pressed = 2131166387;
        public static final int hall_top_background = 2131166417;
        public static final int button_background = 2131165318;
        public static final int dialog_bg = 2131165441;
        public static final int end_session_normal = 2131166386;
        public static final int video_bg = 2131167052;
        public static final int call_btn_bg = 2131165321;
        public static final int end_session_bg = 2131166385;
    }

    public static final class id {
        public static final int ib_setting = 2131231123;
        public static final int txt_dialog_prompt = 2131231935;
        public static final int ImgSwichVideo = 2131230724;
        public static final int previewFilePath = 2131231537;
        public static final int previewPhoto = 2131231538;
        public static final int surface_local = 2131231710;
        public static final int btn_speakControl = 2131230856;
        public static final int frame_local_area = 2131231077;
        public static final int btn_quit = 2131230851;
        public static final int progressWaiting = 2131231544;
        public static final int endCall = 2131231022;
        public static final int btn_TakePhotoOther = 2131230836;
        public static final int titleName = 2131231751;
        public static final int videogesprekTime = 2131231984;
        public static final int video_session = 2131231979;
        public static final int activity_main = 2131230750;
        public static final int returnImgBtn = 2131231596;
        public static final int log_txv = 2131231401;
        public static final int surface_remote = 2131231711;
        public static final int btn_cancel = 2131230841;
        public static final int btn_cameraControl = 2131230840;
        public static final int btn_TakePhotoSelf = 2131230837;
        public static final int image_cancel = 2131231151;
        public static final int btn_resume = 2131230852;
    }

    public static final class layout {
        public static final int titlebar = 2131427640;
        public static final int video_session = 2131427648;
        public static final int dialog_title = 2131427481;
        public static final int dialog_resumeorcancel = 2131427479;
        public static final int activity_main = 2131427376;
        public static final int video_frame = 2131427646;
    }

    public static final class mipmap {
        public static final int ic_setting = 2131558405;
        public static final int speak_off = 2131558407;
        public static final int background = 2131558400;
        public static final int ic_setting2 = 2131558406;
        public static final int delete = 2131558403;
        public static final int camera_on = 2131558402;
        public static final int camera_off = 2131558401;
        public static final int user = 2131558412;
        public static final int speak_on = 2131558408;
        public static final int takephotoother = 2131558410;
        public static final int switchvideo = 2131558409;
        public static final int videoremote_bg = 2131558413;
        public static final int takephotoself = 2131558411;
        public static final int goback = 2131558404;
    }

    public static final class raw {
        public static final int photossound = 2131689474;
    }

    public static final class style {
        public static final int CommonDialog = 2131820616;
        public static final int AppBaseTheme = 2131820545;
        public static final int MettingAppTheme = 2131820630;
        public static final int MettingAppTransTheme = 2131820631;
    }

    public static final class string {
        public static final int str_returncode_offline = 2131755613;
        public static final int str_cancel = 2131755543;
        public static final int str_call = 2131755540;
        public static final int str_returncode_bussiness = 2131755611;
        public static final int str_user_offline = 2131755636;
        public static final int str_returncode_timeout = 2131755616;
        public static final int str_returncode_requestcancel = 2131755614;
        public static final int str_returncode_disconnect = 2131755612;
        public static final int str_dialog_title_protip = 2131755562;
        public static final int str_endsession = 2131755566;
        public static final int str_endCall = 2131755565;
        public static final int str_exit = 2131755567;
        public static final int str_returncode_requestrefuse = 2131755615;
        public static final int str_pause = 2131755606;
    }
}
