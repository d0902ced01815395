/*
 * Copies the "nickName" string extra from the launching intent into the target activity's
 * originalNickName when ARouter injection runs. That field stays unset until inject has been
 * called on the activity.
 */
package com.rentavan.dropin.main.userset.ctrl;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class NickNameEditActivity$$ARouter$$Autowired implements  ISyringe{
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast fails with ClassCastException if inject receives anything other than a
    // NickNameEditActivity.
    NickNameEditActivity substitute = (NickNameEditActivity)target;
    substitute.originalNickName = substitute.getIntent().getStringExtra("nickName");
  }
}
