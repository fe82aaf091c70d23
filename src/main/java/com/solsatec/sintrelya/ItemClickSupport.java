package com.solsatec.sintrelya;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;

/**
 * Turns a tap on a RecyclerView row into one OnItemClickListener call with the row's adapter
 * position. One support object per RecyclerView, kept in its tag; a new listener replaces the old
 * one.
 */
public class ItemClickSupport {
    /**
     * One support object is bound to this view for its whole life, through the view's tag.
     */
    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener, or after a null one is set, taps are dropped, but rows keep their
            // click listener.
            if (mOnItemClickListener == null) {
                return;
            }
            // This can be RecyclerView.NO_POSITION (-1) while the row's adapter position is
            // unsettled, such as during a removal. It is passed on as it is.
            int position = mRecyclerView.getChildViewHolder(v).getAdapterPosition();
            try {
                mOnItemClickListener.onItemClicked(mRecyclerView, position, v);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.setTag(this);
        // Rows are given the click listener as they are attached, so rows of a new adapter get it
        // too.
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(mOnClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        // A second addTo on the same view returns the first object, so rows never get a second
        // attach listener. Any other tag object is overwritten by the constructor.
        if (view.getTag() instanceof ItemClickSupport) {
            return (ItemClickSupport) view.getTag();
        }
        return new ItemClickSupport(view);
    }

    /**
     * Returns this so the call can follow addTo in one chain.
     */
    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v) throws IOException;
    }
}
