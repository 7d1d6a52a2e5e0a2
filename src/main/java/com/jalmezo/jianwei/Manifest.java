/*
 * Holds the app's custom permission name as a string constant.
 */
package com.jalmezo.jianwei;

public final class Manifest
{
    public static final class permission
    {
        public static final String jianwei="getui.permission.GetuiService.com.broadcasting.jianwei";
    }
}
