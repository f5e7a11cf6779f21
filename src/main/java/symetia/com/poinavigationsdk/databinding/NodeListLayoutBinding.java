/*
 * Binds the node_list_layout view tree and exposes its cancel button, text input, expandable list
 * and empty view as fields. One variable, map, a PoiMap.ViewListener, can be set through
 * setVariable or setMap; either call marks bit 0x1 dirty and requests a rebind. On rebind,
 * executeBindings points a cached OnClickListenerImpl at the current map and attaches it to the
 * cancel button, so a click calls onCancel on that map. Bit 0x2 is set by invalidateAll, and both
 * bits are tested together through the 0x3 mask.
 */
package symetia.com.poinavigationsdk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.dalsario.zorluworld.R;

import symetia.com.poinavigationsdk.BR;
import symetia.com.poinavigationsdk.PoiMap;

public class NodeListLayoutBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 2 to 4 of the bindings array; slots 0 and 1, the root and the cancel
     * button, are found through their tags instead.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.input_ed, 2);
        sViewsWithIds.put(R.id.lvExp, 3);
        // Unlike the two ids above, this id is read from the symetia.com.poinavigationsdk R class
        // by its full name.
        sViewsWithIds.put(symetia.com.poinavigationsdk.R.id.empty, 4);
    }
    // views
    public final Button cancelButton;
    public final View empty;
    public final EditText inputEd;
    public final ExpandableListView lvExp;
    private final LinearLayout mboundView0;
    private PoiMap.ViewListener mMap;
    /**
     * Cached across rebinds so a new listener object is made only the first time a non-null map is
     * bound.
     */
    private OnClickListenerImpl mMapOnCancelAndroidViewViewOnClickListener;

    /**
     * Begins with every bit set; bit 0x1 means map changed and bit 0x2 means full invalidation.
     */
    private long mDirtyFlags = -1L;

    public NodeListLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots: root, cancel button, input, list and empty view, in the order the fields
        // below read them.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.cancelButton = (Button) bindings[1];
        this.cancelButton.setTag(null);
        this.empty = (View) bindings[4];
        this.inputEd = (EditText) bindings[2];
        this.lvExp = (ExpandableListView) bindings[3];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs the flags, so any pending map bit is dropped, but
                // executeBindings still rebinds because 0x2 falls inside the 0x3 mask.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch(variableId) {
            // Only BR.map is recognized; any other id returns false without storing anything.
            case BR.map :
                // The cast throws ClassCastException if the object is not a PoiMap.ViewListener.
                setMap((PoiMap.ViewListener) variable);
                variableSet= true;
                break;
            default:
                variableSet = false;
        }
            return variableSet;
    }

    public void setMap(PoiMap.ViewListener Map) {
        this.mMap = Map;
        synchronized(this) {
            // OR keeps an already pending 0x2 bit, so a setMap before the first rebind does not
            // lose the full invalidation.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.map);
        super.requestRebind();
    }
    public PoiMap.ViewListener getMap() {
        return mMap;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }



    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PoiMap.ViewListener map = mMap;
        View.OnClickListener mapOnCancelAndroidViewViewOnClickListener = null;

        // Either bit triggers the work: after only setMap the flags are 0x1, and 0x1 & 0x3 is 1,
        // so the listener is recomputed.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null map the listener local stays null, and the button's click listener
                // is cleared below.
                if (map != null) {
                    // reuse the cached listener, pointing it at the current map
                    mapOnCancelAndroidViewViewOnClickListener =
                            (mMapOnCancelAndroidViewViewOnClickListener == null ?
                                    (mMapOnCancelAndroidViewViewOnClickListener = new OnClickListenerImpl()) :
                                    mMapOnCancelAndroidViewViewOnClickListener).setValue(map);
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Passing null removes any listener set on an earlier rebind.
            this.cancelButton.setOnClickListener(mapOnCancelAndroidViewViewOnClickListener);
        }
    }
    public static NodeListLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static NodeListLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<NodeListLayoutBinding>inflate(inflater, symetia.com.poinavigationsdk.R.layout.node_list_layout, root, attachToRoot, bindingComponent);
    }
    public static NodeListLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static NodeListLayoutBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(symetia.com.poinavigationsdk.R.layout.node_list_layout, null, false), bindingComponent);
    }
    public static NodeListLayoutBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static NodeListLayoutBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/node_list_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new NodeListLayoutBinding(bindingComponent, view);
    }

    public static class OnClickListenerImpl implements View.OnClickListener {
        private PoiMap.ViewListener value;

        public OnClickListenerImpl setValue(PoiMap.ViewListener value) {
            this.value = value;
            // Returns null for a null value so the caller installs no listener rather than one
            // that would fail on click.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Forwards every click on the cancel button to the bound map's onCancel with the
            // clicked view.
            this.value.onCancel(arg0);
        }
    }
}
