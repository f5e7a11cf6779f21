/*
 * Wraps an inflated menu_botton layout in a data binding object that exposes its one
 * FloatingActionMenu as the fam field. The static inflate overloads either inflate through
 * DataBindingUtil or inflate plainly and hand the view to bind, which checks the root's tag before
 * constructing. The layout has no bound variables, so the dirty-flag cycle of invalidateAll,
 * hasPendingBindings and executeBindings only sets and clears a single bit and never touches a
 * view.
 */
package symetia.com.poinavigationsdk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.clans.fab.FloatingActionMenu;

import symetia.com.poinavigationsdk.R;

public class MenuBottonBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    public final FloatingActionMenu fam;

    /**
     * Starts at -1 so every bit reads as dirty until the constructor's invalidateAll narrows it to
     * 0x1; any non-zero value means a rebind is still pending.
     */
    private long mDirtyFlags = -1L;


    public MenuBottonBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // With no included layouts and no id map, only tag-marked views are collected into this
        // one-slot array, and slot 0 is the root menu.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.fam = (FloatingActionMenu) bindings[0];
        // Clears the marker tag once the view has been captured into the field.
        this.fam.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
        boolean variableSet = false;
            // This layout declares no variables, so every id is reported as not set.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }



    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags under the lock is all the rebind does here; it makes
            // hasPendingBindings return false afterwards.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static MenuBottonBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static MenuBottonBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<MenuBottonBinding>inflate(inflater, R.layout.menu_botton, root, attachToRoot, bindingComponent);
    }
    public static MenuBottonBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static MenuBottonBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.menu_botton, null, false), bindingComponent);
    }
    public static MenuBottonBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static MenuBottonBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view whose tag differs from the layout's root tag, including a null tag, is rejected
        // with a RuntimeException.
        if (!"layout/menu_botton_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MenuBottonBinding(bindingComponent, view);
    }
}
