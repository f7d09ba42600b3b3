package seldalin.banglagan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The app started as its host starts it. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    final Start host = new Start();
    final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void bottomNavigationSwitchesTabs() throws Exception {
        AppCompatActivity activity = (AppCompatActivity) host.launch();
        String[] tabs = {"Folders", "My Favourites", "All Videos"};
        Class<?>[] fragments = {FragmentFolders.class, FragmentMyFavourites.class, FragmentAllVideos.class};
        for (int i = 0; i < tabs.length; i++) {
            host.tap(tabs[i]);
            assertEquals(fragments[i], activity.getSupportFragmentManager().findFragmentById(R.id.videoListFragmentContainer).getClass());
        }
    }

    @Test
    public void noConnectionShowsNoInternetDialog() throws Exception {
        ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        host.launch();
        assertTrue(host.screen().contains("No Internet\nPlease connect to Internet !\nOK\n"));
    }
}
