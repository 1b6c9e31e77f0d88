package com.midato.darenshe;

import com.midato.darenshe.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    @Test
    public void startsOnTheHomeTab() throws Exception {
        MainActivity main = startMain();
        System.out.println(text(main));
        assertTrue(text(main).contains("兰亭集序"));
    }
}
