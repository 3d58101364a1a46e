/*
 * Adapts a caller-owned list of DrawerElement to an expandable list: group rows show each
 * element's name, and child rows show the strings getSubElement returns for positions below that
 * element's getCount. Rows are TextViews, either inflated from the drawer_list_group and
 * drawer_list_child layouts or recycled from convertView.
 */
package com.dorvelin.nfc.basic.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.activities.NFCBasicBaseActivity;
import com.dorvelin.nfc.basic.model.DrawerElement;

import java.util.List;

import org.holoeverywhere.LayoutInflater;

/**
 * Navigation drawer entries: one group per DrawerElement, named in the app colour, and its
 * sub-elements as children.
 */
public class DrawerListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * The list is held by reference, so changes the caller makes to it show up after
     * notifyDataSetChanged.
     */
    private final List<DrawerElement> elements;

    public DrawerListAdapter(Context context, List<DrawerElement> elements) {
        this.context = context;
        this.elements = elements;
    }

    @Override
    public int getGroupCount() {
        return elements.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The element's getCount bounds the child positions that are later passed to getChild and
        // then to getSubElement.
        return elements.get(groupPosition).getCount();
    }

    @Override
    public DrawerElement getGroup(int groupPosition) {
        return elements.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return elements.get(groupPosition).getSubElement(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so a child id repeats across groups (the first child of every
        // group gets 0); this is why hasStableIds reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * The colour is read on every call, so a data set change repaints the groups after the app
     * colour changes.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so both drawer layouts must have a TextView as their
        // root for this cast to hold.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.inflate(context, R.layout.drawer_list_group, parent, false));
        row.setText(getGroup(groupPosition).getName());
        row.setTextColor(NFCBasicBaseActivity.getCurrentColor());
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.inflate(context, R.layout.drawer_list_child, parent, false));
        row.setText(getChild(groupPosition, childPosition));
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
