package com.garritia.xb.ui.acty.userinfo.userstyle;

import com.garritia.xb.bean.personal.PersonalShow;

import java.util.List;

/**
 * Receives a deleted post's position and each loaded page together with its next time cursor.
 */
public interface UserStyleView {
    void onStyleDeleted(int position);

    void onStylesLoaded(long pageTime, List<PersonalShow> styles, boolean refresh);
}
