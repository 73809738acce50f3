/*
 * Shows a full-screen dialog where the user types text and picks a font, a color and an alignment,
 * then returns the text, color and font asset path to the calling activity. onCreate only calls
 * setUpDialog, which builds the dialog, fills the fields from any intent extras and wires every
 * button and grid handler. The font grid, the color grid and the alignment button all write into
 * the shared fields typeface, fontPath, textColor and gravityState, and the done button reads them
 * back. Back or done ends the activity, so each dialog lives as long as one activity instance.
 */
package com.bralatro.kabaddiframes.frameactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralatro.kabaddiframes.R;
import com.bralatro.kabaddiframes.adapters.FontAdapter;

import java.util.ArrayList;

public class AnilAddTextActivity extends Activity {

  /**
   * States of the alignment button; gravityState moves through them, and they are only compared
   * with each other, never passed to setGravity.
   */
  private static final int ALIGN_RIGHT = 1;
  private static final int ALIGN_LEFT = 2;
  private static final int ALIGN_CENTER = 0;
  // size in pixels of one color swatch in the color grid
  private static int colorCellSize = 80;

  /**
   * Typeface last loaded, either from the "type_face_path" extra or from a font grid click.
   */
  private Typeface typeface;

  private Dialog dialog;

  private EditText textInput;

  private LinearLayout fontListLayout;
  private LinearLayout colorListLayout;

  // buttons of the dialog: keyboard, color, font, gravity, done
  private ImageView gravityButton;
  ImageView keyboardButton, colorButton, doneButton, fontStyleButton;
  InputMethodManager inputMethod;
  GridView fontGrid;
  GridView colorGrid;

  /**
   * Asset file names for the font grid; the click handler loads fontFiles[position] with
   * createFromAsset, so the order must match the grid positions FontAdapter shows and each name
   * must exist in assets with this exact case.
   */
  String[] fontFiles = {"font22.ttf", "font23.ttf", "font24.ttf", "font25.ttf", "font26.ttf",
      "font28.TTF", "font30.ttf", "font31.otf", "font35.TTF", "font36.TTF", "font37.OTF",
      "font38.ttf", "font2.ttf", "font3.ttf", "font4.TTF", "font5.ttf", "font6.TTF", "font9.ttf",
      "font11.ttf", "font12.ttf", "font16.TTF", "font17.ttf"};

  /**
   * textColor and fontPath are what the done button returns; fontPath stays "" when no font was
   * passed in and none was picked.
   */
  private int textColor = Color.WHITE;
  private String fontPath = "";
  /**
   * Alignment starts at center; it changes only the look of the input and is not part of the
   * returned result.
   */
  private int gravityState = ALIGN_CENTER;

  /**
   * Alpha is fixed at 255, so every palette color is fully opaque.
   */
  public static int hsvToColor(float h, float s, float v) {
    return Color.HSVToColor(255, new float[]{h, s, v});
  }

  /**
   * Builds the palette the color grid shows, in this order: the loop runs for 19 hues (0 to 360 in
   * steps of 20), giving 19 full colors, 57 light tints (three per hue), 38 dark shades (two per
   * hue) and 11 grays, 125 entries in all; a grid click returns the entry at its position.
   */
  public static ArrayList buildColorPalette() {
    ArrayList<Integer> list = new ArrayList();
    for (int i = 0; i <= 360; i += 20) {
      list.add(hsvToColor(i, 1f, 1f));

    }
    for (int i = 0; i <= 360; i += 20) {
      list.add(hsvToColor(i, 0.25f, 1f));
      list.add(hsvToColor(i, 0.5f, 1f));
      list.add(hsvToColor(i, 0.25f, 1f));
    }
    for (int i = 0; i <= 360; i += 20) {
      list.add(hsvToColor(i, 1f, 0.5f));
      list.add(hsvToColor(i, 1f, 0.25f));
    }
    // Eleven grays in steps of 0.1, from black to pure white; counted in whole steps, as float
    // steps of 0.1 would pass 1.0 before the last one.
    for (int i = 0; i <= 10; i++) {
      list.add(hsvToColor(0f, 0f, i / 10f));
    }
    return list;
  }

  /**
   * Called once from onCreate; the handlers set up below all refer to fields assigned in this
   * method.
   */
  protected void setUpDialog() {
    dialog = new Dialog(this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.anil_frame_text_layout);


    // Transparent window background, so only the layout itself is drawn over the activity.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    inputMethod = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    // Forces the soft keyboard open as the dialog appears, so typing can start at once.
    inputMethod.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    final TextView preview = new TextView(this);


    textInput = dialog.findViewById(R.id.edittext);
    // Optional extras preload the editor: "edittext" text, "type_face_path" font asset and
    // "color"; a missing key keeps the default, and a passed font path is returned unchanged if no
    // other font is picked.
    Intent intent = getIntent();
    if (intent.hasExtra("edittext")) {
      textInput.setText(intent.getExtras().getString("edittext"));
    }
    if (intent.hasExtra("type_face_path")) {
      fontPath = intent.getExtras().getString("type_face_path");
      typeface = Typeface.createFromAsset(getAssets(), fontPath);
      textInput.setTypeface(typeface);
    }
    if (intent.hasExtra("color")) {
      textColor = intent.getExtras().getInt("color");
      textInput.setTextColor(textColor);
    }
    textInput.requestFocus();

    fontListLayout = dialog.findViewById(R.id.lyfontlist);
    // Both panels start hidden; the font, color and keyboard buttons switch them so at most one
    // shows at a time.
    fontListLayout.setVisibility(View.GONE);
    fontGrid = dialog.findViewById(R.id.gvfontlist);
    // set an Adapter on the GridView
    FontAdapter fontadapter = new FontAdapter(this, fontFiles);
    fontGrid.setAdapter(fontadapter);
    fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The font is loaded again from assets on each click; fontPath keeps the asset name so the
        // caller can load the same font.
        typeface = Typeface.createFromAsset(getAssets(), fontFiles[position]);
        textInput.setTypeface(typeface);
        fontPath = fontFiles[position];
        preview.setTypeface(typeface);


      }
    });

    colorListLayout = dialog.findViewById(R.id.lycolorlist);
    colorListLayout.setVisibility(View.GONE);
    colorGrid = dialog.findViewById(R.id.gvcolorlist);
    final ArrayList list = buildColorPalette();
    ArrayAdapter<Integer> adapter =
        new ArrayAdapter<Integer>(getApplicationContext(), android.R.layout.simple_list_item_1,
            list) {
          @Override
          public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the TextView from simple_list_item_1; its text is cleared because
            // ArrayAdapter would otherwise print the Integer color value.
            TextView textView = (TextView) super.getView(position, convertView, parent);
            int color = (Integer) list.get(position);
            textView.setBackgroundColor(color);
            textView.setText("");
            // Params are first replaced with MATCH_PARENT, then width and height are set to
            // colorCellSize, so each swatch ends up a fixed 80 by 80 pixel square.
            textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT));
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) textView.getLayoutParams();
            params.width = colorCellSize;
            params.height = colorCellSize;
            textView.setLayoutParams(params);
            textView.requestLayout();
            return textView;
          }
        };
    colorGrid.setAdapter(adapter);
    colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The adapter item is the Integer color from the palette, so it can be used directly as
        // the text color.
        textColor = (Integer) colorGrid.getItemAtPosition(position);
        textInput.setTextColor(textColor);
        preview.setTextColor(textColor);
      }
    });


    keyboardButton = dialog.findViewById(R.id.iv_keyboard);
    keyboardButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        InputMethodManager imm =
            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Bringing the keyboard back closes both panels, leaving the text input alone on screen.
        imm.showSoftInput(textInput, InputMethodManager.SHOW_FORCED);
        fontListLayout.setVisibility(View.GONE);
        colorListLayout.setVisibility(View.GONE);


      }
    });

    fontStyleButton = dialog.findViewById(R.id.iv_fontstyle);
    fontStyleButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        fontListLayout.setVisibility(View.VISIBLE);
        colorListLayout.setVisibility(View.GONE);
        InputMethodManager imm =
            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden so the font panel is not covered by it.
        imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);

      }
    });

    colorButton = dialog.findViewById(R.id.iv_color);
    colorButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        InputMethodManager imm =
            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);

        colorListLayout.setVisibility(View.VISIBLE);
        fontListLayout.setVisibility(View.GONE);

      }
    });

    gravityButton = dialog.findViewById(R.id.iv_gravity);
    gravityButton.setOnClickListener(new View.OnClickListener() {
      @SuppressWarnings("deprecation")
      @Override
      public void onClick(View v) {
        int gravity;
        // Each press moves center to right, right to left, left to center, and the button icon
        // shows the new alignment.
        if (gravityState == ALIGN_CENTER) {
          gravityState = ALIGN_RIGHT;
          gravityButton.setImageDrawable(getResources().getDrawable(R.mipmap.frame_alignright));
          gravity = Gravity.RIGHT;
          textInput.setGravity(gravity);
          preview.setGravity(gravity);
        } else if (gravityState == ALIGN_RIGHT) {
          gravityState = ALIGN_LEFT;
          gravityButton.setImageDrawable(getResources().getDrawable(R.mipmap.frame_alignleft));
          gravity = Gravity.LEFT;
          textInput.setGravity(gravity);
          preview.setGravity(gravity);
        } else if (gravityState == ALIGN_LEFT) {
          gravityState = ALIGN_CENTER;
          gravityButton.setImageDrawable(getResources().getDrawable(R.mipmap.frame_aligncenter));
          gravity = Gravity.CENTER;
          textInput.setGravity(gravity);
          preview.setGravity(gravity);
        }
      }
    });


    doneButton = dialog.findViewById(R.id.iv_done);
    TextView tv = dialog.findViewById(R.id.txtEnteredText);
    tv.setDrawingCacheEnabled(true);



    // Empty text only shows a toast and the dialog stays open; otherwise the result carries
    // "text", "color" and "font_type", and the activity finishes with RESULT_OK.
    doneButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        inputMethod.hideSoftInputFromWindow(v.getWindowToken(), 0);
        String text = textInput.getText().toString();
        if (text.isEmpty()) {
          Toast.makeText(AnilAddTextActivity.this, "Text empty", Toast.LENGTH_SHORT).show();
        } else {
          Intent data = new Intent();
          data.putExtra("text", text);
          data.putExtra("color", textColor);
          data.putExtra("font_type", fontPath);
          setResult(Activity.RESULT_OK, data);
          dialog.dismiss();
          finish();
        }
      }
    });

    // While the dialog is shown it receives the key events, so back is handled here; acting only
    // on an uncanceled ACTION_UP handles each press once, and finishing without setResult gives
    // the caller RESULT_CANCELED.
    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

      @Override
      public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
            && !event.isCanceled()) {
          dialog.cancel();
          finish();
          return true;
        }
        return false;
      }
    });


    dialog.show();
    // Starts from the shown window's current attributes and changes only width and height, so the
    // dialog fills the screen.
    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    Window window = dialog.getWindow();
    lp.copyFrom(window.getAttributes());
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
    window.setAttributes(lp);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
  }



  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The activity sets no content view of its own; its whole UI is the dialog.
    super.onCreate(savedInstanceState);
    setUpDialog();
  }


}
