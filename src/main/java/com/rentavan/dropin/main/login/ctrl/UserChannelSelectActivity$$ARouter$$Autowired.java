/*
 * Copies the "nickName" and "avatar" string extras from the target activity's launching Intent
 * into its mNickname and mAvatar fields whenever ARouter injection runs on it.
 */
package com.rentavan.dropin.main.login.ctrl;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class UserChannelSelectActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if inject is called with any object other than this
    // activity.
    UserChannelSelectActivity substitute = (UserChannelSelectActivity)target;
    substitute.mNickname = substitute.getIntent().getStringExtra("nickName");
    substitute.mAvatar = substitute.getIntent().getStringExtra("avatar");
  }
}
