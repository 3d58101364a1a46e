package com.dorvelin.nfc.basic.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.activities.NFCBasicBaseActivity;

import org.holoeverywhere.widget.LinearLayout;

/**
 * Card used as a button. Its background must be @drawable/button_card: a selector whose current
 * layer list holds the R.id.shape_id shape, the same drawable NFCBasicBaseActivity.setButtonsStyle
 * paints.
 */
public class ButtonCard extends LinearLayout {

    public ButtonCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Paints the card in the app colour saved in the settings.
     */
    public void refreshColours() {
        setColour(NFCBasicBaseActivity.getCurrentColor());
    }

    /**
     * Paints the card's shape in the given colour.
     */
    public void setColour(int colour) {
        StateListDrawable bgDrawable = (StateListDrawable) getBackground();
        LayerDrawable layerDrawable = (LayerDrawable) bgDrawable.getCurrent();
        GradientDrawable shape = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.shape_id);
        shape.setColor(colour);
    }
}
