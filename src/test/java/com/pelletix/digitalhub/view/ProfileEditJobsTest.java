/*
 * Exercises a doctor's profile edit screens. Each screen is opened by handing a PersonContent
 * entry, chosen by index, to HomeActivity's row listener and taking the screen that starts. Each
 * edit runs through a validation error first, then a valid input, and waits for the screen to
 * finish. It then logs in again so ProfileModel shows what the server kept; the password case
 * checks with a web login instead. The phone cases read the captcha from CaptchaManager and the
 * SMS code from the test server.
 */
package com.pelletix.digitalhub.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.pelletix.digitalhub.AppHarness;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.Util.CaptchaManager;
import com.pelletix.digitalhub.model.ProfileModel;
import com.pelletix.digitalhub.view.fragment.dummy.PersonContent;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * A doctor's profile edit screens. The profile list shows only the agreement rows of a doctor (and name, e-mail and
 * display name of an employee); the other edit screens open as that list's listener opens a row.
 */
public class ProfileEditJobsTest extends AppHarness {

    /**
     * Calls onPersonItemSelected directly because a doctor's list shows only some rows. The index
     * picks the PersonContent entry; from the screens the tests expect, 1 opens e-mail, 2 phone, 6
     * hospital and 9 password.
     */
    private static <T extends Activity> T row(HomeActivity home, int index, Class<T> screen) {
        home.onPersonItemSelected(PersonContent.getPersonContentByIndex(index));
        return next(home, screen);
    }

    @Test
    public void phoneChangeNeedsTheCaptchaAndTheSentCode() {
        EditPhoneActivity edit = row(login(DOCTOR), 2, EditPhoneActivity.class);
        type(edit, R.id.editPhone, "13900000001");
        type(edit, R.id.edit_picture_code, "wrong");
        // A wrong picture code is refused with the invalid-captcha toast before any code is sent.
        tap(edit, R.id.sendCode);
        assertEquals(edit.getString(R.string.error_invalid_picturecode), ShadowToast.getTextOfLatestToast());
        type(edit, R.id.edit_picture_code, CaptchaManager.getInstance().getCode());
        tap(edit, R.id.sendCode);
        // The test server records the code sent to the number, and the test types that code back.
        await(() -> server.codeSentTo("13900000001") != null);
        type(edit, R.id.editCode, server.codeSentTo("13900000001"));
        tap(edit, R.id.edit_phone_btn);
        // The screen finishes once the change is accepted, and only then is the profile reloaded
        // by logging in.
        await(edit::isFinishing);
        login(DOCTOR);
        assertEquals("13900000001", ProfileModel.getProfileData().getPhoneNumber());
    }

    @Test
    public void sendCodeCanBeTappedAgainOnceTheCodeIsSent() {
        EditPhoneActivity edit = row(login(DOCTOR), 2, EditPhoneActivity.class);
        type(edit, R.id.editPhone, "13900000001");
        type(edit, R.id.edit_picture_code, CaptchaManager.getInstance().getCode());
        tap(edit, R.id.sendCode);
        await(() -> server.codeSentTo("13900000001") != null);
        await(() -> edit.findViewById(R.id.sendCode).isEnabled()); // a code that doesn't arrive can be asked for again
    }

    @Test
    public void emailChangeIsCheckedAndSaved() {
        EditEmailActivity edit = row(login(DOCTOR), 1, EditEmailActivity.class);
        type(edit, R.id.editText, "zhang.ming");
        tap(edit, R.id.tv_complete);
        // zhang.ming has no @ or domain part, and it is refused with the invalid-email toast.
        assertEquals(edit.getString(R.string.error_invalid_email), ShadowToast.getTextOfLatestToast());
        type(edit, R.id.editText, "zhang.ming@clinic.example");
        tap(edit, R.id.tv_complete);
        await(edit::isFinishing);
        login(DOCTOR);
        assertEquals("zhang.ming@clinic.example", ProfileModel.getProfileData().getEmail());
    }

    @Test
    public void hospitalTypeAheadPicksAListedHospital() {
        EditHospitalActivity edit = row(login(DOCTOR), 6, EditHospitalActivity.class);
        type(edit, R.id.editText, "协和");
        ListView found = edit.findViewById(R.id.edit_query_list);
        // The list fills from a lookup on 协和, so the test waits for an adapter whose first entry
        // is 协和医院.
        await(() -> found.getAdapter() != null && "协和医院".equals(found.getAdapter().getItem(0)));
        // performItemClick needs a row view, so the adapter builds the view for position 0 here.
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        tap(edit, R.id.tv_complete);
        await(edit::isFinishing);
        login(DOCTOR);
        assertEquals("协和医院", ProfileModel.getProfileData().getHospitalName());
    }

    @Test
    public void passwordChangeNeedsTheCurrentOne() throws IOException {
        ChangePwdActivity edit = row(login(DOCTOR), 9, ChangePwdActivity.class);
        type(edit, R.id.changepassword_current, "wrong123");
        type(edit, R.id.changepassword_new, "newpass123");
        type(edit, R.id.changepassword_repeat, "newpass123");
        tap(edit, R.id.changepassword_btn);
        // The 原密码错误 toast is awaited instead of read at once, because it appears only after the
        // change request is answered.
        await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(edit, R.id.changepassword_current, "doctor123");
        tap(edit, R.id.changepassword_btn);
        await(edit::isFinishing);
        // A web login with the new password returns the hcplogin link carrying the doctor's id,
        // which shows the new password took effect.
        assertEquals("digitalhub://hcplogin?uuid=" + DOCTOR, webLogin("13800000001", "newpass123"));
    }

    @Test
    public void privacyRowOpensThePrivacyPolicy() {
        HomeActivity home = login(DOCTOR);
        tab(home, R.string.title_person_info);
        // The privacy row is reached by its title text on the profile tab, not through the row
        // listener.
        click(home, home.getString(R.string.privacy_title));
        assertEquals(home.getString(R.string.privacy_title), text(next(home, PrivacyActivity.class), R.id.tv_title));
    }
}
