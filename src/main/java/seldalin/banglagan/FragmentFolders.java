/*
 * Lists folder names fetched from the app's api.php endpoint, each row opening its own video list
 * through RecyclerAdapterFolders. onCreateView builds the request queue and the list, then
 * loadFolders checks for a connection, sends one JSON request and fills the list in the response
 * callback. The same response also refreshes the shared API key in Singleton, which video rows
 * later use for YouTube requests. Without a connection a dialog is shown and nothing is requested.
 */
package seldalin.banglagan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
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

public class FragmentFolders extends Fragment {
    RequestQueue requestQueue;
    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentFoldersView = inflater.inflate(R.layout.fragment_fragment_folders, container, false);

        // Must exist before loadFolders runs, since loadFolders adds its request to this queue.
        requestQueue = Volley.newRequestQueue(getContext());

        recyclerView = fragmentFoldersView.findViewById(R.id.recyclerViewFolders);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false ));

        // The adapter is attached only later, in the response callback, so the list stays empty
        // until the reply arrives.
        loadFolders();

        return fragmentFoldersView;
    }

    public void loadFolders() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Counts as online only when the mobile or Wi-Fi network exists and is CONNECTED; each
        // getNetworkInfo result is null-checked before its state is read.
        if ((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
                || (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED))
        { // If connected to internet
            final ArrayList<String> folders = new ArrayList<>();

            // The app name goes into the query with spaces turned into plus signs, so "My App"
            // becomes appName=My+App; other characters are sent unchanged.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    getActivity().getString(R.string.apiBaseUrl) + "/api.php?appName=" + getString(R.string.apiAppName).replace(" ", "+"),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The key is stored before the folders are parsed, so a bad
                                // folders array still leaves the new key in place.
                                Singleton.getInstance().apiKey = response.getString("api_key");

                                // Each element must be an object holding a folder_name string; a
                                // missing key throws JSONException, so the adapter is never
                                // attached and a toast is shown instead.
                                for(int index = 0; index < response.getJSONArray("folders").length(); ++index) {
                                    final String folder = response.getJSONArray("folders").getJSONObject(index).getString("folder_name");
                                    folders.add(folder);
                                }

                                RecyclerAdapterFolders recyclerAdapterFolders = new RecyclerAdapterFolders(getContext(), folders);
                                recyclerView.setAdapter(recyclerAdapterFolders);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                android.widget.Toast.makeText(getContext(), "An error occured. Try again later.", android.widget.Toast.LENGTH_LONG).show();
                            }
                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // NetworkError covers failures to reach the server; every other
                            // failure gets the generic message.
                            if (error instanceof NetworkError) {
                                android.widget.Toast.makeText(getContext(), "Network Error !", android.widget.Toast.LENGTH_LONG).show();
                            }
                            else {
                                android.widget.Toast.makeText(getContext(), "An error occured. Try again later.", android.widget.Toast.LENGTH_LONG).show();
                            }
                        }
                    }
            );

            // This increases the waiting time and the number of retries
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // With the policy above, the first attempt waits up to 50 seconds and up to five
            // retries follow before the error listener runs; Volley delivers both listeners on the
            // main thread, so they can touch views.
            requestQueue.add(jsonObjectRequest);
        }
        else { // If not connected to internet
            final androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
            alertBuilder.setTitle("No Internet");
            alertBuilder.setMessage("Please connect to Internet !");
            // A null listener makes OK only dismiss the dialog; nothing is retried until
            // loadFolders is called again.
            alertBuilder.setPositiveButton("OK", null);
            alertBuilder.show();
        }
    }
}
