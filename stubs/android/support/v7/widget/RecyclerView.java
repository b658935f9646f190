// Stand-in for the Android support library's RecyclerView: builds a view for every item of its
// adapter at once (no recycling or lazy layout), lays them out as its LayoutManager says in one
// content layout, and scrolls it vertically.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates and binds a new holder for every item on each rebuild, inside a vertical ScrollView, so
 * a horizontal layout cannot scroll sideways. The library's RecyclerView binds only visible items,
 * reuses holders and scrolls both ways.
 */
public class RecyclerView extends ScrollView {

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView attached;

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public int getItemViewType(int position) {
            return 0;
        }

        /** Rebuilds every row of the RecyclerView showing this adapter. */
        public final void notifyDataSetChanged() {
            // Rebuilds at once, calling onCreateViewHolder and onBindViewHolder for every item
            // before returning. The library defers this work to its next layout pass.
            if (attached != null) attached.rebuild();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The position of the item bound to this holder, or -1 when not bound. */
        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
    }

    private final List<ViewHolder> holders = new ArrayList<>();
    private Adapter<?> adapter;
    private LayoutManager layout;
    private final LinearLayout content;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        rebuild();
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) this.adapter.attached = null;
        this.adapter = adapter;
        if (adapter != null) adapter.attached = this;
        rebuild();
    }

    @SuppressWarnings("rawtypes")
    public Adapter getAdapter() {
        return adapter;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void rebuild() {
        for (ViewHolder h : holders) h.position = -1;
        holders.clear();
        content.removeAllViews();
        if (adapter == null || !(layout instanceof LinearLayoutManager)) return;
        LinearLayoutManager lm = (LinearLayoutManager) layout;
        boolean vertical = lm.orientation == LinearLayoutManager.VERTICAL;
        content.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        Adapter a = adapter;
        LinearLayout line = null;
        for (int i = 0; i < a.getItemCount(); i++) {
            ViewHolder h = a.onCreateViewHolder(this, a.getItemViewType(i));
            h.position = i;
            holders.add(h);
            a.onBindViewHolder(h, i);
            if (lm.spanCount <= 1) {
                content.addView(h.itemView);
                continue;
            }
            if (i % lm.spanCount == 0) {
                line = new LinearLayout(getContext());
                line.setOrientation(vertical ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
                line.setWeightSum(lm.spanCount);
                content.addView(line, vertical ? new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                        : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
            ViewGroup.LayoutParams p = h.itemView.getLayoutParams();
            int size = p == null ? LayoutParams.WRAP_CONTENT : vertical ? p.height : p.width;
            line.addView(h.itemView, vertical ? new LinearLayout.LayoutParams(0, size, 1f) : new LinearLayout.LayoutParams(size, 0, 1f));
        }
    }
}
