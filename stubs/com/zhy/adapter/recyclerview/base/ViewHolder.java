// Stand-in for zhy's RecyclerView ViewHolder (not served): finds the item's views by id.
package com.zhy.adapter.recyclerview.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        return itemView.getId() == id ? itemView : itemView.findViewById(id);
    }
}
