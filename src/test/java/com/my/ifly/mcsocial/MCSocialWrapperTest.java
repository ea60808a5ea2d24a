/*
 * Tests MCSocialWrapper end to end, with network 1 answering as Facebook and 7 as the Google
 * account and Play Games side. Each test starts the game so the wrapper is bound to a fresh
 * activity, and logs both networks out. It then records callback results as strings in results and
 * compares them, or reads the last log line of a tag. Callbacks here answer before the call
 * returns, so results are checked right after.
 */
package com.my.ifly.mcsocial;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;

import com.my.ifly.StartActivity;
import com.my.ifly.StartActivityTest;
import com.my.mcsocial.MCSFacebook;
import com.my.mcsocial.MCSGoogleAccount;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MCSocialWrapperTest {
    /**
     * One string per callback, in the order the callbacks fire.
     */
    private final List<String> results = new ArrayList<>();
    private Application app;

    @Before
    public void startGame() throws Exception {
        // The front keeps its first implementation; a fresh one takes this test's activity.
        Field proxy = MCSocialWrapper.class.getDeclaredField("mProxy");
        proxy.setAccessible(true);
        proxy.set(null, null);
        app = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = new FileOutputStream(StartActivityTest.obbFile(app))) {
            out.write(1);
        }
        Robolectric.buildActivity(StartActivity.class).setup();
        // Every test starts signed out of both networks, whatever the last test left.
        MCSocialWrapper.Logout(1, loggedIn -> { });
        MCSocialWrapper.Logout(7, loggedIn -> { });
    }

    private void addGoogleAccount(String name) {
        // Only accounts of type com.google count as Google accounts.
        shadowOf(AccountManager.get(app)).addAccount(new Account(name, "com.google"));
    }

    private void login(int network) {
        // Fails the test, with the error text as its message, if login does not succeed.
        MCSocialWrapper.Login(network, (ok, error) -> assertTrue(error, ok));
    }

    private void status(boolean ok, int code, String error) {
        // E.g. success with code 0 and an empty error gives 'true 0 '.
        results.add(ok + " " + code + " " + error);
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Assumes the tag has at least one line; an empty list throws.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void signInAndOut() throws Exception {
        MCSocialWrapper.IsLoggedIn(1, loggedIn -> results.add("in " + loggedIn));
        MCSocialWrapper.Login(1, (ok, error) -> results.add("login " + ok + error));
        MCSocialWrapper.IsLoggedIn(1, loggedIn -> results.add("in " + loggedIn));
        MCSocialWrapper.GetAuthInfo(1, (ok, json) -> results.add(ok + " " + json));
        MCSocialWrapper.Logout(1, loggedIn -> results.add("logout " + loggedIn));
        MCSocialWrapper.IsLoggedIn(1, loggedIn -> results.add("in " + loggedIn));

        assertEquals(Arrays.asList("in false", "login true", "in true"), results.subList(0, 3));
        // substring(5) drops the 'true ' prefix, so 'true {...}' gives the JSON.
        JSONObject auth = new JSONObject(results.get(3).substring(5));
        assertEquals(1, auth.getInt("socialId"));
        assertFalse(auth.getString("accessToken").isEmpty());
        assertEquals(Arrays.asList("logout false", "in false"), results.subList(4, 6));
        // GetSocialId returns the network number for 1 and 7.
        assertEquals(1, MCSocialWrapper.GetSocialId(1));
        assertEquals(7, MCSocialWrapper.GetSocialId(7));
    }

    @Test
    public void unknownNetworkFailsAtOnce() {
        MCSocialWrapper.Login(3, (ok, error) -> results.add(ok + " " + error));
        MCSocialWrapper.RequestProfile(3, (ok, json, error) -> results.add(ok + " " + error));
        MCSocialWrapper.GetAuthInfo(3, (ok, json) -> results.add(ok + " " + json));
        // An unknown network fails at once with these texts, and auth info comes back as an empty
        // JSON object.
        assertEquals(Arrays.asList("false No social for 3", "false No social at 3", "false {}"), results);
        assertEquals(0, MCSocialWrapper.GetSocialId(3));
    }

    @Test
    public void loggedOutCallsFail() {
        MCSocialWrapper.Logout(1, loggedIn -> results.add("logout " + loggedIn));
        MCSocialWrapper.GetAuthInfo(1, (ok, json) -> results.add(ok + " " + json));
        MCSocialWrapper.RequestProfile(1, (ok, json, error) -> results.add(ok + " " + error));
        MCSocialWrapper.UnlockAchievement("first_flight", this::status);
        // While logged out, auth info is '{}', and achievements fail with code 1, naming Google
        // Play Games.
        assertEquals(Arrays.asList("logout false", "false {}", "false Not logged in to Facebook",
                "false 1 Not logged in to Google Play Games"), results);
    }

    @Test
    public void googleServicesProblemDialogOffersToAddAnAccount() throws Exception {
        MCSocialWrapper.Login(7, (ok, error) -> results.add(ok + " " + error));
        // With no Google account the login fails and a dialog explains the problem.
        assertEquals(Arrays.asList("false No Google account on this device"), results);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(com.my.ifly.R.string.mcsocial_google_services_problem),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's positive button opens the system's add-account screen.
        assertEquals(Settings.ACTION_ADD_ACCOUNT, shadowOf(app).getNextStartedActivity().getAction());

        addGoogleAccount("pilot@example.com");
        login(7);
        MCSocialWrapper.RequestProfile(7, (ok, json, error) -> results.add(json));
        // Index 1, since index 0 holds the failed login; the display name is the account name.
        assertEquals("pilot@example.com", new JSONObject(results.get(1)).getString("displayName"));
    }

    @Test
    public void profiles() throws Exception {
        login(1);
        MCSocialWrapper.RequestProfile(1, (ok, json, error) -> results.add(json));
        MCSocialWrapper.RequrestOtherProfile(1, "u1", (ok, json, error) -> results.add(json));
        // A single id gives a JSON object, and a list gives a JSON array in the order asked.
        MCSocialWrapper.RequestOtherProfiles(1, Arrays.asList("u2", "u3"), (ok, json, error) -> results.add(json));

        // The player's own profile carries socialId 1 and a non-empty userId.
        JSONObject player = new JSONObject(results.get(0));
        assertEquals(1, player.getInt("socialId"));
        assertFalse(player.getString("userId").isEmpty());
        assertEquals("u1", new JSONObject(results.get(1)).getString("userId"));
        JSONArray others = new JSONArray(results.get(2));
        assertEquals(2, others.length());
        assertEquals("u3", others.getJSONObject(1).getString("userId"));
    }

    @Test
    public void requestFriendsAnswersOnceFromTheProfileLookUp() throws Exception {
        login(1);
        // Friends live in the Facebook singleton; the test adds one before asking.
        MCSFacebook.instance().addFriend("f1");
        MCSocialWrapper.RequestFriends(1, (ok, json, error) -> results.add(json));
        // Exactly one callback, carrying the friends array built from addFriend.
        assertEquals(1, results.size());
        assertEquals("f1", new JSONArray(results.get(0)).getJSONObject(0).getString("userId"));
    }

    @Test
    public void inviteAndPost() {
        login(1);
        MCSFacebook.instance().addFriend("f2");
        MCSFacebook.instance().addFriend("f3");
        MCSocialWrapper.InviteUsers(1, "Fly with me", "", (ok, json, error) -> results.add(ok + " " + json));
        // The expected log shows the wrapper takes link right after the message, ahead of name,
        // caption and description; ISocialProxy.PostOnWall lists link after description.
        MCSocialWrapper.PostOnWall(1, "msg", "http://url", "name", "caption", "desc", "http://pic",
                (ok, error) -> results.add(ok + " " + error));
        // Invites go to every friend added, as a JSON array of ids; a successful post gives an
        // empty error.
        assertEquals(Arrays.asList("true [\"f2\",\"f3\"]", "true "), results);
        assertEquals("Facebook post: message=msg name=name caption=caption description=desc link=http://url"
                + " imageURL=http://pic", lastLog("MCSocial"));
    }

    @Test
    public void achievementsAndLeaderboards() {
        addGoogleAccount("pilot@example.com");
        login(7);
        MCSocialWrapper.SetAchievementSteps("loops", 4, this::status);
        MCSocialWrapper.UnlockAchievement("solo", this::status);
        MCSocialWrapper.ShowAchievements();
        // Each status reports success with code 0 and an empty error.
        assertEquals(Arrays.asList("true 0 ", "true 0 "), results);
        String shown = lastLog("MCSGoogleGamesAchievements");
        assertTrue(shown, shown.contains("loops revealed steps 4") && shown.contains("solo unlocked"));

        MCSocialWrapper.SubmitScore("distance", 120);
        MCSocialWrapper.SubmitScore("distance", 80);
        MCSocialWrapper.ShowLeaderboard("distance");
        // Only the best score is kept: 120 stays after 80 is submitted.
        assertEquals("Leaderboard screen distance: best 120", lastLog("MCSGoogleGamesLeaderboards"));
        MCSocialWrapper.ShowLeaderboards();
        assertTrue(lastLog("MCSGoogleGamesLeaderboards").contains("distance=120"));
    }

    @Test
    public void loadAchievementsAfterIncrement() throws Exception {
        addGoogleAccount("pilot@example.com");
        login(7);
        MCSocialWrapper.IncrementAchievement("rings", 2, this::status);
        MCSocialWrapper.IncrementAchievement("rings", 3, this::status);
        MCSocialWrapper.LoadAchievements((ok, json, code, error) -> results.add(json));

        // Index 2, since the two increment statuses come first. Steps add up: 2 + 3 = 5.
        JSONArray list = new JSONArray(results.get(2));
        JSONObject rings = null;
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("achievementId").equals("rings")) rings = list.getJSONObject(i);
        }
        assertEquals(5, rings.getInt("currentSteps"));
        assertTrue(rings.getBoolean("isIncremental"));
    }

    @Test
    public void availableGoogleAccounts() {
        addGoogleAccount("a@example.com");
        shadowOf(AccountManager.get(app)).addAccount(new Account("b@example.com", "com.other"));
        addGoogleAccount("c@example.com");
        // Accounts of other types are skipped, and the order is kept.
        assertArrayEquals(new String[]{"a@example.com", "c@example.com"}, MCSGoogleAccount.getAvailableAccounts());
    }
}
