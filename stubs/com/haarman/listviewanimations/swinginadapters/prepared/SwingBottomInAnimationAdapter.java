// Stand-in for the old com.haarman ListViewAnimations package: hands on to the served
// com.nhaarman.listviewanimations 2.6.0 adapter (setAbsListView comes from it).
package com.haarman.listviewanimations.swinginadapters.prepared;

import android.widget.BaseAdapter;

public class SwingBottomInAnimationAdapter
        extends com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter {

    public SwingBottomInAnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }
}
