/*
 * Router injector for the profile page: inject looks up the serialization service, then copies the
 * intent's "id" int extra into userId, keeping the field's current value when that extra is
 * absent.
 */
package com.rentavan.dropin.main.userset.ctrl;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OtherUserCenterActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OtherUserCenterActivity substitute = (OtherUserCenterActivity)target;
    substitute.userId = substitute.getIntent().getIntExtra("id", substitute.userId);
  }
}
