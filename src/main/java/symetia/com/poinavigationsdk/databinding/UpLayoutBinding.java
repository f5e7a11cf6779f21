/*
 * Binds the up_layout view tree, a LinearLayout holding three image views for the elevator, men's
 * and women's toilet shortcuts. One variable, clicker, of type PoiMap.ViewListener, is set through
 * setVariable or setClicker, which marks bit 0x1 dirty and requests a rebind. executeBindings then
 * shares a single cached OnClickListenerImpl among all three images, so a tap on any of them calls
 * onShortCuts on the clicker with the tapped view, and the listener can tell them apart only by
 * that view. invalidateAll sets bit 0x2, and both bits are tested together through the 0x3 mask.
 */
package symetia.com.poinavigationsdk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import symetia.com.poinavigationsdk.BR;
import symetia.com.poinavigationsdk.PoiMap;
import symetia.com.poinavigationsdk.R;

public class UpLayoutBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // No id map is used, so all four views are located through their tags.
        sViewsWithIds = null;
    }

    // views
    public final ImageView imgElevator;
    public final ImageView imgManWc;
    public final ImageView imgWomanWc;
    public final LinearLayout upLayout;
    private PoiMap.ViewListener mClicker;
    /**
     * Held between rebinds so that replacing the clicker re-targets the same listener object
     * instead of creating another.
     */
    private OnClickListenerImpl mClickerOnShortCutsAndroidViewViewOnClickListener;

    /**
     * Begins with every bit set; 0x1 marks a changed clicker and 0x2 a full invalidation.
     */
    private long mDirtyFlags = -1L;

    public UpLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: 0 is the root layout, 1 the elevator image, 2 the women's image and 3 the
        // men's image, matching the casts below.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.imgElevator = (ImageView) bindings[1];
        this.imgElevator.setTag(null);
        this.imgManWc = (ImageView) bindings[3];
        this.imgManWc.setTag(null);
        this.imgWomanWc = (ImageView) bindings[2];
        this.imgWomanWc.setTag(null);
        this.upLayout = (LinearLayout) bindings[0];
        this.upLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static UpLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static UpLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<UpLayoutBinding>inflate(inflater, R.layout.up_layout, root, attachToRoot, bindingComponent);
    }

    public static UpLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static UpLayoutBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.up_layout, null, false), bindingComponent);
    }

    public static UpLayoutBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static UpLayoutBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any view whose tag differs from the up_layout root tag, null included, is rejected with
        // a RuntimeException before a binding is built.
        if (!"layout/up_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new UpLayoutBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 0x2 outright, dropping a pending 0x1, which is harmless because
            // executeBindings reacts to either bit.
            mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        switch (variableId) {
            // BR.clicker is the only id accepted; anything else leaves state untouched and returns
            // false.
            case BR.clicker:
                setClicker((PoiMap.ViewListener) variable);
                variableSet = true;
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setClicker(PoiMap.ViewListener Clicker) {
        this.mClicker = Clicker;
        synchronized (this) {
            // OR preserves a 0x2 bit that is still waiting, for example when setClicker runs
            // before the first rebind.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.clicker);
        super.requestRebind();
    }

    public PoiMap.ViewListener getClicker() {
        return mClicker;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener clickerOnShortCutsAndroidViewViewOnClickListener = null;
        PoiMap.ViewListener clicker = mClicker;

        // For example, after invalidateAll the flags are 0x2, and 0x2 & 0x3 is 2, so the listener
        // is rebuilt even if the clicker never changed.
        if ((dirtyFlags & 0x3L) != 0) {

            // A null clicker keeps the local listener null, which clears all three click listeners
            // below.
            if (clicker != null) {
                // reuse the cached listener, pointing it at the current clicker
                clickerOnShortCutsAndroidViewViewOnClickListener =
                        (mClickerOnShortCutsAndroidViewViewOnClickListener == null ?
                                (mClickerOnShortCutsAndroidViewViewOnClickListener = new OnClickListenerImpl()) :
                                mClickerOnShortCutsAndroidViewViewOnClickListener).setValue(clicker);
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The same listener instance is set on all three images, so clicks differ only by the
            // view passed to onShortCuts.
            this.imgElevator.setOnClickListener(clickerOnShortCutsAndroidViewViewOnClickListener);
            this.imgManWc.setOnClickListener(clickerOnShortCutsAndroidViewViewOnClickListener);
            this.imgWomanWc.setOnClickListener(clickerOnShortCutsAndroidViewViewOnClickListener);
        }
    }

    public static class OnClickListenerImpl implements View.OnClickListener {
        private PoiMap.ViewListener value;

        public OnClickListenerImpl setValue(PoiMap.ViewListener value) {
            this.value = value;
            // Returning null for a null value makes the caller attach no listener rather than one
            // whose onClick would dereference null.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.onShortCuts(arg0);
        }
    }
}
