/*
 * Builds an AlertDialog in code: a preview strip above three 0-255 SeekBars seeded from
 * initialColor's channels. Each slider change repaints the preview from getColor, which reads all
 * three bars. The constructor only prepares the dialog, and show() displays it.
 */
package com.midevex.faceedittwo.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A dialog with red, green and blue sliders and a preview, starting from initialColor. OK hands
 * the chosen colour to onColorSelected(int); Cancel hands back initialColor through
 * onColorSelected(int, true).
 */
public class ColorPickerDialog {

    public interface ColorSelectListener {
        void onColorSelected(int color);

        void onColorSelected(int color, Boolean cancel);
    }

    private final AlertDialog dialog;
    private final SeekBar[] channels = new SeekBar[3];
    private final View preview;

    public ColorPickerDialog(Context context, final int initialColor, final ColorSelectListener listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels. For example, a density of 2.0 gives 32 px of padding and a preview 96
        // px tall.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        preview = new View(context);
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, padding * 3));
        // Alpha is dropped: getColor rebuilds an opaque colour, so a half-transparent initial
        // colour comes back from OK fully opaque, while Cancel returns initialColor with its alpha
        // intact.
        int[] start = {Color.red(initialColor), Color.green(initialColor), Color.blue(initialColor)};
        for (int i = 0; i < channels.length; i++) {
            channels[i] = new SeekBar(context);
            channels[i].setMax(255);
            channels[i].setProgress(start[i]);
            // The listener is attached after setProgress, so seeding a bar does not call getColor
            // while the later bars are still null.
            channels[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    preview.setBackgroundColor(getColor());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(channels[i]);
        }
        // Paints the initial colour once, since seeding the bars fired no listener.
        preview.setBackgroundColor(getColor());
        dialog = new AlertDialog.Builder(context)
                .setTitle("Choose a colour")
                .setView(layout)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onColorSelected(getColor());
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Ignores the sliders. Dismissing with back or by touching outside calls
                        // neither callback.
                        listener.onColorSelected(initialColor, true);
                    }
                })
                .create();
    }

    private int getColor() {
        // Each progress lies in 0-255 because of setMax. For example, 255, 128 and 0 give
        // 0xFFFF8000.
        return Color.rgb(channels[0].getProgress(), channels[1].getProgress(), channels[2].getProgress());
    }

    public void show() {
        dialog.show();
    }
}
