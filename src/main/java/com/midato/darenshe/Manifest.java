/*
 * Defines one string constant naming the app's JPUSH_MESSAGE permission, nested in a class named
 * permission.
 */
package com.midato.darenshe;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.midato.darenshe.permission.JPUSH_MESSAGE" ;
    }
}
