/*
 * Binds folder names to rows and opens VideoListInFolderActivity for the tapped folder. The
 * adapter keeps the list reference it is given, so the caller and the adapter see the same items.
 */
package seldalin.banglagan;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class RecyclerAdapterFolders extends RecyclerView.Adapter<RecyclerAdapterFolders.RecyclerViewHolder> {

    Context context;
    ArrayList<String> folders;

    public RecyclerAdapterFolders(Context context, ArrayList<String> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_row_folder, parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        // The position is captured by the click listener below, and the name is read again from
        // the list at click time.
        holder.textViewFolderName.setText(folders.get(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoListInFolderActivity.class);
                // The folder name is the only data passed on; the next activity reads it under the
                // "folderName" key.
                intent.putExtra("folderName", folders.get(position));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size, so an empty list shows no rows.
        return folders.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView textViewFolderName;
        RecyclerView recyclerView;

        public RecyclerViewHolder(View itemView) {
            super(itemView);

            textViewFolderName = itemView.findViewById(R.id.textViewFolderName);
            recyclerView = itemView.findViewById(R.id.recyclerViewVideos);
        }
    }
}
