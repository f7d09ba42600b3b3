/*
 * Drives the app end to end under Robolectric through the Start host, tapping views by text or id
 * and reading rendered screens as a user would. A local HTTP server answers the app's requests
 * from a temporary data file written for each test. Before each test the Singleton's private
 * instance field is cleared by reflection, so no API key, video ids or ad state carry over between
 * tests, and the server is stopped afterwards. Each test covers one job: listing, tabs,
 * connectivity, folders, errors, favourites, playback and how often the interstitial ad shows.
 */
package seldalin.banglagan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import backend.ApiServer;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Each job of the app, reached as a user reaches it, against the backend stand-in on test-made data. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * JUnit 4 makes a new AppTest for every test method, so each test gets a fresh host with an
     * empty activity stack and zeroed toast and log counters.
     */
    final Start host = new Start();
    final Context app = RuntimeEnvironment.getApplication();
    HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Clearing the private static instance makes the next getInstance call build a new
        // Singleton, so a key or ad-skip count from an earlier test cannot change this one.
        Field instance = Singleton.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Path data = Files.createTempFile("songs", ".txt");
        // First line is app name and API key, then id|title|folder: A1 and C3 are in Folk and B2
        // in Baul, which the folder tests rely on.
        Files.writeString(data, "Bangla Gan|test-key\na1|Title A1|Folk\nb2|Title B2|Baul\nc3|Title C3|Folk\n");
        // The port comes from the app's own apiBaseUrl resource, so the server listens where the
        // app sends its requests.
        server = ApiServer.start(URI.create(app.getString(R.string.apiBaseUrl)).getPort(), data);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void launchListsAllVideosWithTheirTitles() throws Exception {
        host.launch();
        assertEquals("test-key", Singleton.getInstance().apiKey);
        String screen = host.screen();
        // Each row renders as its title, the bookmark button's icon entry name and the Favourite
        // label, in the order of the data file.
        assertTrue(screen, screen.contains("Title A1\n[icon_bookmark_border]\nFavourite\nTitle B2\n[icon_bookmark_border]\nFavourite\nTitle C3\n"));
    }

    @Test
    public void bottomNavigationSwitchesTabs() throws Exception {
        AppCompatActivity activity = (AppCompatActivity) host.launch();
        String[] tabs = {"Folders", "My Favourites", "All Videos"};
        Class<?>[] fragments = {FragmentFolders.class, FragmentMyFavourites.class, FragmentAllVideos.class};
        for (int i = 0; i < tabs.length; i++) {
            host.tap(tabs[i]);
            // The tabs are tapped by their visible labels, and after each tap the fragment in the
            // container must be the one that matches that tab.
            assertEquals(fragments[i], activity.getSupportFragmentManager().findFragmentById(R.id.videoListFragmentContainer).getClass());
        }
    }

    @Test
    public void noConnectionShowsNoInternetDialog() throws Exception {
        ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the mobile network is marked disconnected before launch, so the app's connectivity
        // check should put up the No Internet dialog.
        shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        host.launch();
        assertTrue(host.screen().contains("No Internet\nPlease connect to Internet !\nOK\n"));
    }

    @Test
    public void listArrivingAfterTheAppIsLeftIsStillSetUp() throws Exception {
        // The activity is paused and stopped before settle lets the queued responses run, so this
        // checks that the list is still attached when data comes back to a stopped activity.
        ActivityController<VideoListActivity> controller = Robolectric.buildActivity(VideoListActivity.class).create().start().resume().pause().stop();
        host.settle();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.videoListFragmentContainer) instanceof FragmentAllVideos);
    }

    @Test
    public void wifiOnlyDeviceLoadsTheListsAndFolders() throws Exception {
        ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the mobile network info and marking Wi-Fi connected models a device that has no
        // mobile network at all.
        shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        host.launch();
        host.tap("Folders");
        host.tap("Folk");
        assertTrue(host.screen().startsWith("== VideoListInFolderActivity\nTitle A1\n"));
    }

    @Test
    public void folderListsOnlyItsVideos() throws Exception {
        host.launch();
        host.tap("Folders");
        // Folders are listed in the order they first appear in the data file, so Folk comes before
        // Baul.
        assertTrue(host.screen().contains("Folk\nBaul\n"));
        host.tap("Folk");
        String screen = host.screen();
        // Filtering by Folk yields A1 and C3 in file order, and B2 (Baul) must not appear.
        assertTrue(screen, screen.startsWith("== VideoListInFolderActivity\nTitle A1\n[icon_bookmark_border]\nFavourite\nTitle C3\n"));
        assertFalse(screen.contains("Title B2"));
    }

    @Test
    public void unreachableServerGivesNetworkError() throws Exception {
        // With the server stopped before launch the first request cannot connect, which the app
        // reports as a Network Error toast.
        server.stop(0);
        host.launch();
        assertEquals("Network Error !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongApiKeyGivesTheRowsErrorToast() throws Exception {
        host.launch();
        // The key is changed after launch, so the reload for All Videos sends it to the videos
        // endpoint, which answers 400; Volley reports a 4xx reply as ClientError.
        Singleton.getInstance().apiKey = "wrong-key";
        host.tap("All Videos");
        assertEquals("Error: com.android.volley.ClientError", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookmarkButtonAddsAndRemovesTheFavourite() throws Exception {
        host.launch();
        // The index counts visible views with this id from 1, so 2 is the button in B2's row.
        host.tap("imageButtonFavourite 2");
        assertTrue(new DBHelper(app).existsInFavourites("b2"));
        assertTrue(host.screen().contains("Title B2\n[icon_bookmark_filled]\nFavourite\n"));
        host.tap("imageButtonFavourite 2");
        assertFalse(new DBHelper(app).existsInFavourites("b2"));
        assertTrue(host.screen().contains("Title B2\n[icon_bookmark_border]\nFavourite\n"));
    }

    @Test
    public void myFavouritesListsBookmarksAndDropsRemovedOnes() throws Exception {
        host.launch();
        // After C3 is bookmarked, My Favourites should show only C3, followed by the bottom
        // navigation's All Videos label.
        host.tap("imageButtonFavourite 3");
        host.tap("My Favourites");
        String screen = host.screen();
        assertTrue(screen, screen.contains("\nTitle C3\n[icon_bookmark_filled]\nFavourite\nAll Videos\n"));
        assertFalse(screen.contains("Title A1"));
        // With one favourite left there is one bookmark button, so tapping the id without an index
        // removes C3.
        host.tap("imageButtonFavourite");
        assertFalse(host.screen().contains("Title C3"));
    }

    @Test
    public void tappingARowPlaysThatVideo() throws Exception {
        host.launch();
        host.tap("Title B2");
        assertTrue(host.current() instanceof ActivityVideoPlayer);
        // The player view here is a TextView that shows the id of the video it was asked to load.
        assertEquals("Playing video b2", ((TextView) host.current().findViewById(R.id.youtubePlayerView)).getText().toString());
    }

    @Test
    public void interstitialAdShowsOnEveryThirdOpenedVideo() throws Exception {
        host.launch();
        StringBuilder shown = new StringBuilder();
        for (int video = 1; video <= 4; video++) {
            host.tap("Title A1");
            // The log count is cumulative: "1112" means an ad was shown on the first open and
            // again on the fourth.
            shown.append(ShadowLog.getLogsForTag("InterstitialAd").size());
            host.tap("back");
        }
        assertEquals("1112", shown.toString());
    }
}
