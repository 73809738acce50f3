// Stand-in for the rate-this-app dialog library that the app calls under its shrunk names
// (d.e_2, not identified; the names are kept). e_2.a(Context) counts one launch at each app start;
// the builder e_2.a_2 takes the title, colours and thresholds; e_2.a(Activity) shows a real
// AlertDialog asking for a rating once the app has been launched often enough over enough days.
package d;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class e_2 {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final a_2 options;

    private e_2(a_2 options) {
        this.options = options;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("rate_dialog", Context.MODE_PRIVATE);
    }

    /** Counts one launch; the first one also starts the day count. */
    public static void a(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit().putInt("launches", prefs.getInt("launches", 0) + 1);
        if (!prefs.contains("first_launch")) {
            editor.putLong("first_launch", System.currentTimeMillis());
        }
        editor.apply();
    }

    /**
     * Shows the dialog once both thresholds are met, unless the user has rated or declined.
     * "Later" starts both counts again.
     */
    public void a(final Activity activity) {
        final SharedPreferences prefs = prefs(activity);
        long now = System.currentTimeMillis();
        long days = (now - prefs.getLong("first_launch", now)) / DAY_MILLIS;
        if (prefs.getBoolean("answered", false) || prefs.getInt("launches", 0) < options.launches
                || days < options.days) {
            return;
        }

        SpannableString title = new SpannableString(options.title);
        title.setSpan(new ForegroundColorSpan(options.titleColor), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setCancelable(options.cancelable)
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        prefs.edit().putBoolean("answered", true).apply();
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                    "https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        prefs.edit().putInt("launches", 0).putLong("first_launch", System.currentTimeMillis()).apply();
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        prefs.edit().putBoolean("answered", true).apply();
                    }
                })
                .show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(options.positiveColor);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(options.otherColor);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(options.otherColor);
    }

    /** The builder: a(boolean) cancelable, a(String) title, c/d/e(int) title, rate and other
     *  button colours, a(int) days and b(int) launches before the dialog shows, a() build. */
    public static class a_2 {

        boolean cancelable = true;
        String title = "Rate this app";
        int titleColor = 0xFF000000;
        int positiveColor = 0xFF000000;
        int otherColor = 0xFF000000;
        int days;
        int launches;

        public a_2 a(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public a_2 a(String title) {
            this.title = title;
            return this;
        }

        public a_2 c(int color) {
            titleColor = color;
            return this;
        }

        public a_2 d(int color) {
            positiveColor = color;
            return this;
        }

        public a_2 e(int color) {
            otherColor = color;
            return this;
        }

        public a_2 a(int days) {
            this.days = days;
            return this;
        }

        public a_2 b(int launches) {
            this.launches = launches;
            return this;
        }

        public e_2 a() {
            return new e_2(this);
        }
    }
}
