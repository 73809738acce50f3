// Stand-in for FancyAlertDialog's button listener (the alert-dialog builder
// com.shashank.sony.fancydialoglib, shrunk to com.c.a.a.* in the app and not served).
package com.shashank.sony.fancydialoglib;

public interface FancyAlertDialogListener {
    void OnClick();
}
