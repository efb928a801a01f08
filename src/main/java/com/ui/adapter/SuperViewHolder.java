/*
 * Bare RecyclerView holder that wraps the item view and adds nothing else.
 */
package com.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SuperViewHolder extends RecyclerView.ViewHolder {

	public SuperViewHolder(View itemView) {
		super(itemView);
	}
}
