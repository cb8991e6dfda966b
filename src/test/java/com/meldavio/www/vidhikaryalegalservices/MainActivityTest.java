package com.meldavio.www.vidhikaryalegalservices;

import static com.meldavio.www.vidhikaryalegalservices.App.DOMAIN;
import static com.meldavio.www.vidhikaryalegalservices.App.start;
import static com.meldavio.www.vidhikaryalegalservices.App.storeCredentials;
import static com.meldavio.www.vidhikaryalegalservices.App.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startPageLogsInWithStoredCredentialsElseLogsOut() {
        assertEquals(DOMAIN + "logout", web(start()).getLastLoadedUrl());

        storeCredentials("ravi", "s3cret");
        assertEquals(DOMAIN + "authenticate?u=ravi&p=s3cret&url=home", web(start()).getLastLoadedUrl());
    }
}
