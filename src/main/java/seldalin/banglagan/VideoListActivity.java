/*
 * The main screen: it fetches the app's list of video ids and switches between the all-videos,
 * folders and favourites fragments from a bottom navigation bar. onCreate wires the navigation,
 * starts loadVideoList and asks Singleton to load an interstitial ad. The api.php response stores
 * the API key and the id list in Singleton, and only after that is the all-videos fragment put
 * into the container, so the screen stays empty until the request succeeds. Each tab tap builds a
 * new fragment and replaces the current one.
 */
package seldalin.banglagan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoListActivity extends AppCompatActivity {

    RequestQueue requestQueue;
    RecyclerView recyclerView;
    BottomNavigationView bottomNavigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_list);

        bottomNavigationView = findViewById(R.id.bottomNavigationVideoList);
        // Returning true shows the tapped item as selected; an unknown item id returns false and
        // leaves both the selection and the fragment unchanged.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch(item.getItemId()) {
                    case R.id.menuItemAllVideos:
                        setFragment(new FragmentAllVideos());
                        return true;

                    case R.id.menuItemFolders:
                        setFragment(new FragmentFolders());
                        return true;

                    case R.id.menuItemMyFavourites:
                        setFragment(new FragmentMyFavourites());
                        return true;
                }
                return false;
            }
        });

        // Must exist before loadVideoList, which adds its request to this queue.
        requestQueue = Volley.newRequestQueue(this);

        // This only queues the request; the result arrives later in the listener, and the ad load
        // below starts without waiting for it.
        loadVideoList();

        // loads up the interstitial ad
        Singleton.getInstance().loadInterstitialAd(this);
    }

    private void loadVideoList() {
        // Online means the mobile or Wi-Fi network exists and is CONNECTED; each result is
        // null-checked before its state is read.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // if connected to internet
        if ((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
                || (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED))
        {
            // Filled inside the callback and handed to Singleton only after the whole array has
            // parsed.
            final ArrayList<String> videoIds = new ArrayList<>();
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    getString(R.string.apiBaseUrl) + "/api.php?appName=" + getString(R.string.apiAppName).replace(" ", "+"),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The key is stored before the ids are parsed, so a bad video_ids
                                // array still keeps the new key.
                                Singleton.getInstance().apiKey = response.getString("api_key");

                                // Each element must be an object holding a video_id string; for
                                // example [{"video_id":"a"},{"video_id":"b"}] gives the list [a,
                                // b] in the same order.
                                for (int index = 0; index < response.getJSONArray("video_ids").length(); ++index) {
                                    final String videoId = response.getJSONArray("video_ids").getJSONObject(index).getString("video_id");
                                    videoIds.add(videoId);
                                }

                                // Replaces the shared list; FragmentAllVideos hands this same list
                                // object to its adapter.
                                Singleton.getInstance().videoIds = videoIds;

                                setFragment(new FragmentAllVideos()); // setting up All Videos fragment

                                // other fragments loads up when the user clicks on the navbar items
                            } catch (JSONException e) {
                                e.printStackTrace();
                                android.widget.Toast.makeText(VideoListActivity.this, "Error: " + e, android.widget.Toast.LENGTH_LONG).show();
                            }
                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {
                            // NetworkError covers failures to reach the server; any other failure
                            // is shown with its own text.
                            if (e instanceof NetworkError) {
                                android.widget.Toast.makeText(VideoListActivity.this, "Network Error !", android.widget.Toast.LENGTH_LONG).show();
                            }
                            else {
                                android.widget.Toast.makeText(getApplicationContext(), "Error: " + e, android.widget.Toast.LENGTH_LONG).show();
                            }
                        }
                    }
            );
            // This increases the waiting time and the number of retries
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // With the policy above, the first attempt waits up to 50 seconds and up to five
            // retries follow before the error listener runs.
            requestQueue.add(jsonObjectRequest);
        }
        else { // If not connected to internet
            androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
            alertBuilder.setTitle("No Internet");
            alertBuilder.setMessage("Please connect to Internet !");
            // A null listener makes OK only dismiss the dialog; the list is not fetched again
            // until the activity is created anew.
            alertBuilder.setPositiveButton("OK", null);
            alertBuilder.show();
        }
    }

    /**
     * Replaces whatever is in the container with the given fragment. commitAllowingStateLoss lets
     * the change go through even when it runs from a network callback after the activity's state
     * has been saved, where commit would throw IllegalStateException. In that case the change may
     * be lost when the activity is restored.
     */
    public void setFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.videoListFragmentContainer, fragment).commitAllowingStateLoss();
    }
}
