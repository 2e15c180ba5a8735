// Stand-in for the colour picker petrov.kristiyan.colorpicker, which no registry here serves:
// a dialog of colour buttons in rows of `columns`, the default colour ringed. A tap hands the
// button's position and colour to the fast-choose listener and closes; cancelling calls onCancel.
package petrov.kristiyan.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class ColorPicker {

    public interface OnFastChooseColorListener {

        void setOnFastChooseColorListener(int position, int color);

        void onCancel();
    }

    private final Activity activity;
    private ArrayList<String> colors = new ArrayList<>();
    private boolean roundColorButton;
    private String title;
    private int buttonWidth = 40, buttonHeight = 40;
    private OnFastChooseColorListener listener;
    private int defaultColor;
    private int columns = 5;

    public ColorPicker(Activity activity) {
        this.activity = activity;
    }

    public ColorPicker setColors(ArrayList<String> colors) {
        this.colors = colors;
        return this;
    }

    public ColorPicker setRoundColorButton(boolean roundColorButton) {
        this.roundColorButton = roundColorButton;
        return this;
    }

    public ColorPicker setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPicker setColorButtonSize(int width, int height) {
        this.buttonWidth = width;
        this.buttonHeight = height;
        return this;
    }

    public ColorPicker setOnFastChooseColorListener(OnFastChooseColorListener listener) {
        this.listener = listener;
        return this;
    }

    public ColorPicker setDefaultColorButton(int color) {
        this.defaultColor = color;
        return this;
    }

    public ColorPicker setColumns(int columns) {
        this.columns = columns;
        return this;
    }

    public void show() {
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout grid = new LinearLayout(activity);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setPadding((int) (16 * density), (int) (16 * density), (int) (16 * density), 0);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(grid)
                .setNegativeButton(android.R.string.cancel, (d, which) -> d.cancel())
                .setOnCancelListener(d -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .create();

        LinearLayout row = null;
        for (int position = 0; position < colors.size(); position++) {
            if (position % columns == 0) {
                row = new LinearLayout(activity);
                grid.addView(row);
            }
            int color = Color.parseColor(colors.get(position));
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(roundColorButton ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            shape.setColor(color);
            if (color == defaultColor) {
                shape.setStroke((int) (4 * density), Color.BLACK);
            }
            View button = new View(activity);
            button.setBackground(shape);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (int) (buttonWidth * density), (int) (buttonHeight * density));
            params.setMargins((int) (6 * density), (int) (6 * density), (int) (6 * density), (int) (6 * density));
            final int chosen = position;
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.setOnFastChooseColorListener(chosen, color);
                }
                dialog.dismiss();
            });
            row.addView(button, params);
        }
        dialog.show();
    }
}
