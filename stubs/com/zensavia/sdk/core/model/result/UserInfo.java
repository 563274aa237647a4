// Stand-in for the host game SDK's user information, which it hands over on register and login.
package com.zensavia.sdk.core.model.result;

public class UserInfo {

    public String userfrom;

    @Override
    public String toString() {
        return "UserInfo{userfrom=" + userfrom + "}";
    }
}
