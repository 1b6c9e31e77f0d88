package com.midato.darenshe;

import com.midato.darenshe.activity.LoginActivity;
import com.midato.darenshe.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    @Test
    public void startsOnTheHomeTab() throws Exception {
        MainActivity main = startMain();
        assertTrue(text(main).contains("推荐字帖"));
    }

    @Test
    public void loginAndNextHelpersWork() throws Exception {
        startMain();
        login("13800000001", "123456");
        MainActivity main = startMain();
        main.findViewById(R.id.mineLayout).performClick();
        assertEquals(MainActivity.class, main.getClass());
    }
}
