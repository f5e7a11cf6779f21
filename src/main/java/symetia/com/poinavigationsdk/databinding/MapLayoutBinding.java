/*
 * Binds the map_layout screen: a root FrameLayout, three tagged text views, one view found by id,
 * and four nested bindings for the map, side panel, bottom menu and node list. The static block
 * records which binding slots hold included layouts and which hold id views, and the constructor
 * uses that table to take each view and child binding from the inflated tree. Setting the PoiMap,
 * a change reported by a child, or invalidateAll sets bits in mDirtyFlags and requests a rebind.
 * executeBindings rewires three click listeners to PoiMap methods when the PoiMap changes or a
 * full invalidate occurs, and it runs the children's bindings on every pass.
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

@SuppressWarnings("unchecked")
public class MapLayoutBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Nine binding slots in total: 0 is the root, 1 to 3 the tagged text views, 4 to 7 the
        // included layouts in the order listed here, and 8 the currentLocation view.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, new String[]{"mapbox_layout", "disabled_side_layout", "menu_botton", "node_list_layout"}, new int[]{4, 5, 6, 7}, new int[]{R.layout.mapbox_layout, R.layout.disabled_side_layout,
                R.layout.menu_botton, R.layout.node_list_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        // currentLocation is found by its R.id rather than a binding tag, which is why the
        // constructor never clears its tag.
        sViewsWithIds.put(R.id.currentLocation, 8);
    }

    @NonNull
    public final android.widget.TextView currentLocation;
    @NonNull
    public final MenuBottonBinding famLayout;
    @NonNull
    public final android.widget.TextView gpsRedAlert;
    @NonNull
    public final MapboxLayoutBinding map;
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    public final NodeListLayoutBinding nodeLayout;
    @NonNull
    public final android.widget.TextView redAlert;
    @NonNull
    public final android.widget.TextView remove;
    @NonNull
    public final DisabledSideLayoutBinding sideLayout;
    private OnClickListenerImpl mMapsOpenBleAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mMapsOpenGpsAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mMapsRemovePathAndroidViewViewOnClickListener;
    private PoiMap mMaps;
    /**
     * Bits 0x1, 0x2, 0x4 and 0x8 mark changes in sideLayout, map, nodeLayout and famLayout; 0x10
     * marks a new PoiMap and 0x20 a full invalidate. Starting at -1 sets them all, so the first
     * pass binds everything.
     */
    private long mDirtyFlags = -1L;

    public MapLayoutBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // Passes 4 as the observed-field count; the four child bindings become local fields 0 to
        // 3, which onFieldChange receives.
        super(bindingComponent, root, 4);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.currentLocation = (android.widget.TextView) bindings[8];
        this.famLayout = (MenuBottonBinding) bindings[6];
        setContainedBinding(this.famLayout);
        this.gpsRedAlert = (android.widget.TextView) bindings[3];
        this.gpsRedAlert.setTag(null);
        this.map = (MapboxLayoutBinding) bindings[4];
        setContainedBinding(this.map);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nodeLayout = (NodeListLayoutBinding) bindings[7];
        setContainedBinding(this.nodeLayout);
        this.redAlert = (android.widget.TextView) bindings[2];
        this.redAlert.setTag(null);
        this.remove = (android.widget.TextView) bindings[1];
        this.remove.setTag(null);
        this.sideLayout = (DisabledSideLayoutBinding) bindings[5];
        setContainedBinding(this.sideLayout);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 0x20 and then invalidates each child too, so a full refresh reaches the
            // nested layouts as well.
            mDirtyFlags = 0x20L;
        }
        map.invalidateAll();
        sideLayout.invalidateAll();
        famLayout.invalidateAll();
        nodeLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Returns true as soon as this binding or any child has pending work; it returns false
        // only when all five are clean.
        if (map.hasPendingBindings()) {
            return true;
        }
        if (sideLayout.hasPendingBindings()) {
            return true;
        }
        if (famLayout.hasPendingBindings()) {
            return true;
        }
        if (nodeLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.maps == variableId) {
            setMaps((PoiMap) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setMaps(@Nullable PoiMap Maps) {
        this.mMaps = Maps;
        synchronized (this) {
            // Sets bit 0x10, which together with 0x20 forms the 0x30 mask that decides whether the
            // click listeners are rebuilt.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.maps);
        super.requestRebind();
    }

    public PoiMap getMaps() {
        return mMaps;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids follow the order sideLayout, map, nodeLayout, famLayout, which differs
        // from their slot order of 5, 4, 7, 6.
        switch (localFieldId) {
            case 0:
                return onChangeSideLayout((DisabledSideLayoutBinding) object, fieldId);
            case 1:
                return onChangeMap((MapboxLayoutBinding) object, fieldId);
            case 2:
                return onChangeNodeLayout((NodeListLayoutBinding) object, fieldId);
            case 3:
                return onChangeFamLayout((MenuBottonBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeSideLayout(DisabledSideLayoutBinding SideLayout, int fieldId) {
        // Only fieldId 0 sets a dirty bit and returns true; any other id from the child is
        // ignored. The three handlers below follow the same pattern, each with its own bit.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeMap(MapboxLayoutBinding Map, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeNodeLayout(NodeListLayoutBinding NodeLayout, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeFamLayout(MenuBottonBinding FamLayout, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // The flags are read and cleared under the lock, so a change arriving during this pass
            // sets new bits for the next one.
            mDirtyFlags = 0;
        }
        symetia.com.poinavigationsdk.PoiMap maps = mMaps;
        android.view.View.OnClickListener androidViewViewOnClickListener = null;
        android.view.View.OnClickListener androidViewViewOnClickListener1 = null;
        android.view.View.OnClickListener androidViewViewOnClickListener2 = null;

        // Only a new PoiMap (0x10) or a full invalidate (0x20) rebuilds the listeners; child
        // changes in bits 0x1 to 0x8 skip this step. For example, flags of 0x4 give 0x4 & 0x30 =
        // 0, so the text views keep their current listeners.
        if ((dirtyFlags & 0x30L) != 0) {
            if (maps != null) {
                // read maps::openBle
                if (mMapsOpenBleAndroidViewViewOnClickListener == null) {
                    mMapsOpenBleAndroidViewViewOnClickListener = new OnClickListenerImpl();
                }
                // Each listener object is created once and reused. setValue returns null for a
                // null PoiMap, so all three views lose click handling when maps is cleared.
                androidViewViewOnClickListener = mMapsOpenBleAndroidViewViewOnClickListener.setValue(maps);
                // read maps::openGps
                if (mMapsOpenGpsAndroidViewViewOnClickListener == null) {
                    mMapsOpenGpsAndroidViewViewOnClickListener = new OnClickListenerImpl1();
                }
                androidViewViewOnClickListener1 = mMapsOpenGpsAndroidViewViewOnClickListener.setValue(maps);
                // read maps::removePath
                if (mMapsRemovePathAndroidViewViewOnClickListener == null) {
                    mMapsRemovePathAndroidViewViewOnClickListener = new OnClickListenerImpl2();
                }
                androidViewViewOnClickListener2 = mMapsRemovePathAndroidViewViewOnClickListener.setValue(maps);
            }
        }
        if ((dirtyFlags & 0x30L) != 0) {
            // gpsRedAlert calls openGps, redAlert calls openBle and remove calls removePath, each
            // receiving the clicked view.
            this.gpsRedAlert.setOnClickListener(androidViewViewOnClickListener1);
            this.redAlert.setOnClickListener(androidViewViewOnClickListener);
            this.remove.setOnClickListener(androidViewViewOnClickListener2);
        }
        // Runs on every pass regardless of flags, so each child applies its own pending bindings
        // after this layout's.
        executeBindingsOn(map);
        executeBindingsOn(sideLayout);
        executeBindingsOn(famLayout);
        executeBindingsOn(nodeLayout);
    }

    @NonNull
    public static MapLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MapLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<MapLayoutBinding>inflate(inflater, R.layout.map_layout, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static MapLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MapLayoutBinding inflate(@NonNull LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.map_layout, null, false), bindingComponent);
    }

    @NonNull
    public static MapLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MapLayoutBinding bind(@NonNull View view, DataBindingComponent bindingComponent) {
        // Only views inflated from map_layout carry this tag; any other view fails with a
        // RuntimeException.
        if (!"layout/map_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MapLayoutBinding(bindingComponent, view);
    }

    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private symetia.com.poinavigationsdk.PoiMap value;

        public OnClickListenerImpl setValue(symetia.com.poinavigationsdk.PoiMap value) {
            this.value = value;
            // Returning null for a null value lets the result go straight to setOnClickListener;
            // the other two listener classes do the same.
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.openBle(arg0);
        }
    }

    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener {
        private symetia.com.poinavigationsdk.PoiMap value;

        public OnClickListenerImpl1 setValue(symetia.com.poinavigationsdk.PoiMap value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.openGps(arg0);
        }
    }

    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener {
        private symetia.com.poinavigationsdk.PoiMap value;

        public OnClickListenerImpl2 setValue(symetia.com.poinavigationsdk.PoiMap value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.removePath(arg0);
        }
    }
}
