/*
 * Tests the profile tab, its edit dialog, the transaction list and the exit button against the
 * local server. The edit dialog is checked for its required-field and phone-format errors, the
 * Persian date picker for the birthday, and a picture picked through the Gallery content provider
 * registered under the media authority. A successful save starts MainActivityTabbar again, so each
 * step reopens it with openMain and reads the profile afresh. Every main screen opened is recorded
 * in mains, so that closeScreens can wait for each home fragment's update dialog and then destroy
 * the screen after the test.
 */
package com.zenrovik.courtreservation;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile, transactions. */
public class ProfileTest extends AppTestBase {

    /**
     * Holds every MainActivityTabbar controller that openMain created, in order. closeScreens goes
     * through it twice: first to wait, then to destroy.
     */
    private final List<ActivityController<MainActivityTabbar>> mains = new ArrayList<>();

    /** The gallery: answers the picked picture's file path, as the media store does. */
    public static class Gallery extends ContentProvider {
        /**
         * This field is static so that pickPicture can set it before the app queries the provider.
         * query returns it as the only row.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row holds only the path, so it fills a projection of one column.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri answers as a PNG, matching the files that picture() writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUpGallery() {
        // The app keeps the picked picture in a static field for the process; each test starts without one.
        FragmentProfile.uploadImagePath = "empty";
        Robolectric.setupContentProvider(Gallery.class, "media");
        // Both storage permissions are granted before any test runs.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Home asks for an update 2 s after it loads and makes its update dialog (shown only while the screen is not
     * finishing): wait for that on every main screen, then close them, so nothing lands in the next test.
     */
    @After
    public void closeScreens() throws Exception {
        // updateDialog is read through reflection. A non-null value shows that the update check
        // has finished on that screen.
        Field update = FragmentHome.class.getDeclaredField("updateDialog");
        update.setAccessible(true);
        // Waiting on every screen first and destroying them only afterwards keeps a late update
        // answer from reaching a screen that is already destroyed.
        for (ActivityController<MainActivityTabbar> main : mains) {
            await("update check", () -> {
                try {
                    return update.get(page(main.get(), FragmentHome.class)) != null;
                } catch (IllegalAccessException e) {
                    // The field was made accessible above, so this is not expected; it is turned
                    // into a test failure.
                    throw new AssertionError(e);
                }
            });
        }
        for (ActivityController<MainActivityTabbar> main : mains) {
            main.pause().stop().destroy();
        }
        // Reset again after the test so that a path picked here does not outlive the test through
        // the static field.
        FragmentProfile.uploadImagePath = "empty";
    }

    @Test
    public void newUserCompletesTheProfileWithBirthdayAndPicture() throws Exception {
        SplashActivity splash = start(SplashActivity.class, new Intent());
        advance(5000);
        // A fresh device has no stored user. Selecting the profile tab opens the edit dialog
        // without any click, and awaitDialog waits for it.
        MainActivityTabbar main = openMain(awaitStarted(splash, MainActivityTabbar.class));
        main.getViewPager().setCurrentItem(2);
        Dialog edit = awaitDialog(R.id.input_name);

        EditText name = edit.findViewById(R.id.input_name);
        EditText phone = edit.findViewById(R.id.input_phone);
        TextInputLayout nameLayout = edit.findViewById(R.id.input_layout_name);
        TextInputLayout phoneLayout = edit.findViewById(R.id.input_layout_phone);
        View save = edit.findViewById(R.id.cardView_edit);
        // Each save checks one rule in turn: name required, then phone required, then the 10-digit
        // 0912555667 rejected. The 11-digit 09125556677 passes.
        save.performClick();
        assertEquals("وارد کردن نام الزامی است.", String.valueOf(nameLayout.getError()));
        name.setText("سارا کریمی");
        save.performClick();
        assertEquals("وارد کردن شماره همراه الزامی است.", String.valueOf(phoneLayout.getError()));
        phone.setText("0912555667");
        save.performClick();
        assertEquals("شماره همراه اشتباه است.", String.valueOf(phoneLayout.getError()));
        phone.setText("09125556677");
        edit.findViewById(R.id.radioWoman).performClick();
        String birthday = pickBirthday(main, edit);

        // The padded file is 2100 × 1024 bytes, which is 2100 KB and so above the 2 MB limit. The
        // save is refused with the size toast.
        pickPicture(main, edit, picture("big.png", 2100 * 1024));
        save.performClick();
        assertEquals("حجم فایل انتخابی بایستی کمتر از 2 MB باشد.", lastToast());

        // The same edit dialog object is used again. A size of 0 leaves just the PNG itself, which
        // is small enough to save.
        page(main, FragmentProfile.class).getView().findViewById(R.id.txtEditProfile).performClick();
        pickPicture(main, edit, picture("small.png", 0));
        save.performClick();
        // This save opens a code dialog. An empty code is refused first, then the code the server
        // last sent to 989125556677 is entered.
        Dialog verify = awaitDialog(R.id.edt_Code);
        verify.findViewById(R.id.txtView_yes).performClick();
        assertEquals("وارد کردن کد الزامی است.", lastToast());
        ((EditText) verify.findViewById(R.id.edt_Code)).setText(server.lastCode("989125556677"));
        verify.findViewById(R.id.txtView_yes).performClick();
        // A successful save restarts MainActivityTabbar, so that intent is opened again to read
        // the saved profile.
        Intent again = awaitStarted(main, MainActivityTabbar.class);
        assertEquals("با موفقیت به روز شد.", lastToast());

        View saved = openProfile(openMain(again), "سارا کریمی");
        // The mobile number typed as 09125556677 is shown as 989125556677.
        assertEquals("989125556677", text(saved, R.id.txtMobile));
        assertEquals("۰", text(saved, R.id.txtPrice));
        // 16x12 is the size of court.png, whose bytes small.png copies.
        awaitPicture(saved, 16, 12);
        saved.findViewById(R.id.txtEditProfile).performClick();
        Dialog reopened = awaitDialog(R.id.input_name);
        // The reopened dialog must show the picked birthday with the woman option checked.
        assertEquals(birthday, text(reopened.getWindow().getDecorView(), R.id.date));
        assertTrue(((RadioButton) reopened.findViewById(R.id.radioWoman)).isChecked());
    }

    @Test
    public void eachEditFormSavesWhatItSendsAndExitRegistersANewDevice() throws Exception {
        signIn(ALI);
        MainActivityTabbar main = openMain(new Intent());
        Dialog edit = openEdit(main, "علی رضایی");
        // The edit dialog shows the number with a leading 0, while the profile shows it starting
        // with 98.
        assertEquals("09121234567", ((EditText) edit.findViewById(R.id.input_phone)).getText().toString());
        ((EditText) edit.findViewById(R.id.input_name)).setText("علی رضایی‌فر");
        edit.findViewById(R.id.cardView_edit).performClick();

        main = openMain(awaitStarted(main, MainActivityTabbar.class));
        edit = openEdit(main, "علی رضایی‌فر");
        // The stored birthday shows as year/month/day without zero padding.
        assertEquals("1370/5/12", text(edit.getWindow().getDecorView(), R.id.date));
        String birthday = pickBirthday(main, edit);
        edit.findViewById(R.id.cardView_edit).performClick();

        main = openMain(awaitStarted(main, MainActivityTabbar.class));
        edit = openEdit(main, "علی رضایی‌فر");
        assertEquals(birthday, text(edit.getWindow().getDecorView(), R.id.date));
        pickPicture(main, edit, picture("court.png", 0));
        edit.findViewById(R.id.cardView_edit).performClick();

        main = openMain(awaitStarted(main, MainActivityTabbar.class));
        View profile = openProfile(main, "علی رضایی‌فر");
        awaitPicture(profile, 16, 12);

        // Exit restarts the tab screen with a new 16-character device id that differs from
        // SEEDDEVICE000001. Because ALI is also the default in getString, a missing token makes
        // the last assertion fail too.
        profile.findViewById(R.id.txtExit).performClick();
        awaitStarted(main, MainActivityTabbar.class);
        String deviceId = prefs().getString("deviceId", "");
        assertEquals(16, deviceId.length());
        assertNotEquals("SEEDDEVICE000001", deviceId);
        assertNotEquals(ALI, prefs().getString("accessToken", ALI));
    }

    @Test
    public void profileShowsTheUserAndListsTransactions() {
        signIn(ALI);
        MainActivityTabbar main = openMain(new Intent());
        View profile = openProfile(main, "علی رضایی");
        assertEquals("989121234567", text(profile, R.id.txtMobile));
        // The balance here uses Persian digits, while the transaction row below uses Latin digits
        // and the currency word.
        assertEquals("۵۰۰,۰۰۰", text(profile, R.id.txtPrice));
        // The expected picture is 12 by 16, which differs from the 16 by 12 of court.png.
        awaitPicture(profile, 12, 16);

        profile.findViewById(R.id.txtTransactions).performClick();
        Intent list = nextStarted(main);
        assertEquals(TransactionListActivity.class.getName(), list.getComponent().getClassName());
        TransactionListActivity transactions = start(TransactionListActivity.class, list);
        RecyclerView rows = transactions.findViewById(R.id.recyclerTransaction);
        await("transactions", () -> rows.getAdapter().getItemCount() == 1);
        advance(100);
        View row = rows.getLayoutManager().findViewByPosition(0);
        assertEquals("شارژ کیف پول", text(row, R.id.txtTitle));
        assertEquals("500,000 تومان ", text(row, R.id.txtPrice));
        assertEquals("1403/10/16 10:20:00", text(row, R.id.txtDate));
    }

    @Test
    public void firstPageShownBeforeItsViewLoadsTheUser() {
        signIn(ALI);
        // addShownPage attaches a new FragmentProfile outside the pager, and it must still load
        // and show the user's name.
        View profile = addShownPage(openMain(new Intent()), new FragmentProfile()).getView();
        await("the profile", () -> text(profile, R.id.txtUserName).equals("علی رضایی"));
    }

    @Test
    public void unreadableProfileReplyOffersTryAgain() {
        signIn(ALI);
        MainActivityTabbar main = openMain(new Intent());
        // The unreadable answer is set after the main screen opens and before the profile tab is
        // selected.
        server.answer("user/profile", "{\"code\":200}");
        main.getViewPager().setCurrentItem(2);
        View noNet = page(main, FragmentProfile.class).getView().findViewById(R.id.noNet);
        await("the no-network panel", () -> noNet.getVisibility() == View.VISIBLE);
    }

    private MainActivityTabbar openMain(Intent intent) {
        // setup() takes the activity through create, start and resume. The controller is kept so
        // that closeScreens can later pause, stop and destroy it.
        ActivityController<MainActivityTabbar> main = Robolectric.buildActivity(MainActivityTabbar.class, intent).setup();
        mains.add(main);
        return main.get();
    }

    /** Selects the profile tab and waits until it shows the user's name. */
    private static View openProfile(MainActivityTabbar main, String name) {
        // Index 2 of the pager is the profile tab.
        main.getViewPager().setCurrentItem(2);
        View profile = page(main, FragmentProfile.class).getView();
        await("the profile of " + name, () -> text(profile, R.id.txtUserName).equals(name));
        return profile;
    }

    private static Dialog openEdit(MainActivityTabbar main, String name) {
        openProfile(main, name).findViewById(R.id.txtEditProfile).performClick();
        return awaitDialog(R.id.input_name);
    }

    /** Opens the Persian date picker of the edit dialog and confirms today's date; returns the date it shows. */
    private static String pickBirthday(MainActivityTabbar main, Dialog edit) {
        edit.findViewById(R.id.date).performClick();
        // The main looper is idled so the picker fragment is added before it is looked up by its
        // tpd tag. It is idled again so the confirm click reaches the edit dialog.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) main.getFragmentManager().findFragmentByTag("tpd");
        ((AlertDialog) picker.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PersianCalendar today = new PersianCalendar();
        // PersianCalendar months count from 0, so 1 is added. No zero padding is used, matching
        // the 1370/5/12 form the dialog shows.
        String date = today.getPersianYear() + "/" + (today.getPersianMonth() + 1) + "/" + today.getPersianDay();
        assertEquals(date, text(edit.getWindow().getDecorView(), R.id.date));
        return date;
    }

    /** Taps the dialog's picture, chooses the gallery and returns the file from it. */
    private static void pickPicture(MainActivityTabbar main, Dialog edit, File file) {
        // Set before the tap so that the Gallery query answers with this file's path.
        Gallery.path = file.getAbsolutePath();
        edit.findViewById(R.id.image_user_dialog).performClick();
        // Item 0 of the chooser dialog is taken as the gallery choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
    }

    /** A PNG picture file, padded to the given size. */
    private static File picture(String name, int size) throws Exception {
        File file = new File(app().getCacheDir(), name);
        // The bytes are always the same PNG, so the decoded image keeps its size whatever padding
        // follows.
        byte[] png = Files.readAllBytes(Paths.get("stubs/server/media/court.png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png);
            // Zero bytes pad the file to the given size. Math.max keeps the count at 0 when the
            // size is below the PNG's length, as happens with size 0.
            out.write(new byte[Math.max(0, size - png.length)]);
        }
        return file;
    }

    private static void awaitPicture(View profile, int width, int height) {
        ImageView image = profile.findViewById(R.id.image_user);
        await("the user's picture", () -> {
            Drawable drawable = image.getDrawable();
            // Both dimensions must match, so the wait continues while a placeholder or any other
            // image is shown.
            return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == width
                    && ((BitmapDrawable) drawable).getBitmap().getHeight() == height;
        });
    }

}
