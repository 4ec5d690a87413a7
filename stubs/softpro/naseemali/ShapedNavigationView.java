// Stand-in for ShapedNavigationView, which no registry here serves: material's NavigationView
// that keeps the shape type it is given and draws no shape of its own.
package softpro.naseemali;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.navigation.NavigationView;

public class ShapedNavigationView extends NavigationView {
    private final Settings settings = new Settings();

    public ShapedNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Settings getSettings() {
        return settings;
    }

    public static class Settings {
        private int shapeType;

        public void setShapeType(int shapeType) {
            this.shapeType = shapeType;
        }
    }
}
