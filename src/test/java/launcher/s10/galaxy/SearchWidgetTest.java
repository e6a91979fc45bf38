/*
 * Checks that the launcher's search widget and its microphone button both end in a global search
 * aimed at the activity that the search service names. The setup starts the launcher and registers
 * a search activity with the shadow package manager. It then swaps the SearchManager's binder for
 * a proxy whose getGlobalSearchActivity returns that component. Each test clicks a view and reads
 * the intents the activity started through assertSearchStarted.
 */
package launcher.s10.galaxy;

import android.app.Activity;
import android.app.ISearchManager;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.RecognizerIntent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchWidgetTest {
    /**
     * The component the proxy returns and the one every started search must target; the setup
     * registers it with a global-search intent filter.
     */
    static final ComponentName SEARCH = new ComponentName("com.google.android.googlequicksearchbox", "com.google.Search");
    MainActivity activity;

    /** Gives the device a search app whose activity the system's search service names as global search. */
    @Before
    public void start() throws Exception {
        LauncherHost.setUpDevice();
        activity = LauncherHost.startLauncher();
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(SEARCH);
        pm.addIntentFilterForActivity(SEARCH, new IntentFilter(SearchManager.INTENT_ACTION_GLOBAL_SEARCH));
        // A dynamic proxy over ISearchManager that returns SEARCH for getGlobalSearchActivity and
        // null for every other method.
        Object service = Proxy.newProxyInstance(ISearchManager.class.getClassLoader(), new Class[]{ISearchManager.class},
                (proxy, method, args) -> method.getName().equals("getGlobalSearchActivity") ? SEARCH : null);
        // Replaces the private binder field of the app's SearchManager, so its global-search
        // lookup reaches the proxy; the launcher is already started, so only lookups made later,
        // such as those the clicks trigger, see it.
        ReflectionHelpers.setField(activity.getSystemService(Context.SEARCH_SERVICE), "mService", service);
    }

    /**
     * Pops the next started intent, so each call consumes one; a plain tap must send an empty
     * query string, not a missing one.
     */
    void assertSearchStarted(String query) {
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchManager.INTENT_ACTION_GLOBAL_SEARCH, search.getAction());
        assertEquals(SEARCH, search.getComponent());
        assertEquals(query, search.getStringExtra(SearchManager.QUERY));
    }

    @Test
    public void tapOnSearchWidgetStartsGlobalSearch() {
        activity.findViewById(R.id.googleSearch).performClick();
        assertSearchStarted("");
    }

    @Test
    public void voiceResultFromMicIsSearched() {
        activity.findViewById(R.id.imageView2).performClick();
        // The mic asks for speech with a result request; its intent is handed back to
        // receiveResult below so the result is matched to this request.
        ShadowActivity.IntentForResult speech = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
        assertEquals(RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH, speech.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
        assertEquals("ru-RU", speech.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        // Two hypotheses are returned, and the test expects a search for only the first, so the
        // code must take element 0 of EXTRA_RESULTS.
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("weather in london", "whether in london")));
        shadowOf(activity).receiveResult(speech.intent, Activity.RESULT_OK, result);
        assertSearchStarted("weather in london");
    }
}
