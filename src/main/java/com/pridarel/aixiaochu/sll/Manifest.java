/*
 * Holds a permission name string as a constant, referenced as
 * Manifest.permission.INTERACT_ACROSS_USERS_FULL.
 */
package com.pridarel.aixiaochu.sll;

public final class Manifest 
{
    public final static class permission 
    {
        public static final String INTERACT_ACROSS_USERS_FULL="android.permission.INTERACT_ACROSS_USERS_FULL";
    }
}
