/*
 * Turns a list of video ids into rows with a title, a thumbnail and a bookmark toggle, and serves
 * both the all-videos and the favourites lists. Each bind reads the favourite state from SQLite,
 * asks the YouTube Data API for the video's snippet, and wires taps to the player activity and to
 * the favourites table. parentFragmentTag decides whether clearing a bookmark also removes the
 * row. Title and thumbnail arrive later, after the row is already on screen.
 */
package seldalin.banglagan;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RecyclerAdapterVideos extends RecyclerView.Adapter<RecyclerAdapterVideos.RecyclerViewHolder> {

    Context context;
    ArrayList<String> videoIds;
    RequestQueue requestQueue;
    /**
     * Compared against Singleton.fragmentMyFavourites in the bookmark handler, which calls equals
     * on it, so it must not be null.
     */
    String parentFragmentTag;

    public RecyclerAdapterVideos(ArrayList<String> videoIds, Context context, String parentFragmentTag) {
        this.videoIds = videoIds;
        this.context = context;
        this.parentFragmentTag = parentFragmentTag;

        // Each adapter owns a separate queue for its detail requests.
        requestQueue = Volley.newRequestQueue(context);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_row_video, parent,false));
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        // A new helper on each bind, so each row opens its own connection through the helper's
        // field initializer.
        final DBHelper dbHelper = new DBHelper(holder.view.getContext());

        // The icon is set from the stored state on every bind, so a recycled holder never keeps
        // the icon of its previous video.
        if(dbHelper.existsInFavourites(videoIds.get(position))) {
            holder.imageButtonFavourite.setBackgroundResource(R.mipmap.icon_bookmark_filled);
        }
        else {
            holder.imageButtonFavourite.setBackgroundResource(R.mipmap.icon_bookmark_border);
        }

        // The query asks for the id and snippet parts, with the comma and space URL-encoded, and
        // uses the key an earlier api.php response put in Singleton. This runs on every bind, so a
        // row scrolled back into view sends a new request.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                context.getString(R.string.youtubeApiBaseUrl) + "/videos?part=id%2C+snippet&id=" + videoIds.get(position) + "&key=" + Singleton.getInstance().apiKey,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Only the first item is read; an id YouTube does not return gives an
                        // empty items array, which throws and ends in the error toast.
                        try {
                            // Setting up video title
                            holder.textViewTitle.setText(response.getJSONArray("items").getJSONObject(0).getJSONObject("snippet").getString("title"));

                            // Setting up thumbnail
                            final String thumbnailUrl = response.getJSONArray("items").getJSONObject(0).getJSONObject("snippet").getJSONObject("thumbnails")
                                    .getJSONObject("standard").getString("url");
                            // The title is set before the thumbnail lookup, so a video with no
                            // standard thumbnail still shows its title and only the image is
                            // skipped.
                            Picasso.get().load(thumbnailUrl).into(holder.imageViewThumbnail);
                        }
                        catch(JSONException e) {
                            e.printStackTrace();
                            android.widget.Toast.makeText(context, "Error: " + e, android.widget.Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        // NetworkError covers failures to reach the server; any other error is
                        // shown with its own text.
                        if(e instanceof NetworkError) {
                            android.widget.Toast.makeText(context, "Network Error !", android.widget.Toast.LENGTH_LONG).show();
                        }
                        else{
                            android.widget.Toast.makeText(context, "Error: " + e, android.widget.Toast.LENGTH_LONG).show();
                        }
                    }
                }

        );
        // This increases the waiting time and the number of retries
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);

        // Tapping anywhere on the row opens the player with this row's id.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, seldalin.banglagan.ActivityVideoPlayer.class);
                intent.putExtra("videoId", videoIds.get(position));
                context.startActivity(intent);
            }
        });

        holder.imageButtonFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The database, not the icon on screen, decides which way the toggle goes.
                if(dbHelper.existsInFavourites(videoIds.get(position))) { // If already displaying the bookmarked icon

                    dbHelper.removeFromFavourites(videoIds.get(position));
                    holder.imageButtonFavourite.setBackgroundResource(R.mipmap.icon_bookmark_border);

                    if(parentFragmentTag.equals(Singleton.getInstance().fragmentMyFavourites)) {
                        // The row disappears only in the favourites list; notifyDataSetChanged
                        // rebinds every row because each item after the removed one moves up one
                        // position.
                        videoIds.remove(position);
                        RecyclerAdapterVideos.this.notifyDataSetChanged();
                    }
                }
                else { // If not added to favourites
                    dbHelper.addToFavourites(videoIds.get(position));
                    // The icon is set right after the write, so it matches the table until the row
                    // is next rebound.
                    holder.imageButtonFavourite.setBackgroundResource(R.mipmap.icon_bookmark_filled);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoIds.size();
    }



    /**
     * Looks up the row root and its three child views once, so later binds reuse them without
     * searching the layout again.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView textViewTitle;
        ImageView imageViewThumbnail;
        ImageButton imageButtonFavourite;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            view = itemView;

            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            imageViewThumbnail = itemView.findViewById(R.id.imageViewThumbnail);
            imageButtonFavourite = itemView.findViewById(R.id.imageButtonFavourite);

        }
    }
}
