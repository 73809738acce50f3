package com.bralatro.kabaddiframes.stickerlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.annotation.NonNull;

/**
 * Text in a box. The box is the background drawable at its intrinsic size; the text is laid out
 * inside it, wrapped to its width less a margin, and centred vertically. resizeText picks the
 * largest text size whose layout fits the box.
 */
public class TextSticker extends Sticker {

    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final float minTextSize;
    private Drawable drawable;
    private String text;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private String typefacePath;
    private StaticLayout staticLayout;

    public TextSticker(Context context) {
        minTextSize = 6 * context.getResources().getDisplayMetrics().scaledDensity;
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(minTextSize);
    }

    public TextSticker setText(String text) {
        this.text = text;
        staticLayout = null;
        return this;
    }

    public String getText() {
        return text;
    }

    public TextSticker setTextColor(int color) {
        textPaint.setColor(color);
        return this;
    }

    public int getTextColor() {
        return textPaint.getColor();
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        staticLayout = null;
        return this;
    }

    public TextSticker setBackgroundDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        return this;
    }

    public void setTypefacePath(String typefacePath) {
        this.typefacePath = typefacePath;
    }

    public String getTypefacePath() {
        return typefacePath;
    }

    private int textWidth() {
        return Math.max(1, getWidth() - 2 * margin());
    }

    private int margin() {
        return getWidth() / 20;
    }

    private StaticLayout layout(float textSize) {
        textPaint.setTextSize(textSize);
        return new StaticLayout(text, textPaint, textWidth(), alignment, 1.0f, 0.0f, false);
    }

    /**
     * Binary search over whole text sizes, from the box height down to 6sp, for the largest whose
     * wrapped text fits in the box's height less the margins. Text that does not fit even at 6sp
     * is laid out at 6sp.
     */
    public TextSticker resizeText() {
        if (text == null || getWidth() <= 0 || getHeight() <= 0) {
            return this;
        }
        int available = getHeight() - 2 * margin();
        int low = (int) minTextSize, high = Math.max(low, available);
        while (low < high) {
            int mid = (low + high + 1) / 2;
            if (layout(mid).getHeight() <= available) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        staticLayout = layout(low);
        return this;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
        if (text != null) {
            if (staticLayout == null) {
                staticLayout = layout(textPaint.getTextSize());
            }
            canvas.translate(margin(), (getHeight() - staticLayout.getHeight()) / 2f);
            staticLayout.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public Sticker replaceDrawable(Drawable drawable) {
        return setBackgroundDrawable(drawable);
    }

    @Override
    public int getWidth() {
        return drawable == null ? 0 : drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable == null ? 0 : drawable.getIntrinsicHeight();
    }
}
