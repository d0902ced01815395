/*
 * Copies the intent's "phone" string extra into MessageVerificationActivity.mPhone when ARouter
 * injects that activity.
 */
package com.rentavan.dropin.main.login.ctrl;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MessageVerificationActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MessageVerificationActivity substitute = (MessageVerificationActivity)target;
    // Gets null when the intent carries no "phone" extra.
    substitute.mPhone = substitute.getIntent().getStringExtra("phone");
  }
}
