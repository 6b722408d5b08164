package com.lanvelix.cbframework.webview.servlet;

import android.app.Application;

import com.lanvelix.cbframework.CbFramework;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProbeWebTest {
    @Test
    public void probe() throws Exception {
        CbFramework.initialize(RuntimeEnvironment.getApplication());
        System.out.println("PROBE state servlets: " + CBServletManager.getServlet("storage.do"));
    }
}
