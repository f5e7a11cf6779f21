/*
 * Binds mapbox_layout: a FrameLayout root holding a MapView, which is exposed as a public field.
 * There are no variables or observed fields, so executeBindings does nothing but clear the dirty
 * flag. The static id table sends the MapView to slot 1 of the array mapBindings fills, and the
 * constructor casts slots 0 and 1 to their view types. inflate either delegates to DataBindingUtil
 * or inflates the view without a parent and passes it to bind. bind refuses any root whose tag is
 * not this layout's.
 */
package symetia.com.poinavigationsdk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mapbox.mapboxsdk.maps.MapView;

import symetia.com.poinavigationsdk.R;

/**
 * Binding for mapbox_layout: a frame holding the MapView, found by its id. No variables.
 */
public class MapboxLayoutBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 1 is for the view with id mapView; slot 0 is left for the root frame. The
        // constructor's casts depend on this numbering.
        sViewsWithIds.put(R.id.mapView, 1);
    }

    /**
     * Public and final, so callers reach the map directly through the binding instead of calling
     * findViewById.
     */
    public final MapView mapView;
    private final FrameLayout mboundView0;
    /**
     * -1 sets every bit; the constructor's invalidateAll turns it into 1 and executeBindings
     * clears it, so a nonzero value means a rebind is pending.
     */
    private long mDirtyFlags = -1L;

    public MapboxLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots: the tagged root frame and the MapView found through sViewsWithIds. The count
        // must cover the highest index in that table.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mapView = (MapView) bindings[1];
        this.mboundView0 = (FrameLayout) bindings[0];
        // The root's layout tag has done its job; setRootTag then attaches this binding to the
        // root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag is only read and written under this object's lock.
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
        // There are no variables, so no id is accepted.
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

    public static MapboxLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static MapboxLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<MapboxLayoutBinding>inflate(inflater, R.layout.mapbox_layout, root, attachToRoot, bindingComponent);
    }

    public static MapboxLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static MapboxLayoutBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflating without a parent returns the FrameLayout root, which bind then checks.
        return bind(inflater.inflate(R.layout.mapbox_layout, null, false), bindingComponent);
    }

    public static MapboxLayoutBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static MapboxLayoutBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any root without this layout's tag throws, including a view inflated from a different
        // layout.
        if (!"layout/mapbox_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MapboxLayoutBinding(bindingComponent, view);
    }
}
