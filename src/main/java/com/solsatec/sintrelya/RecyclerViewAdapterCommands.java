/*
 * Shows a list of Command labels in a RecyclerView, sizing each row so that a fixed number of rows
 * fills the list's parent view. Rows start as match-parent, then each row's own one-shot layout
 * listener on the parent resets its height once real parent dimensions are known.
 */
package com.solsatec.sintrelya;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsatec.sintrelya.Entity.Command;

import java.util.List;

public class RecyclerViewAdapterCommands extends RecyclerView.Adapter<RecyclerViewAdapterCommands.CustomViewHolder> {
    private Context mContext;
    private List<Command> listCommands;
    /**
     * Divisor for the row height, so it must be positive or the layout callback throws on division
     * by zero.
     */
    private int numberOfVisibleRows;
    private int height = 0;

    public RecyclerViewAdapterCommands(Context context, List<Command> listCommand, int numberOfVisibleRows) {
        this.mContext = context;
        this.listCommands = listCommand;
        this.numberOfVisibleRows = numberOfVisibleRows;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        final View rootView = LayoutInflater.from(mContext).inflate(R.layout.row_commands, viewGroup, false);
        // This same params object is shared with the listener below, which later only changes its
        // height.
        final RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        // The height is taken from the RecyclerView's parent, not the RecyclerView itself.
        final View parent = (View) viewGroup.getParent();
        ViewTreeObserver vto = parent.getViewTreeObserver();
        // Size each row so that numberOfVisibleRows fill the parent once it is laid out
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Removing the listener on its first call makes the resize run once per
                    // created row. The older method name is needed before JELLY_BEAN, where the
                    // newer one does not exist.
                    parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    parent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                Log.i("test", "Height : " + rootView.getHeight());
                // Integer division drops the remainder. Example: a 1000px parent with 3 rows gives
                // 333px rows, leaving 1px unused.
                lp.height = parent.getHeight() / numberOfVisibleRows;
                rootView.setLayoutParams(lp);
            }
        });
        rootView.setLayoutParams(lp);
        return new CustomViewHolder(rootView);
    }

    static class CustomViewHolder extends RecyclerView.ViewHolder {
        protected TextView textViewLabel;

        public CustomViewHolder(View view) {
            super(view);

            this.textViewLabel = view.findViewById(R.id.LabelCommand);
        }
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int position) {
        final Command command = listCommands.get(position);
        customViewHolder.textViewLabel.setText(command.label);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty instead of throwing.
        return (null != listCommands ? listCommands.size() : 0);
    }
}
