// Stand-in for Toasty, which no registry here serves: a plain Toast of the text, green for
// success and red for an error.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {
    public static Toast success(Context context, CharSequence message, int duration) {
        return coloured(context, message, duration, Color.rgb(46, 125, 50));
    }

    public static Toast error(Context context, CharSequence message, int duration) {
        return coloured(context, message, duration, Color.rgb(198, 40, 40));
    }

    private static Toast coloured(Context context, CharSequence message, int duration, int colour) {
        Toast toast = Toast.makeText(context, message, duration);
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(colour);
        text.setPadding(32, 16, 32, 16);
        toast.setView(text);
        return toast;
    }
}
