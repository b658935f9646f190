// Stand-in for the Android support library's LinearLayoutManager: lays a RecyclerView's rows out
// in one column (VERTICAL) or one row (HORIZONTAL).
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    int orientation = VERTICAL;
    int spanCount = 1;

    public LinearLayoutManager(Context context) {
    }

    public void setOrientation(int orientation) {
        // Stores any value; the library throws.
        this.orientation = orientation;
    }
}
