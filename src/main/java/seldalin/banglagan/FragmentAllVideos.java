/*
 * Shows every video id the app received as a vertical list backed by RecyclerAdapterVideos. The
 * ids come from Singleton.videoIds, which VideoListActivity fills from its api.php response before
 * it first shows this fragment.
 */
package seldalin.banglagan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FragmentAllVideos extends Fragment {
    FragmentAllVideos fragmentAllVideos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_videos, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerViewVideos);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) );
        // With the all-videos tag, clearing a bookmark here only changes the row's icon and keeps
        // the row.
        RecyclerView.Adapter adapter = new RecyclerAdapterVideos(Singleton.getInstance().videoIds, getContext(), Singleton.getInstance().fragmentAllVideos);
        recyclerView.setAdapter(adapter);

        return view;
    }
}
