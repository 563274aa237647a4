// Stand-in for the host game SDK's login helper, which keeps the id of the user that logged in.
package com.zensavia.ui.helper;

public class LoginHelper {

    private static String userId;

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        LoginHelper.userId = userId;
    }
}
