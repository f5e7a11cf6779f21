/*
 * Feeds an ExpandableListView from a list of NavigationPoi, with one group per item and a single
 * child row of two buttons under each group. Group 0 uses its own view type: a data-bound header
 * whose clicker is the PoiMap.ViewListener set through setListener. The other groups show the
 * item's title and description. Both child buttons report to the same ChildButtonClickListener
 * with the group position, so the receiver tells them apart by the clicked view.
 */
package symetia.com.poinavigationsdk;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import symetia.com.poinavigationsdk.databinding.UpLayoutBinding;
import symetia.com.poinavigationsdk.model.NavigationPoi;

/**
 * Renders the expandable list of navigation POIs.
 */

class ExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Captured into the header binding only when that view is first inflated, so it must be set
     * before the list first draws group 0.
     */
    private PoiMap.ViewListener listener;

    void setClickListener(ChildButtonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    interface ChildButtonClickListener {
        void onClick(View view, int groupPosition);
    }

    private Context _context;
    /**
     * Held by reference, not copied; positions index straight into it.
     */
    private List<NavigationPoi> _listDataHeader; // header items
    private ChildButtonClickListener clickListener;


    ExpandableListAdapter(Context context, List<NavigationPoi> listDataHeader) {
        this._context = context;
        this._listDataHeader = listDataHeader;

    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // The child has no data of its own, so this returns the group's NavigationPoi.
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Recycled rows keep their inflated layout. The listeners below are reattached on
            // every call, so each one carries the current group position.
            convertView = infalInflater.inflate(R.layout.list_item_2, null);
        }
        TextView goButton = (TextView) convertView
                .findViewById(R.id.buraya_git_btn);

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while no listener is set.
                if (clickListener != null)
                    clickListener.onClick(view, groupPosition);
            }
        });

        TextView show = (TextView) convertView
                .findViewById(R.id.haritada_goster_btn);

        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.onClick(v, groupPosition);
            }
        });

        return convertView;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public NavigationPoi getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }


    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }


    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }


    /**
     * Keeps the header layout and the list_group layout in separate recycling pools, so a header
     * view is never handed back for an ordinary group.
     */
    @Override
    public int getGroupType(int groupPosition) {
        if (groupPosition == 0)
            return 0;
        else
            return 1;
    }

    @Override
    public int getGroupTypeCount() {

        return 2;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        int type = getGroupType(groupPosition);

        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (type == 0) {
                final UpLayoutBinding binding = UpLayoutBinding.inflate(inf);
                binding.setClicker(listener);
                convertView = binding.getRoot();
                // The empty listener consumes taps on the header row, so they do not reach the
                // list's own group click handling.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else{
                convertView = inf.inflate(R.layout.list_group, null);
            }
        }

        // The header layout is filled only through data binding, so text is set here only for
        // ordinary groups.
        if (type != 0) {
            TextView lblListHeader = (TextView) convertView
                    .findViewById(R.id.lblListHeader);
            TextView desc = (TextView) convertView
                    .findViewById(R.id.tv_desc);
            desc.setText(_listDataHeader.get(groupPosition).getDescription());
            lblListHeader.setTypeface(Typeface.SANS_SERIF);
            // A failure while reading the title is printed, and a recycled view keeps its previous
            // text.
            try {
                String headerTitle = getGroup(groupPosition).getTitle();
                lblListHeader.setText(headerTitle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return convertView;
    }

    public void setListener(PoiMap.ViewListener listener) {
        this.listener = listener;
    }


    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they do not stay stable when the list changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


}
