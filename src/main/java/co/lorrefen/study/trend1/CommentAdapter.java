/*
 * Lists live comment messages as item_live_comment rows, newest first. Every row shows the same
 * name, the profile name AppManager gives when the adapter is built, next to its message.
 * addMessage inserts into the caller's own list at index 0 and refreshes every row, so the list
 * and what is displayed stay in step.
 */
package co.lorrefen.study.trend1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.lorrefen.study.trend1.util.AppManager;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder>  {

    private Context context;
    List<String> messages;
    String name;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTextView, messageTextView;

        public ViewHolder(View v) {
            super(v);
            nameTextView = v.findViewById(R.id.nameTextView);
            messageTextView = v.findViewById(R.id.messageTextView);

        }

    }

    public CommentAdapter(Context context, List<String> messages) {
        this.context = context;
        this.messages = messages;
        // Read only once, so a profile name that changes later shows only after a new adapter is
        // created.
        name = new AppManager(context).getProfileName();
    }

    @Override
    public CommentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_live_comment, parent, false);
        CommentAdapter.ViewHolder vh = new CommentAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final CommentAdapter.ViewHolder holder, final int position) {
        // position indexes the list directly, so position 0 is the most recently added message.
        String message = messages.get(position);

        holder.nameTextView.setText(name);
        holder.messageTextView.setText(message);
    }

    @Override
    public int getItemCount() {
        return (messages != null) ? messages.size() : 0;
    }

    public void addMessage(String message) {
        if (messages != null) {
            // Inserts into the list the caller passed in, so that list must be mutable. When it is
            // null the message is dropped silently.
            messages.add(0, message);
            // A full refresh rebinds every visible row rather than announcing one inserted item.
            notifyDataSetChanged();
        }
    }
}
