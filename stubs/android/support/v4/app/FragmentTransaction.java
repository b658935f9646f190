// Stand-in for the Android support library's FragmentTransaction: records add/replace/hide
// steps and runs them at once on commit; a back-stacked one is undone by popBackStack.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {

    private static final int ADD = 1, REPLACE = 2, REMOVE = 3, HIDE = 4;

    private static final class Op {
        final int cmd;
        final Fragment fragment;
        final int containerId;
        final String tag;

        Op(int cmd, Fragment fragment, int containerId, String tag) {
            this.cmd = cmd;
            this.fragment = fragment;
            this.containerId = containerId;
            this.tag = tag;
        }
    }

    private final FragmentManager manager;
    private List<Op> ops = new ArrayList<>();
    private boolean toBackStack;
    private int enter, exit, popEnter, popExit;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(int containerId, Fragment fragment, String tag) {
        ops.add(new Op(ADD, fragment, containerId, tag));
        return this;
    }

    public FragmentTransaction replace(int containerId, Fragment fragment, String tag) {
        ops.add(new Op(REPLACE, fragment, containerId, tag));
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        ops.add(new Op(HIDE, fragment, 0, null));
        return this;
    }

    /**
     * The name is ignored here; the support library keeps it as the back stack entry's name.
     */
    public FragmentTransaction addToBackStack(String name) {
        toBackStack = true;
        return this;
    }

    public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
        return this;
    }

    /** Runs the steps now; returns the back stack index, or -1 when not added to it. */
    public int commit() {
        // A second commit of the same transaction runs its steps again here, where the support
        // library throws IllegalStateException.
        List<Op> done = new ArrayList<>();
        for (Op op : ops) {
            if (op.cmd == HIDE) {
                manager.setHidden(op.fragment, true, exit);
                done.add(op);
                continue;
            }
            if (op.cmd == REPLACE) {
                for (Fragment old : manager.inContainer(op.containerId)) {
                    done.add(new Op(REMOVE, old, old.containerId, old.tag));
                    manager.remove(old, exit);
                }
            }
            manager.add(op.fragment, op.containerId, null, op.tag, enter);
            done.add(new Op(ADD, op.fragment, op.containerId, op.tag));
        }
        ops = done;
        if (!toBackStack) return -1;
        manager.backStack.add(this);
        return manager.backStack.size() - 1;
    }

    void reverse() {
        for (int i = ops.size() - 1; i >= 0; i--) {
            Op op = ops.get(i);
            if (op.cmd == ADD) manager.remove(op.fragment, popExit);
            else if (op.cmd == REMOVE) manager.add(op.fragment, op.containerId, null, op.tag, popEnter);
            else manager.setHidden(op.fragment, false, popEnter);
        }
    }
}
