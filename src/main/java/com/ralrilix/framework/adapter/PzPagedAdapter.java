package com.ralrilix.framework.adapter;

import android.widget.BaseAdapter;

/**
 * Adapter giving the pages of a PzPagedView, one view per item.
 */
public abstract class PzPagedAdapter extends BaseAdapter {
}
