// Stand-in for the Android support library's GridLayoutManager: lays a RecyclerView's items out
// spanCount to a row, with equal widths.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        this.spanCount = spanCount;
    }
}
