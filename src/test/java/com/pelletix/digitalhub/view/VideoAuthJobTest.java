package com.pelletix.digitalhub.view;

import com.pelletix.digitalhub.AppHarness;
import com.pelletix.digitalhub.Applicaton.ApplicationData;

import org.junit.Test;

/** Once the terms are agreed every screen authenticates the video SDK; a refused auth offers a retry. */
public class VideoAuthJobTest extends AppHarness {

    @Test
    public void refusedAuthShowsTheRetryDialog() {
        ApplicationData.getInstance().getDataInterface().setAgree(true);
        login(DOCTOR);
        dialog("云会议SDK验证失败，请重新验证，如取消将无法参加云会议");
    }
}
