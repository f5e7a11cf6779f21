/*
 * Binds the floating_button layout, whose root is a single FloatingActionButton. It has no
 * variables or observed fields, so a rebind only clears the dirty flag. The static inflate
 * overloads either pass the layout id to DataBindingUtil or inflate the view without a parent and
 * hand it to bind. bind checks the root's tag before building the binding. The constructor maps
 * the one view, records the binding on the root and marks it dirty, so the first rebind request
 * goes through.
 */
package symetia.com.poinavigationsdk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.clans.fab.FloatingActionButton;

import symetia.com.poinavigationsdk.R;

/**
 * Binding for floating_button: one floor button as the root view. No variables.
 */
public class FloatingButtonBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private final FloatingActionButton mboundView0;
    /**
     * Starts with every bit set; invalidateAll sets it to 1 and executeBindings resets it to 0, so
     * any nonzero value means a rebind is pending.
     */
    private long mDirtyFlags = -1L;

    public FloatingButtonBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Asks for one slot; with no includes and no id table, only the tagged root is found, and
        // it lands in slot 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (FloatingActionButton) bindings[0];
        // The layout tag is no longer needed once the view is mapped; setRootTag then stores this
        // binding on the root so DataBindingUtil can return it for that view later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Every method that touches mDirtyFlags does so under this object's lock, so reads and
        // writes from different threads see one consistent value.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // There are no variables to set, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    public static FloatingButtonBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FloatingButtonBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FloatingButtonBinding>inflate(inflater, R.layout.floating_button, root, attachToRoot, bindingComponent);
    }

    public static FloatingButtonBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FloatingButtonBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // With no parent, inflate returns the layout's root, which bind then checks and wraps.
        return bind(inflater.inflate(R.layout.floating_button, null, false), bindingComponent);
    }

    public static FloatingButtonBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FloatingButtonBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root carrying this exact layout tag is accepted; a view from another layout, or
        // one with no tag, ends in a RuntimeException that shows the tag it found.
        if (!"layout/floating_button_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FloatingButtonBinding(bindingComponent, view);
    }
}
