/*
 * Shows a titled dialog holding one row of nine square color swatches. Tapping a swatch passes its
 * color to the OnColorChangedListener given at construction and closes the dialog. The title and
 * listener are stored by the constructor and used once onCreate builds the row.
 */
package cn.net.belmerix.photowall;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 画笔颜色选择：点一个颜色块即选中并关闭
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    private static final int[] COLORS = new int[]{Color.RED, 0xFFFF8000, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.BLACK, Color.WHITE};

    private String title;
    private OnColorChangedListener listener;

    public ColorPickerDialog(Context context, String title, OnColorChangedListener listener) {
        super(context);
        this.title = title;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(title);
        // Each swatch is 32 density-independent pixels square, for example 48 px at density 1.5;
        // the 4 px margins below are not scaled.
        int size = (int) (32 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Each click listener captures its own final color, so the order of COLORS is the order on
        // screen.
        for (final int color : COLORS) {
            View view = new View(getContext());
            view.setBackgroundColor(color);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(4, 4, 4, 4);
            layout.addView(view, params);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener is required, because it is called here without a null check
                    // before dismiss.
                    listener.colorChanged(color);
                    dismiss();
                }
            });
        }
        setContentView(layout);
    }
}
