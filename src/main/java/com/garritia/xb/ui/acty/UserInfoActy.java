/*
 * Rewrites the intent before UserPersonalActy's onCreate reads it. A passed User supplies lawyerId
 * and nickname; otherwise an int lawyerId is widened to long.
 */
package com.garritia.xb.ui.acty;

import android.content.Intent;
import android.os.Bundle;

import com.garritia.xb.bean.User;
import com.garritia.xb.ui.acty.userinfo.UserPersonalActy;

/**
 * 个人主页的另一个入口：调用方交来用户（userInfo）或 int 型的 lawyerId，转成主页要的 long 型 lawyerId 和昵称
 */
public class UserInfoActy extends UserPersonalActy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        User user = (User) intent.getSerializableExtra("userInfo");
        if (user != null) {
            intent.putExtra("lawyerId", user.getuId());
            intent.putExtra("nickname", user.getRealName());
        } else {
            // A missing id becomes 0L, and the put replaces the int extra under the same key.
            intent.putExtra("lawyerId", (long) intent.getIntExtra("lawyerId", 0));
        }
        super.onCreate(savedInstanceState);
    }
}
