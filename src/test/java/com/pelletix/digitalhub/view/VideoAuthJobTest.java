package com.pelletix.digitalhub.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.pelletix.digitalhub.AppHarness;
import com.pelletix.digitalhub.Applicaton.ApplicationData;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Once the terms are agreed every screen authenticates the video SDK; a refused auth offers a retry. */
public class VideoAuthJobTest extends AppHarness {

    @Test
    public void refusedAuthShowsTheRetryDialog() {
        ApplicationData.getInstance().getDataInterface().setAgree(true);
        login(DOCTOR);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("云会议SDK验证失败，请重新验证，如取消将无法参加云会议",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
