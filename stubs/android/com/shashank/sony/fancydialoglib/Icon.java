// Stand-in for FancyAlertDialog's Icon (the alert-dialog builder com.shashank.sony.fancydialoglib,
// shrunk to com.c.a.a.* in the app and not served): whether the dialog shows its icon.
package com.shashank.sony.fancydialoglib;

public enum Icon {
    Visible, Gone
}
