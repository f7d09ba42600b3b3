/*
 * Shows the video ids of one folder as a vertical list, fetched from a JSON API. onCreate sets up
 * the Volley queue and the RecyclerView, reads the folder name from the launching intent, then
 * calls loadVideoList. loadVideoList checks connectivity before queuing a single request. The
 * response stores the API key on Singleton and fills the adapter, while failures are reported by
 * toast and a missing connection by a dialog.
 */
package seldalin.banglagan;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoListInFolderActivity extends AppCompatActivity {

    RequestQueue requestQueue;

    RecyclerView recyclerView;
    String folderName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list_in_folder);

        requestQueue = Volley.newRequestQueue(this);

        recyclerView = findViewById(R.id.recyclerViewVideos);
        recyclerView.setLayoutManager(new LinearLayoutManager(VideoListInFolderActivity.this, LinearLayoutManager.VERTICAL, false));

        // The launching intent must carry a "folderName" string extra, because without extras this
        // call chain throws a NullPointerException.
        folderName = getIntent().getExtras().getString("folderName");

        loadVideoList();
    }

    private void loadVideoList() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);

        // Proceed only when the mobile or Wi-Fi network is connected
        if((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()==NetworkInfo.State.CONNECTED) ||(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)!=null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()==NetworkInfo.State.CONNECTED)){

            final ArrayList<String> videoIds = new ArrayList<>();

            // Spaces become '+' so the names fit in the query string; for example, folder "Old
            // Songs" is sent as folderName=Old+Songs.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    getString(R.string.apiBaseUrl)+"/api.php?appName="+getString(R.string.apiAppName).replace(" ", "+")+"&folderName="+ folderName.replace(" ", "+"),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                // The key is saved before the ids are read, so it stays set even
                                // if parsing video_ids fails afterward.
                                Singleton.getInstance().apiKey = response.getString("api_key");
                                // video_ids must be an array of objects that each hold a video_id,
                                // and server order is kept; any missing key jumps to the catch
                                // with no adapter set.
                                for(int i=0; i< response.getJSONArray("video_ids").length(); i++){
                                    String videoId = response.getJSONArray("video_ids").getJSONObject(i).getString("video_id");
                                    videoIds.add(videoId);
                                }

                                // The adapter is attached only once every id has been collected,
                                // so a partial list is never shown.
                                recyclerView.setAdapter(new RecyclerAdapterVideos(videoIds, VideoListInFolderActivity.this, "fragmentfolders"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(VideoListInFolderActivity.this, "An error occured. Try again later.", Toast.LENGTH_LONG).show();
                            }



                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only connection-level failures get the network message, while server errors,
                    // timeouts and parse errors share the generic one.
                    if ( error instanceof NetworkError) {

                        Toast.makeText(VideoListInFolderActivity.this, "Network Error !", Toast.LENGTH_LONG).show();

                    } else {

                        Toast.makeText(getApplicationContext(), "An error occured. Try again later.", Toast.LENGTH_LONG).show();

                    }
                }
            });

            // Allows a 50 s timeout and 5 retries; with Volley's default multiplier of 1 the
            // timeout doubles on each retry (50, 100, 200 s and so on).
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    50000,
                    5,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonObjectRequest);

        }else {
            // No request is made here, so the list stays empty and OK only closes the dialog.
            AlertDialog.Builder alert=new AlertDialog.Builder(VideoListInFolderActivity.this);
            alert.setTitle("No Internet");
            alert.setMessage("Please connect to Internet !");
            alert.setPositiveButton("OK",null);
            alert.show();

        }


    }

}
