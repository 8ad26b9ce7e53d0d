package com.renrera.dialog;

import comas.bright.cmcc.purebrowse.R;

/**
 * The dialog library's resources, named after the app's R values so its classes need no R import.
 */
public final class DialogLibResources {
    private DialogLibResources() {
    }

    public static final class StringRes2 {
        public static final int dialoglib_default_title = R.string.dialoglib_default_title;
        public static final int dialoglib_confirm = R.string.dialoglib_confirm;
        public static final int dialoglib_cancel = R.string.dialoglib_cancel;
    }

    public static final class StyleRes {
        public static final int DialogLibBottomDialog = R.style.DialogLibBottomDialog;
    }

    public static final class LayoutRes2 {
        public static final int dialoglib_bottom_dialog_material = R.layout.dialoglib_bottom_dialog_material;
        public static final int dialoglib_item_sheet_dialog = R.layout.dialoglib_item_sheet_dialog;
        public static final int dialoglib_widget_sheet_selelct_dialog = R.layout.dialoglib_widget_sheet_selelct_dialog;
    }

    public static final class IdRes2 {
        public static final int bottomDialog_cancel = R.id.bottomDialog_cancel;
        public static final int bottomDialog_confirm = R.id.bottomDialog_confirm;
        public static final int bottomDialog_content = R.id.bottomDialog_content;
        public static final int bottomDialog_title = R.id.bottomDialog_title;
        public static final int tv_circle_sheet_dialog_item = R.id.tv_circle_sheet_dialog_item;
        public static final int tv_item_content_sheet_dialog_item = R.id.tv_item_content_sheet_dialog_item;
        public static final int radioButton_sheet_dialog_item = R.id.radioButton_sheet_dialog_item;
        public static final int sheetDialog_listView = R.id.sheetDialog_listView;
        public static final int sheetDialog_title = R.id.sheetDialog_title;
    }

    public static final class ColorRes {
        public static final int dialoglib_circle_yellow = R.color.dialoglib_circle_yellow;
        public static final int dialoglib_circle_purple = R.color.dialoglib_circle_purple;
        public static final int dialoglib_circle_green = R.color.dialoglib_circle_green;
        public static final int dialoglib_circle_blue = R.color.dialoglib_circle_blue;
    }
}
