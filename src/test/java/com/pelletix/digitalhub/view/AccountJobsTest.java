/*
 * Runs two account flows against the local server: resetting a forgotten password, and registering
 * a doctor through the profile list. The helpers drive that list. row() taps an entry, pick()
 * confirms a wheel dialog's first value, and edit() types into a row's edit screen before the
 * caller completes it and passes the result back. Both tests finish by logging in with the new
 * credentials and checking what the server or ProfileModel now holds.
 */
package com.pelletix.digitalhub.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelletix.digitalhub.AppHarness;
import com.pelletix.digitalhub.Applicaton.ApplicationData;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.Util.CaptchaManager;
import com.pelletix.digitalhub.model.ProfileModel;
import com.pelletix.digitalhub.view.widget.TwoButtonDialog;
import com.seldevan.pickDialog.AddressPickDialog;
import com.seldevan.pickDialog.singleWheelSelectDialog;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Forgot password, and the registration's second step (the profile list) that creates the user. */
public class AccountJobsTest extends AppHarness {

    /** The shown dialog of a type (the video SDK's refused auth may show its own beside it). */
    private static <T extends Dialog> T dialog(Class<T> type) {
        // A one-element array lets the lambda record the match, because locals it captures must be
        // effectively final.
        Dialog[] found = new Dialog[1];
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Only a dialog that is still showing counts. Among several, the last shown one
                // wins.
                found[0] = type.isInstance(d) && d.isShowing() ? d : found[0];
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** Taps a row of the registration's profile list. */
    private static void row(RegisterActivity register, int position) {
        ListView rows = register.findViewById(R.id.step2_list);
        // The adapter's view for the row stands in for a laid-out child, and the position doubles
        // as the item id.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
    }

    /** A picker row: its list comes from the server, and the wheel's first entry is taken. */
    private static void pick(RegisterActivity register, int position) {
        row(register, position);
        // Confirming without scrolling takes the wheel's first entry.
        dialog(singleWheelSelectDialog.class).findViewById(R.id.btn_myinfo_sure).performClick();
    }

    /** An edit-screen row: the text typed there comes back to the list. */
    private static <T extends Activity> T edit(RegisterActivity register, int position, Class<T> screen, String value) {
        row(register, position);
        // The row's tap starts the screen, and next() builds it from that started intent.
        T edit = next(register, screen);
        type(edit, R.id.editText, value);
        return edit;
    }

    @Test
    public void forgotPasswordSetsTheNewOneWithTheSentCode() throws IOException {
        ForgotPswActivity forgot = Robolectric.buildActivity(ForgotPswActivity.class).setup().get();
        type(forgot, R.id.forgotpsw_phone, "13800000001");
        // The picture code is read from the CaptchaManager singleton, so it matches what the
        // screen generated.
        type(forgot, R.id.forgotpsw_picture_code, CaptchaManager.getInstance().getCaptchaText());
        tap(forgot, R.id.sendCode);
        // The SMS code exists only once the server has sent it, so the flow waits for that.
        await(() -> server.codeSentTo("13800000001") != null);
        // A wrong code still passes the first step; the server rejects it only when the new
        // password is submitted, with the wrong-code toast.
        type(forgot, R.id.forgotpsw_code, "000000");
        tap(forgot, R.id.step1_btn);
        type(forgot, R.id.forgotpsw_psw, "newpass123");
        type(forgot, R.id.forgotpsw_psw_confirm, "newpass123");
        tap(forgot, R.id.step2_btn);
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // The toolbar's home item steps back to the code step, and the typed passwords stay in
        // their fields for the retry.
        forgot.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)); // back to the code
        type(forgot, R.id.forgotpsw_code, server.codeSentTo("13800000001"));
        tap(forgot, R.id.step1_btn);
        tap(forgot, R.id.step2_btn);
        await(() -> forgot.findViewById(R.id.step3).getVisibility() == View.VISIBLE);
        // A successful web login with the new password answers with the doctor's login deep link,
        // so this account is DOCTOR's.
        assertEquals("digitalhub://hcplogin?uuid=" + DOCTOR, webLogin("13800000001", "newpass123"));
    }

    @Test
    public void profileStepCreatesTheUserWithANewHospital() throws IOException {
        // Agreement is set beforehand, so the flow does not stop on it.
        ApplicationData.getInstance().getDataInterface().setAgree(true);
        LoginEntranceActivity entrance = Robolectric.buildActivity(LoginEntranceActivity.class).setup().get();
        entrance.findViewById(R.id.login_register).performClick();
        RegisterActivity register = next(entrance, RegisterActivity.class);
        // The dialog shown on entering registration is dismissed so the form can be filled.
        dialog(TwoButtonDialog.class).dismiss();
        type(register, R.id.register_phone, "13900000009");
        type(register, R.id.register_picture_code, CaptchaManager.getInstance().getCode());
        tap(register, R.id.sendCode);
        await(() -> server.codeSentTo("13900000009") != null);
        type(register, R.id.register_code, server.codeSentTo("13900000009"));
        type(register, R.id.register_psw, "abc12345");
        type(register, R.id.register_psw_confirm, "abc12345");
        tap(register, R.id.step1_btn);
        await(() -> register.findViewById(R.id.step2).getVisibility() == View.VISIBLE);
        // pass_btn opens PassActivity, which next() takes so it is not mistaken for a later edit
        // screen.
        tap(register, R.id.pass_btn);
        next(register, PassActivity.class);

        // Rows 0 and 1 are typed fields. Rows 2 to 4 and 6 to 7 are server-filled pickers, and row
        // 5 is the hospital.
        Activity name = edit(register, 0, EditNameActivity.class, "赵明");
        tap(name, R.id.tv_complete);
        result(register, name);
        Activity email = edit(register, 1, EditEmailActivity.class, "zhao.ming@hospital.example");
        tap(email, R.id.tv_complete);
        result(register, email);
        pick(register, 2);
        pick(register, 3);
        pick(register, 4);
        // a hospital the server doesn't list: add it with its address
        EditHospitalActivity hospital = edit(register, 5, EditHospitalActivity.class, "东城社区医院");
        // This label appears only when the typed name matches no listed hospital, so the test
        // waits for it before tapping its link.
        TextView missing = hospital.findViewById(R.id.edit_hospital_add_label);
        await(missing::isShown);
        ((Spanned) missing.getText()).getSpans(0, missing.length(), ClickableSpan.class)[0].onClick(missing);
        tap(hospital, R.id.edit_hospital_add_layout);
        dialog(AddressPickDialog.class).findViewById(R.id.btn_myinfo_sure).performClick();
        tap(hospital, R.id.tv_complete);
        // Completing saves the new hospital on the server, and the screen finishes only after
        // that, so result() waits for it.
        await(hospital::isFinishing);
        result(register, hospital);
        // the type-ahead for that place finds it
        ListView found = edit(register, 5, EditHospitalActivity.class, "东城社区").findViewById(R.id.edit_query_list);
        // A second search by part of the name lists the new hospital first, which shows the server
        // stored it.
        await(() -> found.getAdapter() != null && "东城社区医院".equals(found.getAdapter().getItem(0)));
        pick(register, 6);
        pick(register, 7);

        tap(register, R.id.step2_btn);
        // Submitting the last step creates the user and closes registration with the success
        // toast.
        await(register::isFinishing);
        assertEquals("注册成功 !", ShadowToast.getTextOfLatestToast());
        open(webLogin("13900000009", "abc12345")); // the new doctor logs in
        // The profile loaded by the new login carries the hospital and email entered above.
        assertEquals("东城社区医院", ProfileModel.getProfileData().getHospitalName());
        assertEquals("zhao.ming@hospital.example", ProfileModel.getProfileData().getEmail());
    }
}
