// Stand-in for FancyAlertDialog's Animation (the alert-dialog builder com.shashank.sony.fancydialoglib,
// shrunk to com.c.a.a.* in the app and not served): how the dialog would enter; the stand-in's
// plain dialog keeps the platform's own animation.
package com.shashank.sony.fancydialoglib;

public enum Animation {
    POP
}
