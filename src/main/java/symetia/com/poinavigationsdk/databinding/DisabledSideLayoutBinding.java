/*
 * Binds the disabled_side_layout view tree: it finds the root LinearLayout and three icons, and
 * sends every icon click to one PoiMap.ViewListener. setListener and invalidateAll set bits in
 * mDirtyFlags and request a rebind. executeBindings later reads and clears those bits under the
 * object lock and reapplies the click listener. The static inflate and bind methods create the
 * binding, and bind rejects any view whose tag does not name this layout.
 */
package symetia.com.poinavigationsdk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import symetia.com.poinavigationsdk.BR;
import symetia.com.poinavigationsdk.PoiMap;
import symetia.com.poinavigationsdk.R;

public class DisabledSideLayoutBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    public final android.widget.ImageView disableIcon;
    @NonNull
    public final android.widget.ImageView mapControl;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.widget.ImageView userLocationIcon;
    private OnClickListenerImpl mListenerOnClickAndroidViewViewOnClickListener;
    private PoiMap.ViewListener mListener;
    /**
     * Bit 0x1 means the listener changed and 0x2 means a full invalidate; starting at -1 sets
     * every bit, so the first pass always binds.
     */
    private long mDirtyFlags = -1L;

    public DisabledSideLayoutBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four bound views: index 0 is the root and 1 to 3 are the icons. Each tag is cleared
        // after the view is taken.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.disableIcon = (android.widget.ImageView) bindings[1];
        this.disableIcon.setTag(null);
        this.mapControl = (android.widget.ImageView) bindings[2];
        this.mapControl.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.userLocationIcon = (android.widget.ImageView) bindings[3];
        this.userLocationIcon.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending listener bit is replaced by the full-rebind
            // bit; executeBindings treats both the same through its 0x3 mask.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.listener == variableId) {
            setListener((PoiMap.ViewListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets bit 0x1 under the lock before requesting a rebind, so the change is seen even if a
     * rebind is already pending. The icons keep their old click listener until executeBindings
     * runs.
     */
    public void setListener(@Nullable PoiMap.ViewListener Listener) {
        this.mListener = Listener;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }

    public PoiMap.ViewListener getListener() {
        return mListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because this binding observes no fields; the super constructor was given a
        // field count of 0.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reads and clears the flags in one locked step, so a change made while bindings run
            // sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener androidViewViewOnClickListener = null;
        symetia.com.poinavigationsdk.PoiMap.ViewListener listener = mListener;

        if ((dirtyFlags & 0x3L) != 0) {
            if (listener != null) {
                // read listener::onClick
                if (mListenerOnClickAndroidViewViewOnClickListener == null) {
                    mListenerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                }
                // One OnClickListenerImpl is kept and reused. setValue returns null for a null
                // listener, so clearing the listener removes click handling from all three icons.
                androidViewViewOnClickListener = mListenerOnClickAndroidViewViewOnClickListener.setValue(listener);
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // All three icons share one listener, which receives the clicked View and must tell
            // the icons apart itself.
            this.disableIcon.setOnClickListener(androidViewViewOnClickListener);
            this.mapControl.setOnClickListener(androidViewViewOnClickListener);
            this.userLocationIcon.setOnClickListener(androidViewViewOnClickListener);
        }
    }

    @NonNull
    public static DisabledSideLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DisabledSideLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<DisabledSideLayoutBinding>inflate(inflater, R.layout.disabled_side_layout, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static DisabledSideLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DisabledSideLayoutBinding inflate(@NonNull LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.disabled_side_layout, null, false), bindingComponent);
    }

    @NonNull
    public static DisabledSideLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DisabledSideLayoutBinding bind(@NonNull View view, DataBindingComponent bindingComponent) {
        // The tag check ensures the view was inflated from disabled_side_layout; any other view
        // fails with a RuntimeException.
        if (!"layout/disabled_side_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DisabledSideLayoutBinding(bindingComponent, view);
    }
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private PoiMap.ViewListener value;
        /**
         * Returning null for a null value lets the caller pass the result straight to
         * setOnClickListener.
         */
        public OnClickListenerImpl setValue(PoiMap.ViewListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0); 
        }
    }
}
