/*
 * Gives an image view automatic press and disabled feedback on its background. Each drawable
 * passed to setBackgroundDrawable is wrapped in a one-layer LayerDrawable that reacts to drawable
 * state changes. While the view is enabled and pressed, the layer is darkened by a lighting
 * filter. While it is disabled, the layer is drawn at reduced alpha, and otherwise it is drawn
 * unchanged.
 */
package com.norledor.tool.imrankhan.tehreekeinsaaf.ptiimrankhanphotoframe.Ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class HoverClickImage extends AppCompatImageView {
    public HoverClickImage(Context context) {
        super(context);
    }

    public HoverClickImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HoverClickImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(new SAutoBgButtonBackgroundDrawable(background));
    }

    protected class SAutoBgButtonBackgroundDrawable extends LayerDrawable {
        /**
         * LTGRAY is 0xFFCCCCCC, so each colour channel is scaled to 204/255, about 80%, and then
         * 1 is added.
         */
        protected ColorFilter _pressedFilter = new LightingColorFilter(Color.LTGRAY, 1);
        /**
         * Alpha out of 255 used while disabled, about 39% opacity.
         */
        protected int _disabledAlpha = 100;

        public SAutoBgButtonBackgroundDrawable(Drawable d) {
            super(new Drawable[]{d});
        }

        /**
         * A state missing from the array counts as false, so a state set without state_enabled is
         * treated as disabled even when it is not pressed.
         */
        @Override
        protected boolean onStateChange(int[] states) {
            boolean enabled = false;
            boolean pressed = false;
            for (int state : states) {
                if (state == android.R.attr.state_enabled) {
                    enabled = true;
                } else if (state == android.R.attr.state_pressed) {
                    pressed = true;
                }
            }
            // Mutating first keeps the filter and alpha from changing other drawables that share
            // the same constant state.
            mutate();
            if (enabled && pressed) {
                setColorFilter(this._pressedFilter);
                setAlpha(255);
            } else if (!enabled) {
                setColorFilter(null);
                setAlpha(this._disabledAlpha);
            } else {
                setColorFilter(null);
                setAlpha(255);
            }
            invalidateSelf();
            // The super call passes the new state on to the wrapped layer, and its result tells
            // whether that layer's appearance changed.
            return super.onStateChange(states);
        }

        /**
         * Returning true makes the view deliver state changes even when the wrapped drawable is
         * not stateful itself.
         */
        @Override
        public boolean isStateful() {
            return true;
        }
    }
}
