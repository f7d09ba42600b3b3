/*
 * Shows the videos the user marked as favourite, read from the local favourites table when the
 * view is created. The list is a snapshot, so favourites added elsewhere appear only when this
 * fragment is created again.
 */
package seldalin.banglagan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FragmentMyFavourites extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_favourites, container, false);

        DBHelper dbHelper = new DBHelper(getContext());

        RecyclerView recyclerView = view.findViewById(R.id.recyclerViewFavouriteVideos);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) );
        // With the favourites tag, the adapter also drops a row from this list when its bookmark
        // is cleared.
        RecyclerView.Adapter adapter = new RecyclerAdapterVideos(dbHelper.getAllFavourites(), getContext(), Singleton.getInstance().fragmentMyFavourites);
        recyclerView.setAdapter(adapter);

        return view;
    }
}
