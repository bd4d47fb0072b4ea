package com.example.scanpack;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int capture_button_bg;
        public static int edit_text_background;
        public static int ic_launcher_background;
        public static int ic_launcher_foreground;
        public static int scan_frame_border;
        public static int status_background;
        public static int title_background;

        private drawable() {
        }

        static {
            capture_button_bg = 2131165313;
            edit_text_background = 2131165338;
            ic_launcher_background = 2131165351;
            ic_launcher_foreground = 2131165352;
            scan_frame_border = 2131165434;
            status_background = 2131165435;
            title_background = 2131165437;
        }
    }

    public static final class id {
        public static int buttonBack;
        public static int buttonCapture;
        public static int buttonClose;
        public static int buttonDelete;
        public static int buttonDrag;
        public static int buttonFlash;
        public static int buttonSave;
        public static int buttonSaveSettings;
        public static int buttonScan;
        public static int buttonSettings;
        public static int buttonTestConnection;
        public static int editNote;
        public static int editProduct;
        public static int editServerUrl;
        public static int editWaybill;
        public static int imageThumb;
        public static int photoCounter;
        public static int photoRecycler;
        public static int previewView;
        public static int switchCloudStorage;
        public static int textConnectionStatus;
        public static int textScanHint;
        public static int textStatus;
        public static int textTimestamp;
        public static int uploadProgressBar;
        public static int uploadProgressLayout;
        public static int uploadProgressText;

        private id() {
        }

        static {
            buttonBack = 2131230810;
            buttonCapture = 2131230811;
            buttonClose = 2131230812;
            buttonDelete = 2131230813;
            buttonDrag = 2131230814;
            buttonFlash = 2131230815;
            buttonSave = 2131230817;
            buttonSaveSettings = 2131230818;
            buttonScan = 2131230819;
            buttonSettings = 2131230820;
            buttonTestConnection = 2131230821;
            editNote = 2131230883;
            editProduct = 2131230884;
            editServerUrl = 2131230885;
            editWaybill = 2131230886;
            imageThumb = 2131230937;
            photoCounter = 2131231061;
            photoRecycler = 2131231062;
            previewView = 2131231068;
            switchCloudStorage = 2131231137;
            textConnectionStatus = 2131231154;
            textScanHint = 2131231156;
            textStatus = 2131231160;
            textTimestamp = 2131231161;
            uploadProgressBar = 2131231192;
            uploadProgressLayout = 2131231193;
            uploadProgressText = 2131231194;
        }
    }

    public static final class layout {
        public static int activity_camera_capture;
        public static int activity_camera_scan;
        public static int activity_main;
        public static int activity_settings;
        public static int item_gallery_image;

        private layout() {
        }

        static {
            activity_camera_capture = 2131427356;
            activity_camera_scan = 2131427357;
            activity_main = 2131427358;
            activity_settings = 2131427359;
            item_gallery_image = 2131427378;
        }
    }

    public static final class mipmap {
        public static int ic_launcher;
        public static int ic_launcher_round;

        private mipmap() {
        }

        static {
            ic_launcher = 2131558400;
            ic_launcher_round = 2131558401;
        }
    }

    public static final class string {
        public static int app_name;
        public static int app_title;
        public static int button_capture;
        public static int button_save;
        public static int button_scan;
        public static int cloud_storage_desc;
        public static int cloud_storage_label;
        public static int label_note;
        public static int label_product;
        public static int label_waybill;
        public static int photo_count;
        public static int photo_deleted;
        public static int scan_failed;
        public static int scan_success;
        public static int settings;
        public static int status_ready;
        public static int upload_complete;
        public static int uploading_photo;

        private string() {
        }

        static {
            app_name = 2131689500;
            app_title = 2131689501;
            button_capture = 2131689509;
            button_save = 2131689510;
            button_scan = 2131689511;
            cloud_storage_desc = 2131689523;
            cloud_storage_label = 2131689524;
            label_note = 2131689551;
            label_product = 2131689552;
            label_waybill = 2131689553;
            photo_count = 2131689659;
            photo_deleted = 2131689660;
            scan_failed = 2131689661;
            scan_success = 2131689662;
            settings = 2131689667;
            status_ready = 2131689671;
            upload_complete = 2131689672;
            uploading_photo = 2131689673;
        }
    }

    public static final class style {
        public static int Theme_ScanPack;

        private style() {
        }

        static {
            Theme_ScanPack = 2131755633;
        }
    }
}
