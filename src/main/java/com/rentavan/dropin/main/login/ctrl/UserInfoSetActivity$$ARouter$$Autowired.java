/*
 * Fills UserInfoSetActivity's mInvitePhone and mVerifyCode from the launching Intent's "phone" and
 * "code" string extras when ARouter injects that activity, after fetching the router's
 * SerializationService.
 */
package com.rentavan.dropin.main.login.ctrl;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class UserInfoSetActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    UserInfoSetActivity substitute = (UserInfoSetActivity)target;
    substitute.mInvitePhone = substitute.getIntent().getStringExtra("phone");
    substitute.mVerifyCode = substitute.getIntent().getStringExtra("code");
  }
}
