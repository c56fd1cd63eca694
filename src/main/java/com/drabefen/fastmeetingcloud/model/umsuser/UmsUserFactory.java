/*
 * Maps the local user to an analytics user object by testing roles in a fixed order, where the
 * first match wins.
 */
package com.drabefen.fastmeetingcloud.model.umsuser;

import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.UserModel;

/** The analytics role of the local user: chair, main speaker, listener or attender. */
public class UmsUserFactory {
    public static UmsBaseUser createUmsUser() {
        BaseUser user = UserModel.getInstance().getLocalUser();
        if (user == null) {
            return new UmsAttender();
        }
        // A chair who is also main speaker or listener still yields UmsChair, because this test
        // comes first.
        if (user.isChair()) {
            return new UmsChair();
        }
        if (user.isMainSpeakerDone()) {
            return new UmsMain();
        }
        if (user.isListener()) {
            return new UmsListener();
        }
        return new UmsAttender();
    }
}
