package com.pelletix.digitalhub.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.WebView;

import com.pelletix.digitalhub.AppHarness;
import com.pelletix.digitalhub.Applicaton.ApplicationData;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.model.ProfileModel;

import org.junit.Test;

/** A doctor's profile tab shows the GRV edit page (NewGRVMobile/RedirectToEdit) with the login's cookies. */
public class GrvEditJobTest extends AppHarness {

    @Test
    public void profileTabOpensTheEditPageWithTheLoginCookies() {
        HomeActivity home = login(DOCTOR);
        ProfileModel.setCookies("session=grv42");
        tab(home, R.string.title_person_info);
        WebView web = home.findViewById(R.id.personitem_webview);
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(server.base + "/login", shadowOf(web).getLastLoadedUrl());
        String domain = ApplicationData.getInstance().getDataInterface().getGrvloginDomain();
        assertEquals("session=grv42", CookieManager.getInstance().getCookie(domain));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "digitalhub://editpage/");
        assertEquals(server.base + "/login", shadowOf(web).getLastLoadedUrl());
    }
}
