/*
 * Stand-in for the social sign-in SDK's game request, which is not available here. After it is
 * sent it lists the ids of the users it went to.
 */
package com.my.mcsocial;

import java.util.ArrayList;
import java.util.List;

public class MCSInvite {
    public String message;
    public boolean frictionless;
    public String data;

    final List<String> mInvitedUserIds = new ArrayList<>();

    public List<String> invitedUserIds() {
        return mInvitedUserIds;
    }
}
