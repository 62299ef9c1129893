package com.selbenix.Hospital.Register.NewYaDon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;

import com.dradetor.mobile.member.Member;
import com.selbenix.Hospital.Register.Lib.common.ApplicationShare;
import com.selbenix.Hospital.Register.NewYaDon.home.CheckLoginStatus;
import com.selbenix.Hospital.Register.NewYaDon.home.MainMenu;

import hospital.HospitalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Tests of the app against the replacement hospital server, fresh from its seed for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HospitalTest {
    @Before
    public void startServer() throws Exception {
        // Start comes first so the reset below has a running server to reset. Resetting returns
        // the data to its seed, whatever the previous test stored.
        HospitalServer.start();
        HospitalServer.reset();
        // The person allows calls and notifications when the menu first asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CALL_PHONE, android.Manifest.permission.POST_NOTIFICATIONS);
        // Each test has its own application and data folder, which FileProvider and the view-model
        // factory would otherwise remember from the first test.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    /**
     * Shares the file the detail screen shows, and again once the screen is made anew (a
     * rotation), and checks each send.
     */
    protected static void assertShares(Activity detail, String fileName) {
        // The second pass uses the recreated screen, so sharing must also work from saved state.
        for (Activity screen : new Activity[]{detail, Screens.recreate(detail)}) {
            Screens.tap(screen.findViewById(R.id.shareIB));
            // The started intent carries the actual send in EXTRA_INTENT, as a chooser does.
            Intent send = nextIntent(screen).getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("application/pdf", send.getType());
            // Only the file name is checked; the rest of the URI comes from the FileProvider
            // setup.
            assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString().endsWith("/" + fileName));
        }
    }

    /** A test with its own graphics mode runs in another sandbox, with its own copy of the server. */
    @After
    public void stopServer() {
        // Stopping after every test lets the next @Before start the server afresh.
        HospitalServer.stop();
    }

    protected static ApplicationShare share() {
        return (ApplicationShare) RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the app at its launcher and waits for the main menu, as a person does.
     */
    protected static MainMenu launch() {
        // CheckLoginStatus starts the menu only after its background work. Peeking does not
        // consume the intent, so next() still finds it.
        CheckLoginStatus check = Screens.next(Screens.start(MainActivity.class), CheckLoginStatus.class);
        Screens.waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        return Screens.next(check, MainMenu.class);
    }

    /**
     * Taps the menu tile with the given tag and returns the screen it opens.
     */
    protected static <T extends Activity> T open(MainMenu menu, int tag, Class<T> screen) {
        tapTile(menu, tag);
        return Screens.next(menu, screen);
    }

    protected static void tapTile(MainMenu menu, int tag) {
        androidx.recyclerview.widget.RecyclerView base = menu.findViewById(R.id.base);
        androidx.recyclerview.widget.RecyclerView.Adapter adapter = base.getAdapter();
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(base, 0);
        // Tile tags start at 1001, so the adapter position is tag - 1001; tag 1003 binds position
        // 2. A fresh holder is bound, so the tile need not be laid out on screen.
        adapter.bindViewHolder(holder, tag - 1001);
        Screens.tap(holder.itemView.findViewById(R.id.menuItemIB));
    }

    /** The member screen, from the menu's member button. */
    protected static Member openMember(MainMenu menu) {
        Screens.tap(menu.findViewById(R.id.memberIB));
        return Screens.next(menu, Member.class);
    }

    /** Types the ID, birthday (ROC) and password on the member login screen and logs in. */
    protected static void logIn(Member member, String id, int rocYear, int month, int day, String password) {
        // Each field is a button that opens an input dialog, and type() fills the latest dialog.
        // So each tap must come right before its typing.
        Screens.tap(member.findViewById(com.dradetor.mobile.member.R.id.idNoBtn));
        Screens.type(id);
        Screens.tap(member.findViewById(com.dradetor.mobile.member.R.id.birthdayBtn));
        Screens.birthday(rocYear, month, day);
        Screens.tap(member.findViewById(com.dradetor.mobile.member.R.id.pwdBtn));
        Screens.type(password);
        Screens.tap(member.findViewById(com.dradetor.mobile.member.R.id.loginIB));
    }

    protected static Intent nextIntent(Activity activity) {
        // This consumes the intent, and it is null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }
}
