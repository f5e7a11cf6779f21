package eu.livotov.labs.android.camview;

/** Automatically generated file. DO NOT MODIFY */
public final class R {

    public static final class drawable {
        public static final int camview_scanner_frame=0x7f020079;
    }
    public static final class id {
        public static final int camview_core_msg_livedataprocess_quit=0x7f110007;
        public static final int camview_core_msg_livedataprocess_ok=0x7f110006;
        public static final int cameraHud=0x7f11011f;
        public static final int camview_camera=0x7f110005;
        public static final int camview_core_msg_livedataprocess_request=0x7f110008;
    }
    public static final class layout {
        public static final int camview_view_scanner=0x7f040035;
    }
    public static final class raw {
        public static final int camview_beep=0x7f080004;
    }
    public static final class string {
        public static final int camview_string_camerainfragment_error=0x7f0901c1;
    }
}
